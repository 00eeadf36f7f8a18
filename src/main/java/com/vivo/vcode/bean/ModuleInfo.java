package com.vivo.vcode.bean;

/**
 * A module that reports through the tracker: its id, version, package and type (1 and 2 are
 * apps, 3, 4 and 5 stand for groups of modules whose ids come from the server).
 */
public class ModuleInfo {
    private final String moduleId;
    private final String versionCode;
    private final String versionName;
    private final String pkgName;
    private final int type;

    /**
     * No field is checked: a null id or an unknown type is stored as given. For types 3 to 5,
     * moduleId names a group of modules whose ids come from the server.
     */
    public ModuleInfo(String moduleId, String versionCode, String versionName, String pkgName, int type) {
        this.moduleId = moduleId;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.pkgName = pkgName;
        this.type = type;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // Prints every field, the package name included.
        return "ModuleInfo[" + moduleId + ", " + versionCode + ", " + versionName + ", " + pkgName + ", " + type + "]";
    }
}
