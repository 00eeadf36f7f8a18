/*
 * Holds the payment plugin's shared constants: result and status codes, flag values, key names,
 * payment-method type strings, application package names and dcep method names, plus nested
 * interfaces that group small value sets. Every field is static final with a constant initializer,
 * so javac copies each value into the classes that read it, and a changed value only takes effect
 * in callers that are recompiled. There is no state and no behaviour. Many names hold the same
 * value, such as the many fields equal to "1" or "0", so code that compares by value cannot tell
 * them apart.
 */
package com.vivo.wallet.pay.plugin.util;

/**
 * 支付常量类
 */
public class PayConstants {

    /**
     * CODE_ONE_A and CODE_ONE_A0 are both "1". Equal string literals are interned, so the two
     * fields refer to one String object and even == between them is true.
     */
    public static final String CODE_ONE_A = "1";
    public static final String CODE_ONE_A0 = "1";
    //支付结果页面key
    public static final String PAYMENT_RESULT_PAGE_KEY = "PAYMENT_RESULT_PAGE";
    public static final int DEFAULT_DELAY_MS = 2000;
    public static final String CODE_ZERO_B0 = "0";
    public static final String RED_PACKET_ACTIVITY_KEY = "RED_PACKET_HOME_EXCITING_ACTIVITIES";
    public static final String FLAG_OFF_C = "0";
    public static final String FLAG_ON_C = "1";
    public static final String AD_TYPE = "AD";
    /**
     * An int 0, unlike the String "0" fields around it. A boxed Integer never equals a String, so
     * "0".equals(CODE_ZERO_D) is false; use the field whose type matches the value being compared.
     */
    public static final int CODE_ZERO_D = 0;
    public static final String FLAG_ONE_D = "1";
    public static final String FLAG_ONE_D_ALT = "1";
    /**
     * Upper-case "S". String.equals is case-sensitive, so "s" does not match it.
     */
    public static final String STATUS_S = "S";
    public static final String CODE_TWO_E = "2";
    /**
     * This and the other vivopay.dcep.* method strings share the dotted prefix vivopay.dcep., and
     * a value must match in full, prefix included.
     */
    public static final String DCEP_CONFIG_QUERY_METHOD = "vivopay.dcep.config.query";
    /**
     * CODE_STR_10000 and RESULT_CODE_10000 are the String "10000", while CODE_10000 further down
     * is the int 10000. Integer.parseInt of the string gives the int, but equals between the two
     * types is false.
     */
    public static final String CODE_STR_10000 = "10000";
    public static final String CODE_THREE_F = "3";
    public static final String DCEP_REDIRECT_METHOD = "vivopay.dcep.redirect";
    public static final String CODE_20000 = "20000";
    public static final String CODE_ONE_G = "1";
    public static final String DCEP_ICBC_DECRYPT_METHOD = "vivopay.dcep.icbc.decrypt";
    public static final String CODE_20001 = "20001";
    public static final String CODE_TWO_H = "2";
    public static final String DCEP_PAYWAY_QUERY_METHOD = "vivopay.dcep.payway.query";
    public static final String CODE_20002 = "20002";
    public static final String CODE_ZERO_I = "0";
    public static final String CODE_ONE_I = "1";
    public static final String CODE_30000 = "30000";
    public static final String CODE_ONE_J = "1";
    public static final String CODE_ZERO_J = "0";
    public static final String CODE_40000 = "40000";
    public static final String CODE_ONE_K = "1";
    public static final String CODE_9999 = "9999";
    public static final String CODE_30303 = "30303";
    public static final String CODE_ZERO_L = "0";
    /**
     * Ten: a loop counting attempts from 0 while below it, or from 1 while at or below it, runs
     * ten times either way.
     */
    public static final int MAX_RETRY_COUNT = 10;
    /**
     * CODE_9000, CODE_2000 and CODE_4000 are ints, and CODE_STR_9000 and CODE_STR_4000 are their
     * String counterparts. No top-level String field holds "2000".
     */
    public static final int CODE_9000 = 9000;
    public static final String FLAG_ONE_M = "1";
    public static final int INDEX_ONE_M = 1;
    public static final int CODE_2000 = 2000;
    public static final String CODE_TWO_N = "2";
    public static final int INDEX_ZERO_N = 0;
    public static final int CODE_4000 = 4000;
    /**
     * WALLET_PACKAGE_NAME is a prefix of WALLET_PAY_PACKAGE_NAME ("com.vivo.wallet" vs
     * "com.vivo.wallet.pay"). A startsWith test on the shorter one also accepts the longer; only
     * equals separates them.
     */
    public static final String WALLET_PACKAGE_NAME = "com.vivo.wallet";
    public static final int INDEX_ONE_O = 1;
    public static final String CODE_STR_9000 = "9000";
    public static final String WALLET_PAY_PACKAGE_NAME = "com.vivo.wallet.pay";
    /**
     * ###NAME### and the ###URL### marker below are plain text. A replacement must match the
     * hashes and the upper-case word exactly.
     */
    public static final String NAME_PLACEHOLDER = "###NAME###";
    public static final String CODE_8000 = "8000";
    /**
     * Begins with a slash, so it can follow a host directly with no extra separator.
     */
    public static final String VIVO_PAY_PATH = "/pay/vivopay";
    public static final String URL_PLACEHOLDER = "###URL###";
    public static final String CODE_STR_4000 = "4000";
    public static final String VIVO_WALLET_SCHEME = "vivowallet";
    public static final String IS_FROM_DIRECT_PAY_MODE = "IS_FROM_DIRECT_PAY_MODE";
    public static final String CODE_5000 = "5000";
    public static final String DATA_KEY = "data";
    public static final String PAY_SUBMIT_REQUEST_NO = "PAY_SUBMIT_REQUEST_NO";
    public static final String CODE_6001 = "6001";
    /**
     * CODE_NEG_ONE_T, CODE_NEG_ONE_F and CODE_NEG_ONE_Q all hold -1. The negative series further
     * down runs from -1 to -7 across differently suffixed names.
     */
    public static final int CODE_NEG_ONE_T = -1;
    public static final String PAY_START_QUERY_TIME = "PAY_START_QUERY_TIME";
    public static final String CODE_6002 = "6002";
    public static final int INDEX_ONE_U = 1;
    public static final String DIRECT_FREE_PAY_SUCCESS = "DIRECT_FREE_PAY_SUCCESS";
    public static final String CODE_6004 = "6004";
    public static final int INDEX_ZERO_V = 0;
    public static final String FREE_PAY_SUCCESS = "FREE_PAY_SUCCESS";
    public static final String RESULT_CODE_10000 = "10000";
    public static final int INDEX_ONE_W = 1;
    public static final String PASS_ERROR_DIALOG_KEY = "passErrorDialog";
    public static final String CODE_60001 = "60001";
    public static final int INDEX_TWO_X = 2;
    public static final String USER_NAME_KEY = "userName";
    public static final String ALI_PAY_MSG_KEY = "aliPayMsg";
    public static final String CODE_ONE_Y = "1";
    public static final String CODE_ONE_Y_ALT = "1";
    public static final String ALI_PAY_RESULT_TYPE_KEY = "aliPayResultType";
    public static final String CODE_ONE_Z = "1";
    public static final String CASHIER_FRAGMENT_UPDATE_TIME_KEY = "cashierFragmentUpdateTime";
    public static final String ALIPAY_APP_ID = "YOUR_APP_ID";
    public static final String PAY_IS_NFC_KEY = "payIsNfc";
    /**
     * Snake case, unlike the camelCase keys around it. Key lookups are exact in case and
     * characters, so it must be used as written.
     */
    public static final String PRE_ENTRUST_WEB_ID_KEY = "pre_entrustweb_id";
    public static final String TERMINAL_KEY = "terminal";
    public static final String WALLET_PAY_TYPE = "WALLET_PAY";
    public static final String VIVO_PAY_APP_ID_KEY = "vivoPayAppId";
    public static final String TO_PASSWORD_FRAGMENT_DATA_KEY = "toPassWordFragmentData";
    public static final String TRADE_ORDER_NO_KEY = "tradeOrderNo";
    /**
     * ALIPAY_APP_TYPE, WECHAT_APP_TYPE, DEBIT_CARD_TYPE, CREDIT_CARD_TYPE, VCOIN_TYPE,
     * VIVO_PAY_TYPE and COUPON_TYPE equal the matching PaymentMethodType values, so either field
     * compares equal against the same input.
     */
    public static final String ALIPAY_APP_TYPE = "ALIPAY_APP";
    public static final String SHOW_CONTACTS_KEY = "showContacts";
    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    public static final String PAYMENT_WAY_CODE_KEY = "paymentWayCode";
    public static final String ALIPAY_PASSWORD_FREE_TYPE = "ALIPAY_PASSWORD_FREE";
    public static final int CODE_10000 = 10000;
    public static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";
    public static final String MERCHANT_NO_KEY = "merchantNo";
    public static final String ALIPAY_PAY_SMART_TYPE = "ALIPAY_PAY_SMART";
    public static final int CODE_ZERO_E = 0;
    public static final String THEME_PACKAGE_NAME = "com.bbk.theme";
    public static final String APP_ID_KEY = "appId";
    public static final String ALIPAY_INDIRECT_APP_TYPE = "ALIPAY_INDIRECT_APP";
    public static final int CODE_NEG_ONE_F = -1;
    public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
    /**
     * A String of eight nines, compared as text: "099999999" or the number 99999999 would not
     * equal it.
     */
    public static final String DEFAULT_ORDER_NO = "99999999";
    public static final String DCEP_TYPE = "DCEP";
    public static final int CODE_NEG_TWO_G = -2;
    public static final String DCEP_PACKAGE_NAME = "cn.gov.pbc.dcep";
    public static final String CODE_20014 = "20014";
    public static final int INT_ONE_H = 1;
    public static final int CODE_NEG_THREE_H = -3;
    public static final int INT_FOUR_H = 4;
    public static final String WECHAT_APP_TYPE = "WECHAT_APP";
    public static final int CODE_NEG_FOUR_I = -4;
    public static final String CODE_ZERO_I2 = "0";
    public static final String VCOIN_TYPE = "VCOIN";
    public static final int CODE_NEG_FIVE_J = -5;
    public static final String CODE_ZERO_J2 = "0";
    public static final String VIVO_PAY_TYPE = "VIVO_PAY";
    public static final int CODE_NEG_SIX_K = -6;
    public static final String CODE_ONE_K2 = "1";
    public static final String QQ_PAY_TYPE = "QQ_PAY";
    public static final int CODE_NEG_SEVEN_L = -7;
    public static final String CODE_ONE_L = "1";
    public static final String WECHAT_INDIRECT_APP_TYPE = "WECHAT_INDIRECT_APP";
    public static final int CODE_ZERO_M = 0;
    /**
     * CASHIER_PATH and CASHIER_NAME are both "cashier". CASHIER_STYLE_KEY is all lower case,
     * "cashierstyle", and must be matched that way.
     */
    public static final String CASHIER_PATH = "cashier";
    public static final String INTEGRAL_PAY_TYPE = "INTEGRAL_PAY";
    public static final int CODE_ONE_N = 1;
    public static final String CASHIER_NAME = "cashier";
    public static final String WALLET_COIN_TYPE = "WALLET_COIN";
    public static final int CODE_TWO_O = 2;
    public static final String CASHIER_STYLE_KEY = "cashierstyle";
    public static final String COUPON_TYPE = "COUPON";
    public static final int CODE_ZERO_P = 0;
    public static final String RECOMMEND_TYPE = "RECOMMEND";
    public static final int CODE_SIX = 6;
    public static final int CODE_NEG_ONE_Q = -1;
    public static final String FULL_REDUCTION_TYPE = "FULL_REDUCTION";
    /**
     * TRUE_STRING and NULL_STRING are the words "true" and "null", not boolean true or the null
     * reference. A null reference is never equal to "null".
     */
    public static final String TRUE_STRING = "true";
    public static final int CODE_NEG_TWO_R = -2;
    /**
     * Same value as COUPON_TYPE, PaymentMethodType.COUPON and PaymentChannelType.COUPON.
     */
    public static final String COUPON_TYPE_ALT = "COUPON";
    public static final String NULL_STRING = "null";
    public static final int CODE_ONE_S = 1;
    public static final String FIVE_STRING = "5";
    public static final int CODE_TWO_T = 2;
    public static final int CODE_TWO_T_ALT = 2;
    public static final String FLAG_ONE_T = "1";
    public static final int CODE_ZERO_U = 0;
    public static final int CODE_THREE_U = 3;
    public static final String FLAG_ZERO_U = "0";
    public static final String MOBILE_DATA_RECHARGE_TYPE = "MOBILE_DATA_RECHARGE";
    public static final String FLAG_ZERO_V = "0";
    public static final String FLAG_ONE_V = "1";
    public static final String MOBILE_RECHARGE_TYPE = "MOBILE_RECHARGE";
    public static final String FLAG_ONE_W = "1";
    public static final String FLAG_TWO_W = "2";
    public static final String DEBIT_CARD_TYPE = "DEBIT_CARD";
    public static final String FLAG_ONE_X = "1";
    /**
     * SUCCESS_STATUS, CANCEL_STATUS and FAIL_STATUS are lower case and equal the same entries in
     * PayOutcome and ResultText.
     */
    public static final String SUCCESS_STATUS = "success";
    public static final String CREDIT_CARD_TYPE = "CREDIT_CARD";
    public static final String CODE_TWO_Y = "2";
    public static final String CANCEL_STATUS = "cancel";
    public static final String CODE_ZERO_Z = "0";
    public static final String CODE_ZERO_Z0 = "0";
    public static final String FAIL_STATUS = "fail";

