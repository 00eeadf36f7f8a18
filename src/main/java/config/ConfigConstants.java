/*
 * Holds one shared ModuleSpManager instance for the config package.
 */
package config;

public abstract class ConfigConstants {

    public static final ModuleSpManager manager = new ModuleSpManager();
}
