/*
 * Shares one app-private preferences file among the vcode helpers.
 */
package app.vcode;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.vcodeimpl.TrackerConfigImpl;

/*
 * vcode 内部存储工具类
 */
public abstract class VcodePrefs
{
    private static final String FILE_NAME = "vcode_impl_common";

    /**
     * Opened during class initialization, so TrackerConfigImpl must already hold a context when
     * VcodePrefs is first touched.
     */
    public final static SharedPreferences prefs = TrackerConfigImpl.getInstance().getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
}
