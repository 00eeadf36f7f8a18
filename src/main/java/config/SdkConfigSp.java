/*
 * Config store backed by the single preferences file SdkConfigs with a fixed log tag; the module
 * name passed in changes neither.
 */
package config;

import com.vivo.vcodecommon.RuleUtil;

public final class SdkConfigSp extends ConfigSp {

    public static final String logTag = RuleUtil.genTag("SdkConfigSP");

    public SdkConfigSp(String spName) {
        super(spName);
    }

    @Override
    public String getSpFileName() {
        return "SdkConfigs";
    }

    @Override
    public String getLogTag() {
        return logTag;
    }


}
