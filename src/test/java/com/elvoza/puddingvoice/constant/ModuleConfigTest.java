/*
 * Checks that login status comes from a non-empty stored access token and that the stored phone is
 * masked.
 */
package com.elvoza.puddingvoice.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import app.storage.ComponentBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored-token login rule and the phone mask the start screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ModuleConfigTest {

    @Test
    public void loggedInNeedsANonEmptyTokenAndPhonesAreMaskedFromSevenDigits() {
        // The store is initialised on the application before any read or write.
        ComponentBridge.initStore(RuntimeEnvironment.getApplication());
        assertFalse(ModuleConfig.isLoggedIn());
        ComponentBridge.sharedStore.putString(ModuleConfig.ACCESS_TOKEN_KEY, "");
        // An empty token counts as logged out, the same as no token.
        assertFalse(ModuleConfig.isLoggedIn());
        ComponentBridge.sharedStore.putString(ModuleConfig.ACCESS_TOKEN_KEY, "t");
        assertTrue(ModuleConfig.isLoggedIn());

        ComponentBridge.sharedStore.putString(ModuleConfig.PHONE_NUMBER_KEY, "13812345678");
        // An 11-digit phone keeps its first three and last four digits, while a 5-digit one comes
        // back unchanged.
        assertEquals("138****5678", ModuleConfig.getMaskedPhone());
        ComponentBridge.sharedStore.putString(ModuleConfig.PHONE_NUMBER_KEY, "12345");
        assertEquals("12345", ModuleConfig.getMaskedPhone());
    }
}
