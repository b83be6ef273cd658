/*
 * This screen holds a single WebView added at runtime to the frame content. Both the bar's left
 * button and the system back key step back through the page history before leaving. The WebView is
 * destroyed along with the screen.
 */
package com.yn.framework.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yn.framework.R;

/** Shows the page of the "KEY_URL" extra in a WebView; the top bar shows the page title. */
public class YNWebActivity extends YNCommonActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout 0 inflates no content. Title -1 keeps the bar visible with an empty title until
        // the page reports its own.
        super.onCreate(savedInstanceState, 0, -1);
    }

    @Override
    protected void initView() {
        super.initView();
        // In build, initView runs before setViewData, so mWebView exists by the time it is
        // configured.
        mWebView = new WebView(this);
        ((ViewGroup) findViewById(R.id.y_frame_content)).addView(mWebView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mBarView.setTitle(title);
            }
        });
        mWebView.loadUrl(getIntentString("KEY_URL"));
    }

    @Override
    public void onLeftButtonClick(View v) {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onLeftButtonClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // Here v is null, and the parent onLeftButtonClick only calls finish, which never reads v.
        onLeftButtonClick(null);
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
