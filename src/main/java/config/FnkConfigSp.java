/*
 * Config store with one preferences file per module name. For example, spName "A" gives the file
 * FNKConfigs-A and a log tag ending in "-A".
 */
package config;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.core.CoreInfo;

public final class FnkConfigSp extends ConfigSp {


    public static final String logTag = RuleUtil.genTag("FNKConfigSP");


    public FnkConfigSp(String spName) {
        super(spName);
    }

    @Override
    public String getSpFileName() {
        return "FNKConfigs-" + spName;
    }

    @Override
    public String getLogTag() {
        return logTag + "-" + spName;
    }


    @Override
    public String getUpdateTimeKey(String moduleId) {
        // FNK 这里持有了多个module的信息
        String moduleName = CoreInfo.getModuleName(moduleId, 0);
        // Uses the store-wide key updateTime_<spName> when moduleId resolves to "unknown" or
        // update times are shared; otherwise it keys by the resolved module name.
        if ("unknown".equals(moduleName) || CoreInfo.isSharedUpdateTime()) {
            return "updateTime_" + spName;
        }
        return "updateTime_" + moduleName;
    }
}