    /**
     * Each nested interface below names its values by content: every VALUE_n holds n (VALUE_NEG_1
     * holds -1), as a String or an int depending on the interface. Interface fields are implicitly
     * public static final, so they behave like the top-level constants.
     */
    public interface StatusTwoCode {
        String VALUE_1 = "1";
        String VALUE_2 = "2";
    }

    public interface CodeTriple {
        String VALUE_0 = "0";
        String VALUE_1 = "1";
        String VALUE_2 = "2";
    }

    /**
     * SwitchFlag, ToggleFlag and BooleanFlag hold the same "0"/"1" pair, so a value taken from one
     * matches the others.
     */
    public interface SwitchFlag {
        String VALUE_0 = "0";
        String VALUE_1 = "1";
    }

    /**
     * Int-valued, unlike the String groups. A stage read as text must be parsed before it is
     * compared.
     */
    public interface CashierStage {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }

    public interface PayStepCode {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }

    // 结果页面文字
    public interface ResultPageText {
        /**
         * Fixed Chinese display text written into the code, so it does not change with the device
         * locale.
         */
        String PAGE_TITLE = "支付结果页";
        String PAGE_GUIDE_DIALOG = "支付结果页引导弹窗";
    }

    public interface ToggleFlag {
        String VALUE_0 = "0";
        String VALUE_1 = "1";
    }

