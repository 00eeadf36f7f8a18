/*
 * Helpers for the payment screens: fen and yuan conversion with BigDecimal, thousands grouping,
 * number parsing with zero defaults, layout unit conversion, toasts, talkback and countdown text
 * padding. The toasts and the large-font check read their context from BaseLib, so BaseLib.init
 * must have run first. Most conversions log errors and return a fallback value instead of
 * throwing.
 */
package com.vivo.wallet.pay.plugin.util.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import com.vivo.wallet.pay.plugin.model.OpenPlatformResponse;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public class PayUtil {
    private static final DecimalFormat df = new DecimalFormat("#,##0.00");
    private static final String TAG = "PayUtil";
    private static final float MAX_FONT_SCALE = 1.25f;
    private static final int NINE_MILLISECOND = 9;
    private static final int NINETY_NINE_MILLISECOND = 99;

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
     * + 0.5, which casts to 28. Zero or negative input returns 0.
     */
    public static int dp2px(Context context, float dpValue) {
        if (dpValue <= 0) {
            return 0;
        }

        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 分转元
     */
    public static String fenToYuan(long fen) {
        return fenToYuan(fen, true);
    }

    /**
     * 分转元
     *
     * @param showDigit 是否将小数显示到每3位时添加逗号
     */
    public static String fenToYuan(long fen, boolean showDigit) {
        try {
            BigDecimal bigDecimal = new BigDecimal(fen);
            // Dividing a whole number of fen by 100 at scale 2 is exact, so the rounding mode
            // never applies here: 123456 gives 1234.56, which becomes "1,234.56" when grouped.
            BigDecimal devideBigDecimal = bigDecimal.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
            if (showDigit) {
                return formatToThousands(devideBigDecimal.toString());
            }
            return devideBigDecimal.toString();
        } catch (Exception e) {
            PLog.e(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * 分转元，只保留最多两位小数
     */
    public static String fenToYuanMaxTwoDecimal(String fen) {
        if (TextUtils.isEmpty(fen)) {
            return "0.00";
        }
        // A non-numeric string throws NumberFormatException out of this method, unlike the
        // overloads that wrap their work in a try block.
        BigDecimal bigDecimal = new BigDecimal(fen);
        BigDecimal devideBigDecimal = bigDecimal.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
        double value = devideBigDecimal.doubleValue();
        // This local "#.##" pattern drops trailing zeros, so "150" gives "1.5" and "100" gives
        // "1".
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(value);
    }

    public static String fenToYuan(String fen) {
        // Empty input gives "0" with no decimals, whereas "5" gives "0.05".
        if (TextUtils.isEmpty(fen)) {
            return "0";
        }

        BigDecimal bigDecimal = new BigDecimal(fen);
        BigDecimal devideBigDecimal = bigDecimal.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
        return devideBigDecimal.toPlainString();
    }

    public static String fenToYuan(String fen, boolean isIncludeSeparator) {

        return fenToYuan(fen, 2, BigDecimal.ROUND_HALF_UP, isIncludeSeparator);
    }

    public static String fenToYuan(String fen, int scale, int roundingMode, boolean isIncludeSeparator) {

        try {
            BigDecimal bigDecimal = new BigDecimal(fen);
            // scale and roundingMode are passed straight to BigDecimal: with scale 0 and
            // ROUND_HALF_UP, "150" becomes 1.5, which rounds to 2. Any failure, including null or
            // non-numeric fen, returns "".
            BigDecimal devideBigDecimal = bigDecimal.divide(new BigDecimal(100), scale, roundingMode);
            if (isIncludeSeparator) {
                return formatToThousands(devideBigDecimal.toPlainString());
            }

            return devideBigDecimal.toPlainString();
        } catch (Exception e) {
            PLog.e(TAG, e.getMessage());
        }

        return "";
    }

    /**
     * 格式化数字，千位用逗号分隔
     */
    public static String formatToThousands(String amount) {
        try {
            Number number;
            // A decimal point selects double parsing, otherwise long; the shared pattern always
            // prints two decimals, so "1234" gives "1,234.00".
            if (amount.contains(".")) {
                number = Double.parseDouble(amount);
            } else {
                number = Long.parseLong(amount);
            }
            return df.format(number);
        } catch (Exception e) {
            PLog.d(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * 元转分
     */
    public static long yuanToFen(long yuan) {
        try {
            BigDecimal bigDecimal = new BigDecimal(yuan);
            BigDecimal multiplyBigDecimal = bigDecimal.multiply(new BigDecimal(100));
            // longValue does not check range, so a product outside the long range keeps only its
            // low-order 64 bits instead of failing. The value -1 is returned only after an
            // exception.
            return multiplyBigDecimal.longValue();
        } catch (Exception e) {
            PLog.e(TAG, e.getMessage());
        }
        return -1L;
    }

    public static String yuanToFen(String yuan) {
        try {
            BigDecimal bigDecimal = new BigDecimal(yuan);
            BigDecimal multiplyBigDecimal = bigDecimal.multiply(new BigDecimal(100));
            // setScale(0) without a rounding mode throws when a fraction of a fen remains: "1.50"
            // gives "150", while "1.005" gives 100.500, fails, and returns "".
            return multiplyBigDecimal.setScale(0).toPlainString();
        } catch (Exception e) {
            PLog.e(TAG, e.getMessage());
        }
        return "";
    }

    public static void toastShow(int resId) {
        Toast.makeText(BaseLib.getContext(), BaseLib.getContext().getResources()
                .getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void toastShow(CharSequence cs) {
        if (TextUtils.isEmpty(cs)) {
            return;
        }
        Toast.makeText(BaseLib.getContext(), cs, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns 0 for null, empty or non-numeric input, so a parsed "0" looks the same as a failure.
     */
    public static int parseIntWithZeroDefault(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {
            PLog.e(TAG, "parseIntWithZeroDefault:", e);
        }

        return result;
    }

    public static int parseIntWithZeroDefault(String tag, String value) {
        int result = 0;
        if (TextUtils.isEmpty(value)) {
            return result;
        }
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {
            PLog.e(tag, e.getMessage());
        }

        return result;
    }

    public static double parseDouble(String tag, String value) {
        double result = 0;
        try {
            result = Double.parseDouble(value);
        } catch (Exception e) {
            PLog.e(tag, e.getMessage());
        }

        return result;
    }

    public static void handlePriceTvTalkBack(TextView priceTv) {
        if (priceTv == null) {
            return;
        }
        // The delegate reads the text each time the node is built, so later text changes are still
        // announced with the unit appended.
        ViewCompat.setAccessibilityDelegate(priceTv, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (priceTv.getText() != null) {
                    String price = priceTv.getText().toString();
                    if (!TextUtils.isEmpty(price)) {
                        // 读屏时在价格后追加单位
                        info.setContentDescription(price + "元");
                    }
                }
            }
        });
    }


    public static boolean canScroll(ViewGroup viewGroup, int dragYOffset) {
        if (viewGroup.getChildCount() > 0) {
            View rootView = viewGroup.getChildAt(0);
            // The cast requires the first child to use FrameLayout.LayoutParams. Example: a child
            // 1000 px high with 20 px top and bottom margins and dragYOffset 100 gives 940, so a
            // 1000 px container with no padding reports false.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            int estimateContentViewHeight = rootView.getHeight() + layoutParams.topMargin + layoutParams.bottomMargin - dragYOffset;
            int showHeight = viewGroup.getHeight() - viewGroup.getPaddingTop() - viewGroup.getPaddingBottom();
            return estimateContentViewHeight > showHeight;
        }
        return false;
    }

    public static String formatNum(int num) {
        // Single digits get a leading zero: 5 gives "05", and 12 stays "12".
        if (num < 10) {
            return "0" + num;
        }

        return String.valueOf(num);
    }

    public static String formatMillisecond(int milliSecond) {
        String milliSecondStr;
        // Keeps two digits for 0 to 999 ms: 456 gives "45" because integer division drops the last
        // digit, 7 gives "07", and 50 stays "50".
        if (milliSecond > NINETY_NINE_MILLISECOND) {
            milliSecondStr = String.valueOf(milliSecond / 10);
        } else if (milliSecond <= NINE_MILLISECOND) {
            milliSecondStr = "0" + milliSecond;
        } else {
            milliSecondStr = String.valueOf(milliSecond);
        }
        return milliSecondStr;
    }

    /**
     * 大字体模式兼容逻辑
     *
     * @return true表示大字体
     */
    public static boolean isShowLargeFont() {
        float fontScale = BaseLib.getContext().getResources().getConfiguration().fontScale;
        PLog.d(TAG, "isLargeFont fontScale:" + fontScale);
        // Only scales strictly above 1.25 count as large, so a scale of exactly 1.25 returns
        // false.
        if (fontScale > MAX_FONT_SCALE) {
            return true;
        }
        return false;
    }

    public static float sp2px(Context context, float spValue) {
        if (spValue <= 0) {
            return 0;
        }
        // Unlike dp2px, the result is not rounded, and scaledDensity includes the user's font size
        // setting.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return spValue * fontScale;
    }

    /**
     * 是否需要重新请求下单
     */
    public static boolean needRetryOrderRequest(OpenPlatformResponse res) {
        // A null response, or a code equal to this literal, asks for the order request to be sent
        // again; every other code, including null, gives false.
        if (res == null || "99999999".equals(res.getCode())) {
            return true;
        }
        return false;
    }
}
