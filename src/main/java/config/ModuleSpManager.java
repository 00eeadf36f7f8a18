/*
 * Holds a private log tag and a version constant of 0.
 */
package config;

import com.vivo.vcodecommon.RuleUtil;

public final class ModuleSpManager {

    private static final String logTag = RuleUtil.genTag("ModuleSPManager");

    public static final int version = 0;

}
