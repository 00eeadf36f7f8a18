/*
 * Config store backed by the single preferences file AppConfigs with a fixed log tag; the module
 * name passed in changes neither.
 */
package config;

import com.vivo.vcodecommon.RuleUtil;

public final class AppConfigSp extends ConfigSp {

    public static final String logTag = RuleUtil.genTag("AppConfigSP");

    public AppConfigSp(String spName) {
        super(spName);
    }

    @Override
    public String getSpFileName() {
        return "AppConfigs";
    }

    @Override
    public String getLogTag() {
        return logTag;
    }
}
