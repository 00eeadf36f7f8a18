/*
 * Removes an uninstalled module's entry from the config preferences store ConfigSpManager returns
 * for its id, then logs it; when no store exists only the log line is written.
 */
package com.vivo.vcodeimpl.core;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import config.ConfigSp;
import config.ConfigSpManager;

/**
 * A module that is no longer installed: its stored config is removed.
 */
public final class ModuleUninstallHandler {
    private static final String TAG = RuleUtil.genTag("ModuleUninstall");
    private static final ModuleUninstallHandler INSTANCE = new ModuleUninstallHandler();

    public static ModuleUninstallHandler getInstance() {
        return INSTANCE;
    }

    public void handleUninstall(String moduleId) {
        ConfigSp sp = ConfigSpManager.getSpStore(moduleId);
        if (sp != null) {
            // apply writes to disk asynchronously, so the removal may not be persisted when this
            // method returns.
            sp.prefs.edit().remove(moduleId).apply();
        }
        LogUtil.i(TAG, "module uninstalled " + moduleId);
    }
}