    public interface BooleanFlag {
        String VALUE_0 = "0";
        String VALUE_1 = "1";
    }

    public interface ChannelIndex {
        String VALUE_1 = "1";
        String VALUE_2 = "2";
        String VALUE_3 = "3";
        String VALUE_4 = "4";
        String VALUE_5 = "5";
    }

    // 支付渲染页面常量
    public interface PayPageAction {
        /**
         * Action names in camelCase; matching is exact, so "OrderExpired" would not equal
         * ORDER_EXPIRED.
         */
        String ORDER_EXPIRED = "orderExpired";
        String FREE_REC_DIALOG = "freeRecDialog";
        String TO_BIND_CARD = "toBindCard";
        String TO_ADD_SUB_WALLET = "toAddSubWallet";
        String CLICK_TO_FAST = "clickToFast";
        String IN_QUERY = "inQuery";
        String APK_UNINSTALL = "apkUninstall";
        String UNBIND_CARD = "unbindCard";
    }

    // 支付结果文本
    public interface PayOutcome {
        /**
         * ResultText holds four of these six values. UNKNOWN and STOP_QUERY exist only here, and
         * STOP_QUERY is camelCase while the others are single lower-case words.
         */
        String SUCCESS = "success";
        String FAIL = "fail";
        String CANCEL = "cancel";
        String UNKNOWN = "unknown";
        String TIMEOUT = "timeout";
        String STOP_QUERY = "stopQuery";
    }

