/*
 * Holds ten public string constants whose values are action identifiers, each the camel-case form
 * of its constant name. The class has no state or behavior; callers compare or pass these strings
 * to select an action.
 */
package com.vivo.wallet.pay.plugin.util;

public class PayActions {

    public static final String SHOW_GIVE_UP_DIALOG = "showGiveUpDialog";

    public static final String RETURN_FROM_ORDER_PROCESS = "returnFromOrderProcess";

    public static final String SELECT_COUPON = "selectCoupon";

    public static final String TO_ORDER_PROCESS = "toOrderProcess";

    public static final String TO_COUPON_FRAGMENT = "toCouponFragment";

    public static final String HIDE_PROCESS_FRAGMENT = "hideProcessFragment";

    public static final String START_NET_PAY = "startNetPay";

    public static final String DIRECT_PAY = "directPay";

    public static final String CANCEL_REQUEST = "cancelRequest";

    public static final String ORDER_EXPIRE = "orderExpire";
}
