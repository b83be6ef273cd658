/*
 * Checks registration and the worker's personal-data screens in the running app. A new phone
 * number logs in, goes through RegisterActivity (car or no car, then a city picked in two nested
 * screens), fills step 1, uploads photos in step 2 and, with a car, step 3, then lands on
 * MainActivity. The helpers step1, city, fill, step2 and registerWithCar chain these screens in
 * that order, each returning the activity the next step starts from. The remaining tests log in
 * the seeded worker and check the review states shown for base info, ID photos and car info,
 * resubmitting edits after a confirm dialog.
 */
package com.app.antmechanic;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.login.ChooseTypeActivity;
import com.app.antmechanic.activity.login.RegisterActivity;
import com.app.antmechanic.activity.login.RegisterInputInfoActivity;
import com.app.antmechanic.activity.own.CarInfoActivity;
import com.app.antmechanic.activity.own.IdPhotoActivity;
import com.app.antmechanic.activity.own.UserBaseInfoActivity;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.data.JSON;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name registration (RegisterActivity, steps 1-3, pickers) and the personal-data screens. */
public class RegisterTest extends AppTest {
    /**
     * A phone number the server does not know yet, so login leads to registration rather than
     * MainActivity.
     */
    private static final String NEW = "13900000001";

    /** From login through RegisterActivity (car or no car, 江苏 苏州市) to step 1. */
    private RegisterInputInfoActivity step1(int car) {
        // The next button stays disabled until a car choice and a city are set.
        RegisterActivity register = next(login(NEW));
        assertFalse(register.findViewById(R.id.next).isEnabled());
        // car is the view id of the car choice to tap, R.id.haveCar or R.id.noCar.
        click(register, car);
        // Province row 1 and its city row 1 give "江苏,苏州市".
        city(register, 1, 1);
        assertEquals("江苏,苏州市", text(register, R.id.chooseCity));
        click(register, R.id.next);
        return next(register);
    }

    /** The city picker of caller: a province, then a city of it. */
    private void city(Activity caller, int province, int city) {
        // Both pickers are opened for a result; they are closed inner first so that the city
        // reaches the province screen before the province screen answers the caller.
        click(caller, R.id.chooseCity);
        Activity provinces = forResult(caller);
        row(provinces, province);
        Activity cities = forResult(provinces);
        row(cities, city);
        back(provinces, cities);
        back(caller, provinces);
    }

    /** Fills step 1 with the contact phone tel. */
    private void fill(Activity step1, String tel) {
        // The ID number and names are fixed, so step1FormOpensPhotos can check them in the data
        // passed to step 2.
        type(step1, R.id.name, "张三");
        type(step1, R.id.idCard, "320501199001011234");
        type(step1, R.id.EmergencyContact, "李四");
        type(step1, R.id.emergencyContactTel, tel);
        // Service-type rows 0 and 2 give "卫浴,家具", sent as skill ids "1,3".
        choose(step1, R.id.serverType, 0, 2);
        // Next stays disabled until a service area is also chosen.
        assertFalse(step1.findViewById(R.id.next).isEnabled());
        // Area row 1 gives "姑苏区", sent as area id "320508".
        choose(step1, R.id.serverArea, 1);
    }

    @Test
    public void step1FormOpensPhotos() {
        RegisterInputInfoActivity step1 = step1(R.id.haveCar);
        assertEquals("有车注册", text(step1, R.id.y_frame_title));
        // The city row is hidden in step 1, since the city was already chosen in RegisterActivity.
        assertEquals(View.GONE, step1.findViewById(R.id.chooseCityLayout).getVisibility());
        fill(step1, "13912345678");
        assertEquals("卫浴,家具", text(step1, R.id.serverType));
        assertEquals("姑苏区", text(step1, R.id.serverArea));
        assertTrue(step1.findViewById(R.id.next).isEnabled());
        click(step1, R.id.next);
        Activity step2 = next(step1);
        JSON data = new JSON(step2.getIntent().getStringExtra("data"));
        // Step 1 hands step 2 one JSON string in the "data" extra; the province and city codes 32
        // and 3205 come from the city chosen before step 1.
        assertEquals("张三|320501199001011234|李四|13912345678|32|3205|1,3|320508", String.join("|", data.getString("uname"),
                data.getString("idcard"), data.getString("uname_bak"), data.getString("mobile_bak"), data.getString("pid"),
                data.getString("cid"), data.getString("skill_ids"), data.getString("aids")));
    }

