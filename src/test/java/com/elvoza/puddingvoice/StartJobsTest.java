/*
 * Drives the start of the app through Robolectric: the application's own start-up, the agreement
 * gate, the main screen's routing to login or onboarding, and the hand-off to the tabs. The tests
 * share state through ComponentBridge.sharedStore, whose flags (agreement accepted, access token,
 * guide completed, new-user reward) decide each route, and they read those flags back from the
 * underlying MMKV. Keyboard and microphone permission are set up on Robolectric's shadows, and the
 * main screen re-checks them on resume, so each onboarding step is a stub change followed by a
 * pause and resume.
 */
package com.elvoza.puddingvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.text.Spanned;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import app.data.CommonDialog;
import app.font.ConfigUtils;
import app.storage.ComponentBridge;
import app.util2.AppHolder;

import com.elvoza.puddingvoice.constant.ModuleConfig;
import com.elvoza.puddingvoice.ui.activity.AgreementLinkSpan;
import com.elvoza.puddingvoice.ui.activity.LoginActivity;
import com.elvoza.puddingvoice.ui.activity.MainTabActivity;
import com.elvoza.puddingvoice.ui.activity.UserAgreementActivity;
import com.elvoza.puddingvoice.ui.activity.WebViewActivity;
import com.elvoza.puddingvoice.ui.fragment.KeyboardGuideFragment;
import com.elvoza.puddingvoice.ui.fragment.LearnFragment;
import com.elvoza.puddingvoice.ui.fragment.PermissionFragment;
import com.elvoza.puddingvoice.utils.ActivityTracker;
import com.tencent.mmkv.MMKV;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** The three start jobs, through the application and activities as the manifest joins them. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /** The main screen's device-id fetch builds the app's one Retrofit, so the backend's URL is set first. */
    @Before
    public void backend() {
        BackendServer.start();
    }

    /**
     * Reads go to the MMKV behind the bridge, so the assertions see exactly what the screens
     * wrote.
     */
    private static MMKV store() {
        return (MMKV) ComponentBridge.sharedStore.target;
    }

    @Test
    public void firstStartShowsTheAgreementAndAgreeOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        // The application's start-up has already run before any test body, so the holder, the
        // forced light mode and the SDK inits can be checked directly.
        assertSame(app, AppHolder.app);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertTrue(ConfigUtils.initialized); // every SDK init returned

        // setup() takes the gate through create, start and resume, which is when it registers with
        // ActivityTracker.
        UserAgreementActivity gate = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        assertTrue(ActivityTracker.getInstance().activities.contains(gate));
        TextView content = gate.findViewById(R.id.tv_agreement_content);
        Spanned text = (Spanned) content.getText();
        AgreementLinkSpan[] links = text.getSpans(0, text.length(), AgreementLinkSpan.class);
        // The agreement text carries two tappable spans; the second one opens the privacy page in
        // WebViewActivity, with its address in extra_url.
        assertEquals(2, links.length);
        links[1].onClick(content);
        Intent page = shadowOf(gate).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://pages.example/privacy", page.getStringExtra("extra_url"));

        // Agreeing stores the flag, starts MainActivity and finishes the gate, all in the same
        // click.
        gate.findViewById(R.id.btn_agree).performClick();
        assertTrue(store().decodeBool("user_agreement_accepted", false));
        assertEquals(MainActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void rejectShowsADialogWhoseConfirmOnlyCloses() {
        UserAgreementActivity gate = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        gate.findViewById(R.id.btn_reject).performClick();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(gate.getString(R.string.agreement_reject_title),
                ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        // The cancel button exits the app (System.exit); only the confirm button is pressed here.
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        // Confirm only dismisses the dialog: the gate stays open and the flag stays unset.
        assertFalse(dialog.isShowing());
        assertFalse(gate.isFinishing());
        assertFalse(store().decodeBool("user_agreement_accepted", false));
    }

    @Test
    public void acceptedButLoggedOutGoesToLogin() {
        // The store is opened before the flag is written, so the gate sees the flag when it is
        // created.
        ComponentBridge.initStore(RuntimeEnvironment.getApplication());
        ComponentBridge.sharedStore.putBoolean("user_agreement_accepted", true);
        UserAgreementActivity gate = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        // With the agreement already accepted, the gate forwards at once to MainActivity without
        // showing anything.
        assertEquals(MainActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no access token stored, MainActivity starts LoginActivity and finishes itself.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.isFinishing());
    }

    @Test
    public void loggedInWalksTheGuideThenOpensTheTabs() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentBridge.initStore(app);
        // Any non-empty access token makes the main screen treat the user as signed in; the value
        // is never checked here.
        ComponentBridge.sharedStore.putString(ModuleConfig.ACCESS_TOKEN_KEY, "token");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(current(main) instanceof KeyboardGuideFragment);

        // Step 1 opens the system's keyboard settings, where the user enables the keyboard; step 2
        // opens the picker, where the user picks it as the default.
        main.findViewById(R.id.tv_first).performClick();
        // Robolectric opens no real settings screen, so enableAndSelectKeyboard stands in for what
        // the user would do there.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        enableAndSelectKeyboard(app);
        main.findViewById(R.id.tv_second).performClick();
        // Step 2 shows this toast while the keyboard picker is in use.
        assertEquals(main.getString(R.string.guide_select_pudding), ShadowToast.getTextOfLatestToast());
        // Pausing and resuming makes the main screen re-check the keyboard; once it is enabled and
        // the default, the guide gives way to PermissionFragment.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(current(main) instanceof PermissionFragment);

        main.findViewById(R.id.btn_allow).performClick();
        // Allow asks for RECORD_AUDIO; the grant is then made on the shadow application, and the
        // next resume re-checks it and moves on to LearnFragment.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        LearnFragment learn = (LearnFragment) current(main);

        EditText input = learn.keywordInput;
        // Sending an empty input is a harmless mistake: nothing is stored and onboarding stays.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertFalse(store().decodeBool("guide_completed", false));
        input.setText("你好");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A non-empty keyword completes onboarding, marks the guide done and opens the tabs.
        assertTrue(store().decodeBool("guide_completed", false));
        assertEquals(MainTabActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A fresh main screen, with guide_completed already stored, skips onboarding and goes
        // straight to the tabs.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MainTabActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewUserSeesTheRewardOnceBeforeTheTabs() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentBridge.initStore(app);
        ComponentBridge.sharedStore.putString(ModuleConfig.ACCESS_TOKEN_KEY, "token");
        ComponentBridge.sharedStore.putBoolean("is_new_user_reward", true);
        // The keyboard and the permission are ready before the main screen starts, so it opens
        // directly on LearnFragment and skips the guide and permission steps.
        enableAndSelectKeyboard(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LearnFragment learn = (LearnFragment) current(main);

        learn.keywordInput.setText("你好");
        learn.keywordInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.invite_reward_title),
                ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        // Both flags are written when the reward dialog appears, before confirm is pressed, so the
        // reward shows only once even if the dialog is left open.
        assertFalse(store().decodeBool("is_new_user_reward", true));
        assertTrue(store().decodeBool("guide_completed", false));
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
        // The tabs open only after the reward dialog is confirmed.
        assertEquals(MainTabActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Lists the app's voice service as an enabled keyboard and names it as the default, in the
     * package/.class short form of the same service.
     */
    private static void enableAndSelectKeyboard(Application app) {
        ServiceInfo service = new ServiceInfo();
        service.packageName = app.getPackageName();
        service.name = "com.elvoza.puddingvoice.VoiceInputService";
        shadowOf((InputMethodManager) app.getSystemService(InputMethodManager.class))
                .setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(service.packageName, service.name, "布丁", null)));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.elvoza.puddingvoice/.VoiceInputService");
    }

    private static Fragment current(MainActivity main) {
        // Idling the main looper lets pending fragment transactions commit before the container is
        // read.
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
