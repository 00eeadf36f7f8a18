/*
 * Holds analytics reporting settings in a fixed array of slots, where a null slot means the
 * setting was never set and each getter then supplies its own default. A builder fills the slots
 * through chained setters, and build() copies the array into a new Config. newBuilder() works the
 * other way: it copies a Config's slots into a fresh builder so they can be edited without
 * changing the source. Report urls live in per-key maps inside four of the slots, with "phone" as
 * the key when none is given. merge overlays another Config's set slots, and toString and
 * simpleInfo render the slots as text.
 */
package com.vivo.analytics.config;

import android.text.TextUtils;

import com.vivo.analytics.SdkCryptoMarker;
import com.vivo.analytics.core.utils.CommonUtils;
import com.vivo.analytics.core.utils.NetUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

@SdkCryptoMarker
public class Config {
    public static final int NET_NONE = -1;
    public static final int NET_NO_LIMIT = 0;
    public static final int NET_WIFI = 1;
    public static final String TYPE_FOLD_ABLE = "foldable";
    public static final String TYPE_PAD = "tablet";
    /**
     * Same literal as the default key that the one-argument url setters and getters use.
     */
    public static final String TYPE_PHONE = "phone";
    /**
     * One slot per setting, laid out by the index constants in BuilderImpl. A Config made by a
     * builder has 25 slots.
     */
    private final Object[] values;

    /**
     * Each override only narrows the return type to Builder so that chains keep this type; the
     * cast holds because every BuilderImpl setter returns this.
     * setH5IdentifiersStandardByMainAppId and setReportEnableWhenNetworkUnavailable are not
     * overridden here, so chaining through them yields a BuilderImpl.
     */
    @Deprecated
    @SdkCryptoMarker
    public static final class Builder extends BuilderImpl {
        @Deprecated
        public Builder() {
            super();
        }

        @Deprecated
        public Builder(Config config) {
            super(config);
        }

        @Override
        @Deprecated
        public Builder setBatteryChargingReportOnlyWifi(boolean z) {
            return (Builder) super.setBatteryChargingReportOnlyWifi(z);
        }

        @Override
        @Deprecated
        public Builder setCustomPackageName(String str) {
            return (Builder) super.setCustomPackageName(str);
        }

        @Override
        @Deprecated
        public Builder setDefaultIdentifiersEnable(boolean z) {
            return (Builder) super.setDefaultIdentifiersEnable(z);
        }

        @Override
        @Deprecated
        public Builder setEncryptEnable(boolean z) {
            return (Builder) super.setEncryptEnable(z);
        }

        @Override
        @Deprecated
        public Builder setIdTransformEnable(boolean z) {
            return (Builder) super.setIdTransformEnable(z);
        }

        @Override
        @Deprecated
        public Builder setIdentifiers(int i) {
            return (Builder) super.setIdentifiers(i);
        }

        @Override
        @Deprecated
        public Builder setImdMergeReportEnable(boolean z) {
            return (Builder) super.setImdMergeReportEnable(z);
        }

        @Override
        @Deprecated
        public Builder setLowPowerThreshold(int i) {
            return (Builder) super.setLowPowerThreshold(i);
        }

        @Override
        @Deprecated
        public Builder setOnlyWifiReport(boolean z) {
            return (Builder) super.setOnlyWifiReport(z);
        }

        @Override
        @Deprecated
        public Builder setOverseaIdentifiers(int i) {
            return (Builder) super.setOverseaIdentifiers(i);
        }

        @Override
        @Deprecated
        public Builder setReportEnable(boolean z) {
            return (Builder) super.setReportEnable(z);
        }

        @Override
        @Deprecated
        public Builder setReportEnableWhenBatteryCharging(boolean z) {
            return (Builder) super.setReportEnableWhenBatteryCharging(z);
        }

        @Override
        @Deprecated
        public Builder setReportEnableWhenLowPower(boolean z) {
            return (Builder) super.setReportEnableWhenLowPower(z);
        }

        @Override
        @Deprecated
        public Builder setReportEnableWhenNetWorkChange(boolean z) {
            return (Builder) super.setReportEnableWhenNetWorkChange(z);
        }

        @Override
        @Deprecated
        public Builder setReportEnableWhenSavePower(boolean z) {
            return (Builder) super.setReportEnableWhenSavePower(z);
        }