    @Test
    public void step1BadContactPhoneAndExitPrompt() {
        RegisterInputInfoActivity step1 = step1(R.id.noCar);
        assertEquals("无车注册", text(step1, R.id.y_frame_title));
        // A six-digit contact phone fails the check, so next shows a toast and starts no activity.
        fill(step1, "139123");
        click(step1, R.id.next);
        assertEquals("请输入正确的紧急联系人电话", toast());
        assertEquals(null, shadowOf(step1).getNextStartedActivity());
        click(step1, R.id.y_frame_left);
        Dialog box = ShadowDialog.getLatestDialog();
        // Leaving after edits asks first; the activity only finishes once the right button
        // confirms.
        assertEquals("你已经编辑，是否退出", text(box.findViewById(R.id.remindMessage)));
        assertFalse(step1.isFinishing());
        click(box.findViewById(R.id.rightButton));
        assertTrue(step1.isFinishing());
    }

    /** Step 2 after step 1, with the photos of slots taken and uploaded. */
    private Activity step2(int car, int... slots) throws Exception {
        RegisterInputInfoActivity step1 = step1(car);
        fill(step1, "13912345678");
        click(step1, R.id.next);
        Activity step2 = next(step1);
        // Each slot is the view id tapped to take that photo.
        for (int slot : slots) photo(step2, slot);
        return step2;
    }

    @Test
    public void step2PhotosPostWithoutCar() throws Exception {
        Activity step2 = step2(R.id.noCar, R.id.idCardFrontClick, R.id.idCardBackClick, R.id.idHandlerCardClick);
        View ok = step2.findViewById(R.id.ok);
        // With three photos, the ok button waits for the fourth slot even after the handheld-ID
        // upload reports status 1.
        await(() -> ((UploadImageView) step2.findViewById(R.id.IdHandleIdCard)).getStatus() == 1);
        assertFalse(ok.isEnabled());
        photo(step2, R.id.idPhoto);
        await(ok::isEnabled);
        click(step2, R.id.ok);
        MainActivity main = next(step2);
        click(main, R.id.own);
        // After submission the own tab shows the worker as under review.
        assertEquals("认证中", text(main, R.id.certification));
    }

    /** Registers the new worker with a car (plate 苏E12345) up to MainActivity. */
    private MainActivity registerWithCar() throws Exception {
        Activity step2 = step2(R.id.haveCar, R.id.idCardFrontClick, R.id.idCardBackClick, R.id.idHandlerCardClick, R.id.idPhoto);
        await(step2.findViewById(R.id.ok)::isEnabled);
        click(step2, R.id.ok);
        Activity step3 = next(step2);
        for (int slot : new int[]{R.id.carPhotoClick, R.id.useCarClick, R.id.carTypeClick}) photo(step3, slot);
        // Colour row 1 and type row 2 give "黄色" and "中型货车".
        choose(step3, R.id.chooseCarCardColor, 1);
        choose(step3, R.id.chooseCarType, 2);
        assertEquals("黄色|中型货车", text(step3, R.id.chooseCarCardColor) + "|" + text(step3, R.id.chooseCarType));
        // Typing the plate without its province letter opens a dialog of letters; tapping "苏"
        // prefixes it and closes the dialog.
        type(step3, R.id.idCard, "E12345");
        Dialog areas = ShadowDialog.getLatestDialog();
        assertTrue(areas.isShowing());
        tapText(areas.findViewById(R.id.areaLayout), "苏");
        assertEquals("苏E12345", text(step3, R.id.idCard));
        assertFalse(areas.isShowing());
        // ok becomes enabled only after all three car photos finish uploading, so the test waits
        // for it.
        await(step3.findViewById(R.id.ok)::isEnabled);
        click(step3, R.id.ok);
        return next(step3);
    }

