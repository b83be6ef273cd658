/*
 * Plays an asset sound once with a fresh MediaPlayer for each call. The player is released either
 * when setup fails or when playback completes.
 */
package com.yn.framework.system;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Plays a sound file from the assets.
 */
public class MediaPlayerController {

    private Context mContext;

    public MediaPlayerController(Context context) {
        mContext = context;
    }

    public void play(String assetName, final MediaPlayer.OnCompletionListener listener) {
        final MediaPlayer player = new MediaPlayer();
        // openFd works only on assets that are stored uncompressed. The descriptor is closed right
        // after prepare, because the player keeps its own reference to the data.
        try (AssetFileDescriptor fd = mContext.getAssets().openFd(assetName)) {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // On any setup failure the player is freed and the listener is never called.
            player.release();
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is released before the listener runs. The listener gets an already
                // released player and must not use it for playback.
                mp.release();
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        });
        player.start();
    }
}
