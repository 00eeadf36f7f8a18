/*
 * Builds one comma-separated report line in a fixed order. It starts with the current time, then
 * the device model, then the token, then a fixed identifier pair, then primaryValue,
 * secondaryValue and tertiaryValue.
 */
package app.util;

import android.os.Build;

import androidx.work.x_2;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class ReportInfo {
    public String primaryValue;
    public String secondaryValue;
    public String tertiaryValue;
    public String token;

    // Comma-separated record; the last three values are cut to 20 characters.
    @Override
    public final String toString() {
        StringBuffer stringBuffer;
        String str = this.tertiaryValue;
        String str2 = this.secondaryValue;
        // A new formatter is made on each call and uses the default locale and time zone, giving
        // 17 digits down to milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        StringBuffer stringBuffer2 = new StringBuffer(simpleDateFormat.format(Calendar.getInstance().getTime()));
        stringBuffer2.append("," + Build.MODEL);
        // String concatenation writes a null token as the text "null".
        stringBuffer2.append("," + this.token);
        stringBuffer2.append(",APPSecuritySDK-ALIPAYSDK,3.4.0.202507280853");
        // The same rule holds for all three values. When x_2.f(value) is true or the value is
        // shorter than 20 characters, it is appended whole; otherwise only characters 0 to 19 are
        // kept. For example, a 25-character value adds 20 characters, while a 19-character value
        // adds all 19.
        stringBuffer2 = x_2.f(this.primaryValue) || this.primaryValue.length() < 20 ? new StringBuffer(stringBuffer2.append(",").append(this.primaryValue)) : new StringBuffer(stringBuffer2.append(",").append(this.primaryValue.substring(0, 20)));
        if (x_2.f(str2) || str2.length() < 20) {
            stringBuffer = new StringBuffer(stringBuffer2.append(",").append(str2));
        } else {
            stringBuffer = new StringBuffer(stringBuffer2.append(",").append(str2.substring(0, 20)));
        }
        if (x_2.f(str) || str.length() < 20) {
            return new StringBuffer(stringBuffer.append(",").append(str)).toString();
        }
        return new StringBuffer(stringBuffer.append(",").append(str.substring(0, 20))).toString();
    }
}