    /** The own tab, then its personal-data entry. */
    private static Activity personal(MainActivity main) {
        click(main, R.id.own);
        click(main, R.id.ownInfo);
        return next(main);
    }

    private static String rows(Activity data) {
        String s = "";
        // Each row contributes its text plus "|", so three states read like "审核中|审核中|审核中|".
        for (int row : new int[]{R.id.baseInfo, R.id.idPhoto, R.id.carInfo}) s += text(data.findViewById(row).findViewById(R.id.text)) + "|";
        return s;
    }

    @Test
    public void carInfoPrefilledAndResubmitted() throws Exception {
        MainActivity main = registerWithCar();
        Activity data = personal(main);
        assertEquals("审核中|审核中|审核中|", rows(data));
        click(data, R.id.carInfo);
        Activity car = next(data);
        // The car editor is filled from the registration, including the plate built in
        // registerWithCar.
        assertEquals("黄色|中型货车|苏E12345", text(car, R.id.chooseCarCardColor) + "|" + text(car, R.id.chooseCarType) + "|" + text(car, R.id.idCard));
        ImageView photo = car.findViewById(R.id.carPhoto).findViewById(R.id.image);
        // The stored car photo loads asynchronously, so the test waits for the image before
        // editing.
        await(() -> photo.getDrawable() != null);
        type(car, R.id.idCard, "苏E54321");
        click(car, R.id.ok);
        click(dialog("是否重新提交审核？").findViewById(R.id.rightButton));
        assertEquals("提交审核中", toast());
        data = personal(main);
        click(data, R.id.carInfo);
        // The edited plate persists across reopening the personal-data screen.
        assertEquals("苏E54321", text(next(data), R.id.idCard));
    }

    @Test
    public void idPhotosPrefilledAndResubmitted() throws Exception {
        MainActivity main = login();
        Activity data = personal(main);
        click(data, R.id.idPhoto);
        Activity id = next(data);
        ImageView front = id.findViewById(R.id.IdFront).findViewById(R.id.image);
        await(() -> front.getDrawable() != null);
        View ok = id.findViewById(R.id.ok);
        // ok stays disabled until a photo is replaced.
        assertFalse(ok.isEnabled());
        photo(id, R.id.idCardFrontClick);
        await(ok::isEnabled);
        click(id, R.id.ok);
        assertEquals("已提交审核", toast());
        assertTrue(id.isFinishing());
        data = personal(main);
        assertEquals("审核中|审核中|未完善|", rows(data));
        click(data, R.id.idPhoto);
        id = next(data);
        assertTrue(((UploadImageView) id.findViewById(R.id.IdFront)).getUrl().endsWith(".jpg"));
        // Only the front was retaken: its url now ends in .jpg while the back keeps the seeded
        // file name.
        assertEquals("seed_back.png", ((UploadImageView) id.findViewById(R.id.IdBack)).getUrl());
    }

    @Test
    public void baseInfoResubmitsOnlyChanges() {
        MainActivity main = login();
        Activity data = personal(main);
        click(data, R.id.baseInfo);
        Activity base = next(data);
        assertEquals("张三|卫浴,马桶|黄浦区,徐汇区", text(base, R.id.name) + "|" + text(base, R.id.serverType) + "|" + text(base, R.id.serverArea));
        View save = base.findViewById(R.id.next);
        assertFalse(save.isEnabled());
        // performClick bypasses the disabled state, so the screen's own no-changes check answers
        // with a toast.
        save.performClick();// a tap does nothing on the disabled button; its own check answers a direct click
        assertEquals("没有做过任何修改，无法提交审核", toast());
        type(base, R.id.emergencyContactTel, "13700000000");
        click(base, R.id.next);
        click(dialog("是否重新提交审核？").findViewById(R.id.rightButton));
        assertEquals("已提交审核...", toast());
        data = personal(main);
        // Base info and ID photos both show under review after the change; car info stays
        // incomplete.
        assertEquals("审核中|审核中|未完善|", rows(data));
        click(data, R.id.baseInfo);
        assertEquals("13700000000", text(next(data), R.id.emergencyContactTel));
    }

