/*
 * Declares an activity whose behavior all comes from BaseWxEntryActivity; it adds no members.
 */
package com.vivo.wallet.pay.plugin.ui.activity;

public class WXEntryActivity extends BaseWxEntryActivity {
}
