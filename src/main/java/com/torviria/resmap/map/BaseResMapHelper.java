/*
 * Maps a resource id to a substitute id by name. Subclasses supply getTargetResName, and getMapId
 * resolves that name within the original id's type and package. Hits are cached in targetResMap
 * and misses in noTargetResMap, so each id is resolved by name at most once.
 */
package com.torviria.resmap.map;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.torviria.core.utils.Logger;
import com.torviria.resmap.attr.ParserUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 资源Map默认代理类
 */
public abstract class BaseResMapHelper implements MapInterface {
    private static final String TAG = "BaseResMap";

    private final SparseIntArray targetResMap;

    private final Set<Integer> noTargetResMap;

    public BaseResMapHelper() {
        targetResMap = new SparseIntArray();
        noTargetResMap = new HashSet<>();
    }

    @Override
    public final int getMapId(Resources originResourses, int originId) {
        // Disabled mapping, ids rejected by ParserUtil, and ids already known to have no target
        // all return the original id unchanged.
        if (!enableMap() || !ParserUtil.isValidResId(originId) || noTargetResMap.contains(originId)) {
            return originId;
        }

        // SparseIntArray.get returns 0 for absent keys, and 0 is never a valid resource id, so 0
        // means not cached yet.
        int mapId = targetResMap.get(originId);
        // find in map
        if (mapId != 0) {
            return mapId;
        }

        String originName = originResourses.getResourceEntryName(originId);
        String targetResName = getTargetResName(originName);
        // no find target resource name
        if (TextUtils.isEmpty(targetResName)) {
            noTargetResMap.add(originId);
            return originId;
        }

        // The lookup uses the same type and package as the original: drawable btn_bg with target
        // name btn_bg_4_pad resolves to drawable btn_bg_4_pad; 0 means no such resource.
        int targetId = originResourses.getIdentifier(
            targetResName,
            originResourses.getResourceTypeName(originId),
            originResourses.getResourcePackageName(originId)
        );

        if (targetId != 0) {
            targetResMap.put(originId, targetId);
        } else {
            noTargetResMap.add(originId);
            targetId = originId;
        }

        if (Logger.enabled) {
            Logger.debug(TAG, new StringBuilder("getMapId(), resName:").append(originName).append(", target:").append(targetResName).append(",  find?:").append(targetId != originId).toString());
        }
        return targetId;
    }

    /**
     * 是否生效
     */
    public boolean enableMap() {
        return true;
    }

    /**
     * 获取适配后的资源名
     * 例如：xxxx_point_small_dot_sysdark
     */
    public abstract String getTargetResName(String orginName);
}