    @Test
    public void personalDataShowsReviewAndOpensEditors() {
        MainActivity main = login();
        Activity data = personal(main);
        // The seeded worker starts with both rows complete and no car info.
        assertEquals("已完善|已完善|未完善|", rows(data));
        server.setRealName(PHONE, "2");
        data = personal(main);
        // A real-name status of "2" shows both rows as failed.
        assertEquals("未通过|未通过|未完善|", rows(data));
        click(data, R.id.baseInfo);
        assertEquals(UserBaseInfoActivity.class, next(data).getClass());
        click(data, R.id.idPhoto);
        assertEquals(IdPhotoActivity.class, next(data).getClass());
        click(data, R.id.carInfo);
        assertEquals(CarInfoActivity.class, next(data).getClass());
    }

    @Test
    public void ownTabShowsMoneyScoreAndBadge() {
        payDeposit();
        MainActivity main = login();
        click(main, R.id.own);
        assertEquals("￥320.50|86|签约师傅", text(main, R.id.amount) + "|" + text(main, R.id.serviceScore) + "|" + text(main, R.id.certification));
        // The star view keeps its score in a private field mScore, read here by reflection.
        assertEquals(4.8f, (float) ReflectionHelpers.getField(main.findViewById(R.id.ownStartView), "mScore"), 0.001f);
        server.setRealName(PHONE, "2");
        main = launch();
        click(main, R.id.own);
        assertEquals("未通过", text(main, R.id.certification));
    }

    @Test
    public void pickersAskForAChoice() {
        MainActivity main = login(NEW);
        click(main, R.id.own);
        // A worker that has not registered shows as uncertified, with the head title view visible.
        assertEquals("未认证", text(main, R.id.certification));
        assertEquals(View.VISIBLE, main.findViewById(R.id.headTileView).getVisibility());
        click(main, R.id.ownInfo);
        Activity data = next(main);
        click(data, R.id.baseInfo);
        Activity base = next(data);
        click(base, R.id.serverArea);
        // The service-area picker needs a city first, so a toast appears instead.
        assertEquals("请先选择所在城市", toast());
        city(base, 0, 0);
        click(base, R.id.serverType);
        Activity types = forResult(base);
        row(types, 0);
        // Tapping row 0 twice leaves no type chosen, so confirming shows a toast and keeps the
        // screen open.
        row(types, 0);
        click(types, R.id.y_frame_right);
        assertEquals("请选择服务类型", toast());
        assertFalse(types.isFinishing());
        // Opens the picker with "1,2" passed as the preset choice.
        ChooseTypeActivity.open((ChooseTypeActivity) types, ChooseTypeActivity.CHOOSE_SERVICE_TYPE, "-1", "1,2");
        Activity preset = forResult(types);
        row(preset, 0);
        row(preset, 2);
        click(preset, R.id.y_frame_right);
        // The chosen names come back in the result intent's "value" extra as JSON.
        assertEquals("灯具,家具", new JSON(shadowOf(preset).getResultIntent().getStringExtra("value")).getString("name"));
        click(base, R.id.serverArea);
        Activity areas = forResult(base);
        click(areas, R.id.y_frame_right);
        assertEquals("请选择服务区域", toast());
        // Confirming without an area shows a toast and keeps the area picker open.
        assertFalse(areas.isFinishing());
    }
}