    public interface Level3Code {
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }

    public interface Level9Code {
        /**
         * Nine values, "0" through "8".
         */
        String VALUE_0 = "0";
        String VALUE_1 = "1";
        String VALUE_2 = "2";
        String VALUE_3 = "3";
        String VALUE_4 = "4";
        String VALUE_5 = "5";
        String VALUE_6 = "6";
        String VALUE_7 = "7";
        String VALUE_8 = "8";
    }

    public interface SingleCode {
        int VALUE = 5003;
    }

    // 数字人民币跳转链接组成
    public interface DcepLink {
        String SCHEME = "vivowalletdcep";
        String HOST = "com.vivo.wallet";
        String PATH = "/pay/dcep";
    }

    public interface ResultText {
        String SUCCESS = "success";
        String FAIL = "fail";
        String CANCEL = "cancel";
        String TIMEOUT = "timeout";
    }

    public interface PaymentChannelType {
        /**
         * Upper snake case, like the top-level payment type strings.
         */
        String GATEWAY = "GATEWAY";
        String VIRTUAL_ACCOUNT = "VIRTUAL_ACCOUNT";
        String COUPON = "COUPON";
        String INTERNAL_ACCOUNT = "INTERNAL_ACCOUNT";
    }

    public interface ScenarioFlag {
        String VALUE_1 = "1";
        String VALUE_2 = "2";
    }

