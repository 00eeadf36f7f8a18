/*
 * Declares an activity whose behavior all comes from BaseWxPayEntryActivity; it adds no members.
 */
package com.vivo.wallet.pay.plugin.ui.activity;

public class WxPayEntryActivity extends BaseWxPayEntryActivity {
}