        @Override
        @Deprecated
        public Builder setReportEnableWhenScreenOff(boolean z) {
            return (Builder) super.setReportEnableWhenScreenOff(z);
        }

        @Override
        @Deprecated
        public Builder setSharedReport(boolean z) {
            return (Builder) super.setSharedReport(z);
        }

        @Override
        @Deprecated
        public Builder setUseSessionTickets(boolean z) {
            return (Builder) super.setUseSessionTickets(z);
        }

        @Override
        @Deprecated
        public Builder setSingleDelayUrl(String str) {
            return (Builder) super.setSingleDelayUrl(str);
        }

        @Override
        @Deprecated
        public Builder setSingleImdUrl(String str) {
            return (Builder) super.setSingleImdUrl(str);
        }

        @Override
        @Deprecated
        public Builder setTraceDelayUrl(String str) {
            return (Builder) super.setTraceDelayUrl(str);
        }

        @Override
        @Deprecated
        public Builder setTraceImdUrl(String str) {
            return (Builder) super.setTraceImdUrl(str);
        }

        @Override
        @Deprecated
        public Builder setSingleDelayUrl(String str, String str2) {
            return (Builder) super.setSingleDelayUrl(str, str2);
        }

        @Override
        @Deprecated
        public Builder setSingleImdUrl(String str, String str2) {
            return (Builder) super.setSingleImdUrl(str, str2);
        }

        @Override
        @Deprecated
        public Config build() {
            return super.build();
        }

        @Override
        @Deprecated
        public Builder setTraceDelayUrl(String str, String str2) {
            return (Builder) super.setTraceDelayUrl(str, str2);
        }

        @Override
        @Deprecated
        public Builder setTraceImdUrl(String str, String str2) {
            return (Builder) super.setTraceImdUrl(str, str2);
        }
    }

    /**
     * Mutable holder of the slot array: each setter writes its own slot and returns this for
     * chaining, and build() snapshots the slots into a Config. The identifier setters OR into
     * their slot instead of replacing it, and the url setters add entries to their slot's map.
     */
    @SdkCryptoMarker
    public static class BuilderImpl {
        /**
         * Slot index for each setting. The setters and Config's getters use the same numbers as
         * literals, so any renumbering must be mirrored in those literals and in
         * Config.getValueName.
         */
        private static final int BATTERY_CHARGING_ONLY_WIFI = 20;
        private static final int CUSTOM_PACKAGE_NAME = 17;
        private static final int DEFAULT_IDENTIFIERS = 16;
        private static final int ENCRYPT_ENABLE = 21;
        private static final int H5_IDENTIFIERS_STANDARD_BY_MAIN_APPID = 23;
        private static final int IDENTIFIERS = 8;
        private static final int ID_TRANSFORM = 13;
        private static final int IMD_MERGE_REPORT = 18;
        private static final int LOW_POWER_THRESHOLD = 12;
        private static final int MAX_SIZE = 25;
        private static final int ONLY_WIFI = 5;
        private static final int OVERSEAS = 4;
        private static final int OVERSEA_IDENTIFIERS = 9;
        private static final int REPORT_ENABLE = 6;
        private static final int REPORT_ENABLE_BATTERY_CHARGING = 19;
        private static final int REPORT_ENABLE_LOW_POWER = 11;
        private static final int REPORT_ENABLE_NETWORK_CHANGE = 14;
        private static final int REPORT_ENABLE_SAVE_POWER = 10;
        private static final int REPORT_ENABLE_SCREEN_OFF = 7;
        private static final int SHARED_REPORT = 15;
        private static final int SINGLE_DELAY_URL = 1;
        private static final int SINGLE_IMD_URL = 0;
        private static final int TRACE_DELAY_URL = 3;
        private static final int TRACE_IMD_URL = 2;
        private static final int USE_SESSION_TICKETS = 22;
        private final Object[] values;

        public BuilderImpl() {
            // All slots start null, so every getter reports its default until a setter runs.
            this.values = new Object[25];
        }

        /**
         * Copies the array so edits through this builder never change the source Config. Url maps
         * are copied too, so setUrl on a copy leaves the original's map untouched.
         */
        public BuilderImpl(Config config) {
            this.values = Arrays.copyOf(config.values, config.values.length);
            for (int i = 0; i < this.values.length; i++) {
                if (this.values[i] instanceof Map) {
                    this.values[i] = new ConcurrentHashMap((Map) this.values[i]);
                }
            }
        }