    public interface DeviceCode {
        String VALUE_0 = "0";
        String VALUE_1 = "1";
        String VALUE_2 = "2";
    }

    public interface ResultStatusFlag {
        String VALUE_0 = "0";
        String VALUE_1 = "1";
        String VALUE_2 = "2";
    }

    /**
     * 支付方式
     */
    public interface PaymentMethodType {
        /**
         * 支付宝app
         */
        String ALIPAY_APP = "ALIPAY_APP";
        /**
         * Repeats ALIPAY_APP, so comparisons against either give the same result.
         */
        String ALIPAY_APP_ALT = "ALIPAY_APP";
        /**
         * 微信app
         */
        String WECHAT_APP = "WECHAT_APP";
        /**
         * 借记卡
         */
        String DEBIT_CARD = "DEBIT_CARD";
        /**
         * 信用卡
         */
        String CREDIT_CARD = "CREDIT_CARD";
        /**
         * Vcoin支付
         */
        String VCOIN = "VCOIN";
        /**
         * 抵金券
         */
        String COUPON = "COUPON";
        /**
         * Equals the top-level VIVO_PAY_TYPE.
         */
        String VIVO_PAY = "VIVO_PAY";
    }

    public interface OptionCode5 {
        String VALUE_1 = "1";
        String VALUE_2 = "2";
        String VALUE_3 = "3";
        String VALUE_4 = "4";
        String VALUE_5 = "5";
    }

    public interface Step4Code {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }

    public interface ErrorLevel {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
    }

    public interface SignedCode {
        /**
         * The only group with a negative value.
         */
        int VALUE_NEG_1 = -1;
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }

    public interface Code8 {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
        int VALUE_6 = 6;
        int VALUE_7 = 7;
    }

    public interface Index10 {
        /**
         * Starts at 1. Used directly as array indexes, these skip slot 0, and VALUE_10 needs an
         * array of length 11.
         */
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
        int VALUE_6 = 6;
        int VALUE_7 = 7;
        int VALUE_8 = 8;
        int VALUE_9 = 9;
        int VALUE_10 = 10;
    }
}
