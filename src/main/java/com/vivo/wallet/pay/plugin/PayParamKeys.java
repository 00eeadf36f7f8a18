/*
 * Holds the string keys under which pay parameters are passed, such as the prepay data, SDK
 * version, pay type, call time, signing response and id, and the cashier coupon fields.
 */
package com.vivo.wallet.pay.plugin;

public class PayParamKeys
{

    public static final String PRE_PAY_PARAM = "prepayparam";

    public static final String SDK_VERSION = "sdkversion";//传递pay sdk 版本号

    public static final String PAY_TYPE  = "payType";//支付类型

    public static final String BUSINESS_CALL_PAY_TIME = "business_call_pay_time";//业务方调起支付的时间

    public static final String ALIPAY_SIGN_RESPONSE = "alipay_user_agreement_page_sign_response";//支付宝签约页面返回的数据

    public static final String PRE_ENTRUSTWEB_ID = "pre_entrustweb_id";//签约 id

    /**
     * Same string as the private marker that CallTransRequest stores as the coupon number when the
     * user picks no coupon, so the two values must stay equal.
     */
    public static final String NO_SELECT_COUPON = "noselectcoupon";/**没选优惠券的 透传字段 noselectcoupon */
    public static final String CASHIER_COUPON_LIST ="cashiercouponlist";//收银台优惠券列表

    public static final String CASHIER_COUPON_NO = "cashiercouponno";//收银台优惠券号

}