        /**
         * Stores url under key in the map held by slot i, creating that map on first use. A null
         * or empty key or url leaves the slot untouched, which also keeps nulls out of the
         * ConcurrentHashMap, since that map type rejects null keys and values. A later call with
         * the same key replaces the earlier url.
         */
        private void setUrl(int i, String key, String url) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(url)) {
                Object obj = this.values[i];
                if (obj instanceof Map) {
                    ((Map) obj).put(key, url);
                    return;
                }
                // Reached when the slot holds no map yet; 4 is only the initial capacity.
                ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap(4);
                this.values[i] = concurrentHashMap;
                concurrentHashMap.put(key, url);
            }
        }

        public Config build() {
            // Each call makes a separate Config, so one builder can produce several snapshots.
            return new Config(this);
        }

        public BuilderImpl setBatteryChargingReportOnlyWifi(boolean z) {
            this.values[20] = Boolean.valueOf(z);
            return this;
        }

        public BuilderImpl setCustomPackageName(String str) {
            this.values[17] = str;
            return this;
        }

        public BuilderImpl setDefaultIdentifiersEnable(boolean z) {
            this.values[16] = Boolean.valueOf(z);
            return this;
        }

        public BuilderImpl setEncryptEnable(boolean z) {
            this.values[21] = Boolean.valueOf(z);
            return this;
        }

        public BuilderImpl setH5IdentifiersStandardByMainAppId(int i) {
            // Autoboxed to Integer. Config reads it back through getH5IdentifiersMinVersion, which
            // gives Integer.MAX_VALUE when this was never called.
            this.values[23] = i;
            return this;
        }

        public BuilderImpl setIdTransformEnable(boolean z) {
            this.values[13] = Boolean.valueOf(z);
            return this;
        }

        /**
         * ORs the mask into the stored value instead of replacing it, so bits can be added but
         * never cleared through a builder. For example, setIdentifiers(1) followed by
         * setIdentifiers(16) leaves 17, which is MASK_IMEI | MASK_OAID. Even setIdentifiers(0)
         * marks the slot as set, which makes hasIdentifiers() true.
         */
        public BuilderImpl setIdentifiers(int i) {
            Object[] objArr = this.values;
            Object obj = objArr[8];
            // A null slot counts as 0 for the OR.
            objArr[8] = Integer.valueOf((obj != null ? ((Integer) obj).intValue() : 0) | i);
            return this;
        }

        public BuilderImpl setImdMergeReportEnable(boolean z) {
            this.values[18] = Boolean.valueOf(z);
            return this;
        }

        /**
         * Clamps to the range 0..70 before storing: -5 becomes 0, 90 becomes 70, and 35 stays 35.
         * When never set, getLowPowerThreshold returns 20.
         */
        public BuilderImpl setLowPowerThreshold(int i) {
            int i2;
            if (i < 0) {
                i2 = 0;
            } else {
                i2 = i > 70 ? 70 : i;
            }
            this.values[12] = Integer.valueOf(i2);
            return this;
        }

        public BuilderImpl setOnlyWifiReport(boolean z) {
            this.values[5] = Boolean.valueOf(z);
            return this;
        }

        /**
         * Same accumulate-by-OR rule as setIdentifiers, applied to slot 9.
         */
        public BuilderImpl setOverseaIdentifiers(int i) {
            Object[] objArr = this.values;
            Object obj = objArr[9];
            objArr[9] = Integer.valueOf((obj != null ? ((Integer) obj).intValue() : 0) | i);
            return this;
        }

        public BuilderImpl setReportEnable(boolean z) {
            this.values[6] = Boolean.valueOf(z);
            return this;
        }

        public BuilderImpl setReportEnableWhenBatteryCharging(boolean z) {
            this.values[19] = Boolean.valueOf(z);
            return this;
        }

        public BuilderImpl setReportEnableWhenLowPower(boolean z) {
            this.values[11] = Boolean.valueOf(z);
            return this;
        }

        public BuilderImpl setReportEnableWhenNetWorkChange(boolean z) {
            this.values[14] = Boolean.valueOf(z);
            return this;
        }

        /**
         * Nothing is stored in the slot array. The flag goes straight to a static NetUtils call
         * when this setter runs, not at build(), so it is not carried by copies, merges or
         * toString output.
         */
        public BuilderImpl setReportEnableWhenNetworkUnavailable(boolean z) {
            NetUtils.setDisableNetworkDecide(z);
            return this;
        }

        public BuilderImpl setReportEnableWhenSavePower(boolean z) {
            this.values[10] = Boolean.valueOf(z);
            return this;
        }

        public BuilderImpl setReportEnableWhenScreenOff(boolean z) {
            this.values[7] = Boolean.valueOf(z);
            return this;
        }

        public BuilderImpl setSharedReport(boolean z) {
            this.values[15] = Boolean.valueOf(z);
            return this;
        }

        public BuilderImpl setUseSessionTickets(boolean z) {
            this.values[22] = Boolean.valueOf(z);
            return this;
        }

        /**
         * The one-argument url setters file the url under the "phone" key, which is the same value
         * as TYPE_PHONE.
         */
        public BuilderImpl setSingleDelayUrl(String str) {
            return setSingleDelayUrl("phone", str);
        }

        public BuilderImpl setSingleImdUrl(String str) {
            return setSingleImdUrl("phone", str);
        }

        public BuilderImpl setTraceDelayUrl(String str) {
            return setTraceDelayUrl("phone", str);
        }

        public BuilderImpl setTraceImdUrl(String str) {
            return setTraceImdUrl("phone", str);
        }

        /**
         * Slot 1 holds single delay urls, and slots 0, 2 and 3 hold the other three kinds; each is
         * a map keyed by the key string passed in.
         */
        public BuilderImpl setSingleDelayUrl(String key, String url) {
            setUrl(1, key, url);
            return this;
        }

        public BuilderImpl setSingleImdUrl(String key, String url) {
            setUrl(0, key, url);
            return this;
        }

        public BuilderImpl setTraceDelayUrl(String key, String url) {
            setUrl(3, key, url);
            return this;
        }

        public BuilderImpl setTraceImdUrl(String key, String url) {
            setUrl(2, key, url);
            return this;
        }
    }

    /**
     * Makes a shallow copy: later scalar setter calls on the builder do not affect this Config,
     * but the url maps are the same objects. A url added through the builder after build()
     * therefore also shows up here.
     */
    public Config(BuilderImpl builderImpl) {
        this.values = Arrays.copyOf(builderImpl.values, builderImpl.values.length);
    }

    /**
     * Returns the url stored under key in slot i. It returns "" when the key is null or empty, the
     * slot holds no map, the entry is missing or not a String, or the stored url is empty, so the
     * result is never null. For example, with only "phone" set, getUrl(0, "tablet") gives "".
     */
    private String getUrl(int i, String str) {
        Object obj = this.values[i];
        String str2 = (TextUtils.isEmpty(str) || !(obj instanceof Map) || !(((Map) obj).get(str) instanceof String)) ? "" : (String) ((Map) obj).get(str);
        return !TextUtils.isEmpty(str2) ? str2 : "";
    }

    /**
     * Gives the value that toString prints for slot i. The identifier slots 8 and 9 go through
     * CommonUtils.describeIdentifierFlags on their getter values; every other slot is returned as
     * stored.
     */
    private Object getValue(int i) {
        if (i == 8) {
            return CommonUtils.describeIdentifierFlags(getIdentifiers());
        }
        if (i != 9) {
            return this.values[i];
        }
        return CommonUtils.describeIdentifierFlags(getOverseaIdentifiers());
    }

    /**
     * Maps a slot index to the label that toString prints. Any index without a case falls through
     * all the nested switches and prints as its own number, so slot 23 shows as "23".
     */
    private String getValueName(int i) {
        switch (i) {
            case 9:
                return "overseaIdentifiers";
            case 13:
                return "idTransform";
            case 14:
                return "reportEnableNetworkChange";
            case 15:
                return "sharedReport";
            case 16:
                return "defaultIdentifiers";
            case 17:
                return "customPackage";
            case 18:
                return "ImmMergeReport";
            case 19:
                return "reportEnableBatteryCharging";
            case 20:
                return "batteryChargingOnlyWifi";
            case 21:
                return "encryptEnable";
            case 22:
                return "useSessionTickets";
            default:
                switch (i) {
                    case 5:
                        return "onlyWifi";
                    case 6:
                        return "reportEnable";
                    case 7:
                        return "reportEnableScreenOff";
                    case 8:
                        return "identifiers";
                    default:
                        switch (i) {
                            case 10:
                                return "reportEnableSavePower";
                            case 11:
                                return "reportEnableLowPower";
                            case 12:
                                return "lowPowerThreshold";
                            default:
                                switch (i) {
                                    case 0:
                                        return "singleImmUrl";
                                    case 1:
                                        return "singleDelayUrl";
                                    case 2:
                                        return "traceImmUrl";
                                    case 3:
                                        return "traceDelayUrl";
                                    default:
                                        return String.valueOf(i);
                                }
                        }
                }
        }
    }

    /**
     * Unset returns an empty string, never null.
     */
    public String getCustomPackageName() {
        return (String) Optional.ofNullable((String)this.values[17]).orElse("");
    }

    /**
     * Unset returns Integer.MAX_VALUE, the largest int.
     */
    public int getH5IdentifiersMinVersion() {
        return (Integer)Optional.ofNullable((Integer)this.values[23]).orElse(Integer.MAX_VALUE);
    }

    /**
     * Defaults for unset booleans differ per setting. BatteryChargingReportOnlyWifi,
     * DefaultIdentifiersEnable, ReportEnable, UseSessionTickets and the screen-off, save-power,
     * network-change and low-power flags default to true. IdTransform, Encrypt, OnlyWifiReport,
     * SharedReport and the battery-charging flag default to false.
     */
    public boolean getIdTransformEnable() {
        return ((Boolean)Optional.ofNullable((Boolean)this.values[13]).orElse(false));
    }

    /**
     * Returns 0 (no bits) when unset; hasIdentifiers tells this apart from an explicitly stored 0.
     */
    public int getIdentifiers() {
        return (Integer) Optional.ofNullable((Integer)this.values[8]).orElse(0);
    }

    public int getLowPowerThreshold() {
        return ((Integer)Optional.ofNullable((Integer)this.values[12]).orElse(20));
    }

    public int getOverseaIdentifiers() {
        return (Integer) Optional.ofNullable((Integer)this.values[9]).orElse(0);
    }

    public String getSingleDelayUrl() {
        return getSingleDelayUrl("phone");
    }

    public String getSingleImdUrl() {
        return getSingleImdUrl("phone");
    }

    public String getTraceDelayUrl() {
        return getTraceDelayUrl("phone");
    }

    public String getTraceImdUrl() {
        return getTraceImdUrl("phone");
    }

    /**
     * True once setIdentifiers has been called at all, even with 0, or once a merged Config
     * carried the slot.
     */
    public boolean hasIdentifiers() {
        return this.values[8] != null;
    }

    public boolean hasOverseaIdentifiers() {
        return this.values[9] != null;
    }

    public boolean isBatteryChargingReportOnlyWifi() {
        return ((Boolean)Optional.ofNullable((Boolean)this.values[20]).orElse(true));
    }

    public boolean isDefaultIdentifiersEnable() {
        return ((Boolean)Optional.ofNullable((Boolean)this.values[16]).orElse(true));
    }

    public boolean isEncryptEnable() {
        return ((Boolean)Optional.ofNullable((Boolean)this.values[21]).orElse(false));
    }

    // 2 when unset, otherwise 1 for enabled and 0 for disabled
    public int isImdMergeReportEnable() {
        return (Integer) Optional.ofNullable((Boolean)this.values[18]).map(enabled -> enabled ? 1 : 0).orElse(2);
    }

    public boolean isOnlyWifiReport() {
        return ((Boolean)Optional.ofNullable((Boolean)this.values[5]).orElse(false));
    }

    public boolean isReportEnable() {
        return ((Boolean)Optional.ofNullable((Boolean)this.values[6]).orElse(true));
    }

    public boolean isReportEnableWhenBatteryCharging() {
        return ((Boolean)Optional.ofNullable((Boolean)this.values[19]).orElse(false));
    }

    public boolean isReportEnableWhenLowPower() {
        return ((Boolean)Optional.ofNullable((Boolean)this.values[11]).orElse(true));
    }

    public boolean isReportEnableWhenNetWorkChange() {
        return ((Boolean)Optional.ofNullable((Boolean)this.values[14]).orElse(true));
    }

    public boolean isReportEnableWhenSavePower() {
        return ((Boolean)Optional.ofNullable((Boolean)this.values[10]).orElse(true));
    }

    public boolean isReportEnableWhenScreenOff() {
        return ((Boolean)Optional.ofNullable((Boolean)this.values[7]).orElse(true));
    }

    public boolean isSharedReport() {
        return ((Boolean)Optional.ofNullable((Boolean)this.values[15]).orElse(false));
    }

    public boolean isUseSessionTickets() {
        return ((Boolean)Optional.ofNullable((Boolean)this.values[22]).orElse(true));
    }

    /**
     * Overlays config onto this one slot by slot. Each non-null slot of config replaces the same
     * slot here, and null slots leave this Config's values alone, so merge can set values but
     * never unset them. Url maps are taken by reference, so afterwards both Configs share them.
     * For example, if this has reportEnable false and onlyWifi true, and config has only
     * reportEnable true, the result has both true. A null config is ignored. Indexing relies on
     * both arrays having the same length.
     */
    public void merge(Config config) {
        if (config != null) {
            int i = 0;
            while (true) {
                Object[] objArr = config.values;
                if (i < objArr.length) {
                    Object obj = objArr[i];
                    if (obj != null) {
                        this.values[i] = obj;
                    }
                    i++;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Returns the deprecated Builder, seeded with a copy of this Config's slots and typed as
     * BuilderImpl; GlobalConfig overrides this to return its own builder.
     */
    public BuilderImpl newBuilder() {
        return new Builder(this);
    }

    /**
     * Unlike toString, this always prints the same fixed set of settings and uses getter defaults
     * for unset ones, so an unset reportEnable shows as true. Identifier masks are rendered
     * through CommonUtils.toHexLabel.
     */
    public final String simpleInfo() {
        StringBuilder indentifiers = new StringBuilder();
        indentifiers.append("<");
        indentifiers.append("identifiers: ").append(CommonUtils.toHexLabel(getIdentifiers()));
        indentifiers.append(", overseaIdentifiers: ").append(CommonUtils.toHexLabel(getOverseaIdentifiers()));
        indentifiers.append(", isReportEnable:").append(isReportEnable());
        indentifiers.append(", isOnlyWifiReport:").append(isOnlyWifiReport());
        indentifiers.append(", isReportEnableWhenScreenOff:").append(isReportEnableWhenScreenOff());
        indentifiers.append(", isReportEnableWhenSavePower:").append(isReportEnableWhenSavePower());
        indentifiers.append(", isReportEnableWhenNetWorkChange:").append(isReportEnableWhenNetWorkChange());
        indentifiers.append(", isReportEnableWhenBatteryCharging:").append(isReportEnableWhenBatteryCharging());
        indentifiers.append(", isBatteryChargingReportOnlyWifi:").append(isBatteryChargingReportOnlyWifi());
        indentifiers.append(">");
        return indentifiers.toString();
    }

    /**
     * Lists only the set slots, in index order, as name:value pairs separated by ", ". The counter
     * i tracks pairs already written, so the first pair gets no separator. For example, with only
     * reportEnable false and lowPowerThreshold 30 set, the output is <reportEnable:false,
     * lowPowerThreshold:30>.
     */
    @Override
    public final String toString() {
        StringBuilder config = new StringBuilder();
        config.append("<");
        int j = 0;
        int i = 0;
        while (true) {
            Object[] objArr = this.values;
            if (j >= objArr.length) {
                config.append(">");
                return config.toString();
            }
            if (objArr[j] != null) {
                config.append(i > 0 ? ", " : "");
                config.append(getValueName(j)).append(":").append(getValue(j));
                i++;
            }
            j++;
        }
    }

    /**
     * Looks up the single delay url for one key; getUrl lists the cases that give "".
     */
    public String getSingleDelayUrl(String str) {
        return getUrl(1, str);
    }

    public String getSingleImdUrl(String str) {
        return getUrl(0, str);
    }

    public String getTraceDelayUrl(String str) {
        return getUrl(3, str);
    }

    public String getTraceImdUrl(String str) {
        return getUrl(2, str);
    }
}
