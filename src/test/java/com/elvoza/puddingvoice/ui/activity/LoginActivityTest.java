/*
 * Signs in through LoginActivity against a fresh BackendServer by entering the phone and
 * requesting a code. The code is then read back from the server and entered with the agreement
 * ticked, and the login button is pressed. logIn runs that sequence for the other account tests
 * and returns the server; the test checks the disabled states, a refused code and the result.
 */
package com.elvoza.puddingvoice.ui.activity;

import static data.DataTestSupportKt.await;
import static data.DataTestSupportKt.closeDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elvoza.puddingvoice.MainActivity;
import com.elvoza.puddingvoice.constant.ModuleConfig;
import com.elvoza.puddingvoice.db.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Log in with phone + SMS code, as a user does; a wrong code is refused with the server's message. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Signs the phone in through the login screen, as a user does (the other account tests start here). */
    public static BackendServer logIn(String phone) throws InterruptedException {
        // Clears the Room singletons so the user row lands in this application's database.
        closeDatabase();
        BackendServer server = BackendServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.etPhone.setText(phone);
        login.tvGetCode.performClick();
        // The code is sent in the background, so this polls until the server holds one for the
        // phone.
        await(() -> server.smsCode(phone) != null);
        login.etCode.setText(server.smsCode(phone));
        login.ivAgreeCheck.performClick();
        login.btnLogin.performClick();
        await(login::isFinishing);
        return server;
    }

    @Test
    public void logsInWithTheSmsCode() throws Exception {
        closeDatabase();
        BackendServer server = BackendServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.etPhone.setText("13900000001");
        login.tvGetCode.performClick();
        await(() -> server.smsCode("13900000001") != null);
        // Requesting a code disables the get-code button.
        assertFalse(login.tvGetCode.isEnabled());

        login.etCode.setText("000000x");
        // The login button stays disabled until the agreement is ticked, even with a code typed.
        assertFalse(login.btnLogin.isEnabled());
        login.ivAgreeCheck.performClick();
        assertTrue(login.btnLogin.isEnabled());
        login.btnLogin.performClick();
        // A wrong code keeps the screen open and shows the server's message as a toast.
        await(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        login.etCode.setText(server.smsCode("13900000001"));
        login.btnLogin.performClick();
        await(login::isFinishing);
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        // Success opens MainActivity, stores the token and writes the phone to Room.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ModuleConfig.isLoggedIn());
        assertEquals("13900000001", AppDatabase.currentUser(login).getUserPhone());
    }
}
