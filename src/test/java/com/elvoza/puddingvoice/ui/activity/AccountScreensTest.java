/*
 * Exercises the account-related activities under Robolectric, mostly after LoginActivityTest.logIn
 * has signed a phone in through the login screen on a fresh BackendServer. Each test builds an
 * activity, clicks through it and uses await to wait for background answers. It then checks the
 * next started activity, the server's maps, the stored token and the Room user. user finds a
 * server record by phone, and next reads which activity was started.
 */
package com.elvoza.puddingvoice.ui.activity;

import static data.DataTestSupportKt.await;
import static com.elvoza.puddingvoice.ui.activity.LoginActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvoza.puddingvoice.R;
import com.elvoza.puddingvoice.constant.ModuleConfig;
import com.elvoza.puddingvoice.db.AppDatabase;
import com.elvoza.puddingvoice.ui.fragment.AccountFragment;
import com.elvoza.puddingvoice.ui.fragment.HistoryFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** The account screens a signed-in user reaches from the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Scans the server's users for the phone and returns the live map, so a test can change a
     * field the app will fetch; null once the user is gone.
     */
    private static Map<String, Object> user(BackendServer server, String phone) {
        for (Map<String, Object> user : server.users.values()) {
            if (phone.equals(user.get("phone"))) {
                return user;
            }
        }
        return null;
    }

    /**
     * Class name of the next activity started by this one, or null if none; each call takes one
     * intent off the queue.
     */
    private static String next(Activity activity) {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void mainTabsSwitchRefreshTheUserAndRewardOnce() throws Exception {
        BackendServer server = logIn("13700000001");
        // Changed on the server after login, so the assertion below holds only if the main screen
        // fetches the user again.
        user(server, "13700000001").put("user_type", 4);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        await(() -> AppDatabase.currentUser(main).getUserType() == 4);
        assertEquals(4, AppDatabase.currentUser(main).getUserType());
        // The reward dialog appears after a delay, so the clock is advanced 600 ms.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward.isShowing());

        main.tabs[1].container.performClick();
        assertTrue(main.currentFragment instanceof HistoryFragment);
        main.tabs[3].container.performClick();
        assertTrue(main.currentFragment instanceof AccountFragment);

        // A second main screen, after the same delay, leaves the first dialog as the latest, so
        // the reward shows once.
        Robolectric.buildActivity(MainTabActivity.class).setup();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertSame(reward, ShadowDialog.getLatestDialog());
    }

    @Test
    public void accountTabShowsTheUserAndOpensItsRows() throws Exception {
        logIn("13700000002");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                new Intent().putExtra("extra_init_tab", 3)).setup().get();
        await(() -> "普通用户".contentEquals(((AccountFragment) main.currentFragment).getPlanText().getText()));
        AccountFragment account = (AccountFragment) main.currentFragment;
        // The display name ends in the phone's last four digits.
        assertEquals("用户0002", account.getPhoneText().getText().toString());
        View page = account.requireView();
        // rows and opened are parallel: clicking rows[i] must start opened[i].
        int[] rows = {R.id.card_user, R.id.item_settings, R.id.item_about, R.id.item_feedback, R.id.btn_upgrade};
        Class<?>[] opened = {AccountSettingsActivity.class, SettingsActivity.class, AboutActivity.class,
                FeedbackActivity.class, UpgradeProActivity.class};
        for (int i = 0; i < rows.length; i++) {
            page.findViewById(rows[i]).performClick();
            assertEquals(opened[i].getName(), next(main));
        }
        page.findViewById(R.id.item_invite_friend).performClick();
        ShadowLooper.idleMainLooper();
        // Invite opens a bottom sheet in the fragment's child manager, not an activity.
        assertTrue(account.getChildFragmentManager().findFragmentByTag("ShareBottomSheetDialog") != null);
    }

    @Test
    public void accountSettingsShowThePlanAndLogOut() throws Exception {
        logIn("13700000003");
        AccountSettingsActivity settings = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        TextView status = settings.findViewById(R.id.tv_account_status);
        // Waits for the account status to load before logging out.
        await(() -> status.length() > 0);
        settings.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        await(() -> !ModuleConfig.isLoggedIn());
        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Login is started with FLAG_ACTIVITY_CLEAR_TASK, dropping the signed-in screens from the
        // back stack.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The Room user is removed in the background, after the token is cleared.
        await(() -> AppDatabase.currentUser(settings) == null);
        assertNull(AppDatabase.currentUser(settings));
    }

    @Test
    public void smsSecurityCheckLeadsToDeletion() throws Exception {
        BackendServer server = logIn("13700000004");
        SecurityVerifyActivity verify = Robolectric.buildActivity(SecurityVerifyActivity.class).setup().get();
        // Masked as the first three digits, four stars and the last four.
        assertEquals("137****0004", verify.tvPhone.getText().toString());
        verify.btnGetCode.performClick();
        await(() -> server.smsCode("13700000004") != null && verify.codeInputLayout.getVisibility() == View.VISIBLE);
        assertTrue(!verify.btnGetCode.isEnabled());
        // Entering the code alone starts verification, with no submit click.
        verify.etCode.setText(server.smsCode("13700000004"));
        await(() -> "验证成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Opening the deletion screen follows the success toast after a delay, which 1600 ms
        // covers.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(verify).getNextStartedActivity();
        assertEquals(DeleteAccountActivity.class.getName(), next.getComponent().getClassName());
        // The token handed to the deletion screen must be one the server issued.
        assertTrue(server.securityTokens.containsKey(next.getStringExtra("security_token")));
    }

    @Test
    public void deleteAccountAfterTheSlideClearsEverything() throws Exception {
        BackendServer server = logIn("13700000005");
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        delete.btnDelete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        View ok = confirm.findViewById(R.id.btn_dialog_confirm);
        SeekBar slide = confirm.findViewById(R.id.sb_progress);
        // setProgress does not fire onStopTrackingTouch, so the listener is called directly to
        // finish the slide.
        slide.setProgress(100);
        Shadows.shadowOf(slide).getOnSeekBarChangeListener().onStopTrackingTouch(slide);
        ok.performClick();
        await(delete::isFinishing);
        // Deletion removes the server record, the stored token and the Room user, and returns to
        // login.
        assertNull(user(server, "13700000005"));
        assertTrue(!ModuleConfig.isLoggedIn());
        assertNull(AppDatabase.currentUser(delete));
        assertEquals(LoginActivity.class.getName(), next(delete));
    }

    @Test
    public void settingsAboutAndAgreementPages() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A 2048-byte file one directory down, so clearing must reach nested files.
        File junk = new File(settings.getCacheDir(), "a/b.bin");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[2048]);
        }
        settings.findViewById(R.id.item_clear_cache).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!junk.exists());
        assertEquals("0B", ((TextView) settings.findViewById(R.id.tv_cache_size)).getText().toString());
        settings.findViewById(R.id.layout_icp_record).performClick();
        // The record row opens a link through ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(settings).getNextStartedActivity().getAction());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith("v"));
        about.findViewById(R.id.item_privacy).performClick();
        Intent page = Shadows.shadowOf(about).getNextStartedActivity();
        // The privacy intent is fed to a new WebViewActivity to check its title and the URL its
        // WebView loaded.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(about.getString(R.string.agreement_link_privacy), ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://pages.example/privacy", Shadows.shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void feedbackWithAnImageIsUploaded() throws Exception {
        // Started so the upload has a server; no user is signed in.
        BackendServer server = BackendServer.start();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.btnSubmit.performClick();
        // Empty content is refused with a toast.
        assertEquals("请输入问题或建议内容", ShadowToast.getTextOfLatestToast());

        Uri picked = Uri.parse("android.resource://" + feedback.getPackageName() + "/" + R.drawable.bg_num_key);
        // Laid out so the first cell, whose click starts the picker, exists.
        feedback.rvImages.measure(1000, 1000);
        feedback.rvImages.layout(0, 0, 1000, 1000);
        feedback.rvImages.getChildAt(0).performClick();
        Intent pick = Shadows.shadowOf(feedback).getNextStartedActivityForResult().intent;
        // Hands a picked image back as the picker's result.
        Shadows.shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, feedback.imageAdapter.getImages().size());

        feedback.feedbackContent.setText("键盘很好用");
        feedback.btnSubmit.performClick();
        await(feedback::isFinishing);
        Map<String, Object> sent = server.feedback.get(server.feedback.size() - 1);
        // Only the end of the idea field is checked against the typed text.
        assertTrue(sent.get("idea").toString().endsWith("键盘很好用"));
        assertTrue(sent.containsKey("image"));
    }
}
