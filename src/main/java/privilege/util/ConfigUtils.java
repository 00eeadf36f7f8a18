/*
 * Decides whether a feature may be used and keeps per-feature limits and daily usage.
 * getPrivilegeLimit reads privilegeCache first. Otherwise it reads the MMKV key that recordUsage
 * writes, built as privilege_ plus the feature key plus a vip or free suffix. Daily counts are
 * stored only for two feature keys, and only when their period matches todayKey.
 */
package privilege.util;

import app.storage.ComponentBridge;
import app.util2.AppHolder;

import com.elvoza.puddingvoice.PuddingApp;
import com.elvoza.puddingvoice.bean.PrivilegeBean;
import com.elvoza.puddingvoice.bean.PrivilegeDetail;
import com.elvoza.puddingvoice.bean.PrivilegeUsageBean;
import com.elvoza.puddingvoice.bean.User;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import com.elvoza.puddingvoice.db.AppDatabase;

public abstract class ConfigUtils {

	public static final HashMap<String, PrivilegeBean> privilegeCache = new HashMap<>();

	/**
	 * 检查是否可以使用该功能
	 */
	public static boolean isAllowed(PrivilegeUsageBean usage) {
		if (usage == null) {
			return true;
		}
		int limitValue = usage.getLimitValue();
		int remaining = usage.getRemaining();
		// A -1 in either field means unlimited, so the check passes whatever the other value is;
		// otherwise zero or less remaining blocks use.
		if (limitValue == -1 || remaining == -1) {
			return true;
		}
		return remaining > 0;
	}

	public static int getPrivilegeLimit(String featureKey, boolean isVip, int defaultValue) {
		PrivilegeBean privilege = privilegeCache.get(featureKey);
		if (privilege != null) {
			PrivilegeDetail detail = isVip ? privilege.getVip() : privilege.getFree();
			if (detail != null) {
				return detail.getLimitValue();
			}
		}
		String key = "privilege_" + featureKey + (isVip ? "_vip_value" : "_free_value");
		// Integer.MIN_VALUE marks a missing entry, so a stored MIN_VALUE also falls back to
		// defaultValue.
		int cached = ((MMKV) ComponentBridge.sharedStore.target).decodeInt(key, Integer.MIN_VALUE);
		return cached != Integer.MIN_VALUE ? cached : defaultValue;
	}

	public static String todayKey() {
		return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
	}

	public static boolean isVip() {
		PuddingApp app = AppHolder.app;
		if (app != null) {
			User user = AppDatabase.currentUser(app);
			// Any user type of zero or more counts as VIP; no app or no current user means not
			// VIP.
			if (user != null && user.getUserType() >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 本地记录使用量
	 */
	public static void recordUsage(PrivilegeUsageBean usage) {
		if (usage == null) {
			return;
		}
		String featureKey = usage.getFeatureKey();
		if ("asr_daily_count".equals(featureKey)) {
			String periodKey = usage.getPeriodKey();
			if (periodKey != null && !periodKey.isEmpty()) {
				String today = todayKey();
				// Dashes are stripped so a dashed period key matches the yyyyMMdd form; a mismatch
				// skips the count.
				if (today.equals(periodKey.replace("-", ""))) {
					ComponentBridge.sharedStore.putString("daily_asr_date", today);
					// putInt takes the value before the key; negative used counts are stored as 0.
					ComponentBridge.sharedStore.putInt(usage.getUsed() >= 0 ? usage.getUsed() : 0, "daily_asr_count");
				}
			}
		} else if ("text_optimize_daily".equals(featureKey)) {
			String periodKey = usage.getPeriodKey();
			if (periodKey != null && !periodKey.isEmpty()) {
				String today = todayKey();
				if (today.equals(periodKey.replace("-", ""))) {
					ComponentBridge.sharedStore.putString("daily_optimize_date", today);
					ComponentBridge.sharedStore.putInt(usage.getUsed() >= 0 ? usage.getUsed() : 0, "daily_optimize_count");
				}
			}
		}
		// The limit is stored for every non-null usage, under the suffix for the current VIP
		// state, e.g. privilege_asr_daily_count_vip_value.
		String featureKey2 = isVip() ? "_vip_value" : "_free_value";
		ComponentBridge.sharedStore.putInt(usage.getLimitValue(), "privilege_" + featureKey + featureKey2);
	}

}
