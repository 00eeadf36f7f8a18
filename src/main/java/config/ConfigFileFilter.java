/*
 * Picks out the preferences XML files written by the config stores: AppConfigs.xml,
 * SdkConfigs.xml, and any FNKConfigs- file.
 */
package config;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

public final class ConfigFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        // Android saves each preferences file as its name plus ".xml", so these match the three
        // store types; a null or empty name is rejected.
        return !TextUtils.isEmpty(filename) && (filename.equals("AppConfigs.xml")
                || filename.equals("SdkConfigs.xml")
                || filename.startsWith("FNKConfigs-"));
    }
}
