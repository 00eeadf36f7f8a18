/*
 * Base for the config stores: each subclass supplies a file name and log tag, and the constructor
 * opens that file as the backing preferences. The store is either a MemoryPreferences or the app's
 * private SharedPreferences, depending on the memory optimization setting.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.io.SPUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import prefs.MemoryPreferences;

public abstract class ConfigSp {

    public final String spName;
    public final SharedPreferences prefs;

    public ConfigSp(String name) {
        Context context = TrackerConfigImpl.getInstance().getContext();
        // spName must be set before getSpFileName() is called below, because FnkConfigSp builds
        // its file name from spName.
        this.spName = name;
        prefs = (SystemUtil.isMemoryOptimization(context)) ? new MemoryPreferences(getSpFileName())
                : context.getSharedPreferences(getSpFileName(), Context.MODE_PRIVATE);
        SPUtils.moveSPData(context, prefs, getSpFileName(), "is_move_sp");
    }

    /**
     * 获取这个存工配置文件的名字
     **/
    public abstract String getSpFileName();

    /**
     * 获取这个sp所匹配的日志tag
     **/
    public abstract String getLogTag();

    /**
     * For example, module "abc" gives "updateTime_abc"; FnkConfigSp overrides this.
     */
    public String getUpdateTimeKey(String moduleId) {
        return "updateTime_" + moduleId;
    }
}
