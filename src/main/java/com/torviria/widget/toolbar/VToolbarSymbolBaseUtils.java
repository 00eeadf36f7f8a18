/*
 * Builds toolbar icon drawables from a symbol font, falling back to plain drawables when no symbol
 * can be made. Callers pass a drawable resource id; getSymbolInfo resolves it through the registry
 * of the VToolbarSymbolIconUtils singleton, getSymbolDrawable turns the found entry into
 * FontSymbolParams for FontSymbolHelper, and getSymbolDrawableSize measures the same glyph. Two
 * static flags, shared by every instance, are handed to each drawable creation. The registry map
 * lives in each instance and is filled through the synchronized putSymbolIconInfos, which the
 * singleton's constructor does before any lookup can reach it.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SizeF;

import com.torviria.core.utils.ScreenUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

import app.font.DeviceUtils2;
import app.view.ViewUtils;
import font.symbol.FontSymbolHelper;
import font.symbol.FontSymbolParams;
import com.torviria.core.utils.VThemeIconUtils;
import kotlin.reflect.BlurSupportUtils;

import java.util.HashMap;
import java.util.Map;

public class VToolbarSymbolBaseUtils {
    /**
     * Glyph values: VToolbarSymbolIconUtils registers these as each entry's unicode, which
     * getSymbolDrawable passes on as symbolGlyphIndex; they are per-instance, non-final fields.
     */
    int ICON_CODE_SAVE = 0x10305D;      //保存
    int ICON_CODE_EDIT = 0x103040;      //编辑
    int ICON_CODE_MENU = 0x10305A;      //菜单
    int ICON_CODE_BACK = 0x10305F;      //返回
    int ICON_CODE_SHARE = 0x103046;     //分享
    int ICON_CODE_MORE = 0x103011;      //多一些

    int ICON_CODE_TIMER = 0x10304D;     //计时器
    int ICON_CODE_UNLOCK = 0x103054;    //解锁
    int ICON_CODE_CONTACT = 0x103236;   //联系人
    int ICON_CODE_LIST = 0x103058;      //列表
    int ICON_CODE_SORT = 0x103059;      //排序
    int ICON_CODE_SCAN = 0x10304B;      //扫描
    int ICON_CODE_DELETE = 0x10305C;    //删除
    int ICON_CODE_PREVIOUS = 0x103043;  //上一个
    int ICON_CODE_NEXT = 0x103044;      //下一个
    int ICON_CODE_SETTINGS = 0x10303F;  //设置
    int ICON_CODE_VIDEO = 0x103057;     //视频
    int ICON_CODE_SEARCH = 0x103009;    //搜索
    int ICON_CODE_ADD = 0x103042;       //添加
    int ICON_CODE_COMPLETE = 0x103060;  //完成
    int ICON_CODE_MESSAGE = 0x103052;   //消息
    int ICON_CODE_OPTION = 0x103047;    //选项
    int ICON_CODE_CHOOSE = 0x103041;    //选择

    int ICON_CODE_EMAIL = 0x103055;     //邮件
    int ICON_CODE_VOICE = 0x10304E;     //声音
    int ICON_CODE_ADJUST_FONT = 0x103061;       //字体调整
    int ICON_CODE_CAMERA = 0x1030FD;     //相机
    int ICON_CODE_CONVERT_DOC = 0x10305E;   //转换DOC
    int ICON_CODE_DELIVERY = 0x103069;      //投递
    int ICON_CODE_DETAILS = 0x103068;      //详情
    int ICON_CODE_EXPORT = 0x10306E;    //导出
    int ICON_CODE_FILTER = 0x103064;    //筛选
    int ICON_CODE_FUN_DESC = 0x103045;    //功能提示
    int ICON_CODE_GAME_DATA = 0x10305B;    //游戏数据
    int ICON_CODE_HELP = 0x10306C;      //帮助
    int ICON_CODE_HISTORY = 0x10306D;   //历史
    int ICON_CODE_HOME = 0x10306A;      //主页
    int ICON_CODE_LABEL = 0x103062;     //标签
    int ICON_CODE_LIKE = 0x103067;      //喜欢
    int ICON_CODE_LISTEN_OFF = 0x103050;      //听关
    int ICON_CODE_LISTEN_ON = 0x10304F;      //听开
    int ICON_CODE_MUSIC_RECOGNIZER = 0x103063;      //音乐识别
    int ICON_CODE_PALACE_GRID = 0x103174;    //宫格
    int ICON_CODE_PICTURE = 0x103056;      //图片
    int ICON_CODE_PROJECTION_SCREEN = 0x103286;    //投影
    int ICON_CODE_SCAN_CARD = 0x10304C;    //扫描名片
    int ICON_CODE_SCHEDULE = 0x103065;      //日程
    int ICON_CODE_SHOP_CART = 0x103053;      //购物车
    int ICON_CODE_TRAFFIC_SWITCH = 0x103051;      //流量开关
    /**
     * Same value as ICON_CODE_EDIT, as the next line is for ICON_CODE_ADD, so entries built from
     * either name are equal when color, type and resource id also match.
     */
    int ICON_CODE_EDIT_MERG_OS = 0x103040;      //编辑
    int ICON_CODE_ADD_MERG_OS = 0x103042;      //添加
    int ICON_CODE_RING_BELL = 0x10306F;      //响铃
    int ICON_CODE_CLOSE_X = 0x103072;      //关闭X
    int ICON_CODE_MENU_STORE = 0x1036CA;    //菜单-应用商店

    /**
     * Shared by all instances; getSymbolDrawable reads both flags each time it creates a drawable,
     * so a change reaches only drawables created after it.
     */
    protected static boolean mIsAutoRefreshEnable = true;
    protected static boolean mIsFastDraw = false;

    private static final int VTOOLBAR_PAD_DEFAULT_SYMBOL_SIZE = 18;
    /**
     * Each entry is its own key, so VToolbarSymbolIconInfo equality decides which registrations
     * replace each other, and an entry's hashed fields must not change while it is stored.
     */
    protected final Map<VToolbarSymbolIconInfo, VToolbarSymbolIconInfo> defaultIconMaps = new HashMap<>();

    /**
     * Always consults the singleton's registry, not this instance's map, so entries put into any
     * other instance are never found here.
     */
    private VToolbarSymbolIconInfo getSymbolInfo(int iconCode) {
        return VToolbarSymbolIconUtils.get().getSymbolIconInfo(iconCode);
    }

    /**
     * Resets the weight to the VTOOLBAR_ICON_SLIDE value and then redraws; anything
     * isSymbolDrawable rejects, null included, is left untouched.
     */
    public static void invalidSymbolDrawable(Drawable drawable) {
        if (!isSymbolDrawable(drawable)) {
            return;
        }
        FontSymbolHelper.getInstance().setWght(SymbolType.VTOOLBAR_ICON_SLIDE.getWght(), drawable);
        drawable.invalidateSelf();
    }

    public static boolean isAutoRefreshEnable() {
        return mIsAutoRefreshEnable;
    }

    public static boolean isFastDraw() {
        return mIsFastDraw;
    }

    /**
     * Matches by class-name substring, so any class whose name contains FontSymbolDrawable
     * qualifies.
     */
    public static boolean isSymbolDrawable(Object object) {
        if (object != null) {
            if (object.getClass().getName().contains("FontSymbolDrawable")) {
                return true;
            }
        }
        return false;
    }
    public static void setAutoRefreshEnable(boolean autoRefreshEnable) {
        mIsAutoRefreshEnable = autoRefreshEnable;
    }

    public static void setFastDraw(boolean fastDraw) {
        mIsFastDraw = fastDraw;
    }

    /**
     * Ids rejected by VToolbarDefaultIconBaseUtils.isIconCode give null; otherwise a null or
     * non-symbol result from the singleton falls through to getFallbackDrawable, since
     * isSymbolDrawable(null) is false.
     */
    public Drawable getDrawableForId(Context context, int iconCode, boolean flag) {
        if(!VToolbarDefaultIconBaseUtils.isIconCode(iconCode))return null;
        Drawable drawable = VToolbarSymbolIconUtils.get().getSymbolDrawable(context, iconCode);
        boolean isSymbolEnable = isSymbolDrawable(drawable);
        if(isSymbolEnable){
            return drawable;
        }
        return VToolbarDefaultIconBaseUtils.getFallbackDrawable(iconCode, context);
    }

    /**
     * Returns null unless every gate passes: non-null context, non-negative id, blur support, not
     * a large screen, font version above 1 and a registered entry. iconCode is the drawable id
     * matched by getSymbolIconInfo; the entry's unicode becomes the glyph while the id itself is
     * kept as defaultResId.
     */
    public Drawable getSymbolDrawable(Context context, int iconCode) {
        if (context == null || iconCode < 0) {//iconCode小于0则直接返回
            return null;
        }
        boolean isSupportSymbol = com.torviria.core.utils.ThemeUtils.isBlurSupported(context);
        if (!isSupportSymbol || ScreenUtils.isLargeScreen(context)) {
            return null;
        }
        if(FontSymbolHelper.readFontVersion()<=1){//字体版本号不大于1，直接返回
            return null;
        }
        VToolbarSymbolIconInfo info = getSymbolInfo(iconCode);
        if(info == null){//如果图标信息为空，则直接返回
            return null;
        }
        FontSymbolParams params = new FontSymbolParams();
        params.autoMirror = info.isAutoMirror();//是否开启镜像
        params.symbolGlyphIndex = info.getUnicode();//取图标的unicode码
        params.defaultColor = info.getColorRes();//使用的token颜色
        params.fixedDrawableSize = false;//自动缩放
        params.animationType = VThemeIconUtils.isNightMode(context)?3:4;//暗黑模式取3，否则取4
        params.defaultResId = iconCode;

        // Reaching here already required isBlurSupported, so the tablet check decides: tablets get
        // an explicit weight and an 18 sp size, other devices only the symbol type.
        if(DeviceUtils2.isDeviceType("tablet") && com.torviria.core.utils.ThemeUtils.isBlurSupported(context)) {
            //指定图重和尺寸
            params.wght = info.getType().getWght();
            params.symbolSize = ViewUtils.spToPx(context, VTOOLBAR_PAD_DEFAULT_SYMBOL_SIZE);
        } else {
            //指定获取的图标类型
            params.symbolType = info.getType();
        }
        // The helper returns Object, so anything that is not a Drawable, null included, ends as
        // null.
        Object drawable = FontSymbolHelper.getInstance().createSymbolDrawable(context, params,mIsFastDraw,mIsAutoRefreshEnable);
        if (drawable instanceof Drawable) {
            return (Drawable) drawable;
        }
        return null;
    }

    /**
     * Gives {0, 0} for a negative id, no blur support, a large screen, an unregistered id or a
     * null measurement; the int cast truncates, so a measured 23.7 by 24.2 gives {23, 24}.
     */
    public int[] getSymbolDrawableSize(Context context, int iconCode) {
        int[] sizeResult = new int[2];
        if (iconCode < 0) {
            return sizeResult;
        }
        boolean isSupportSymbol = com.torviria.core.utils.ThemeUtils.isBlurSupported(context);
        if (!isSupportSymbol || ScreenUtils.isLargeScreen(context)) {
            return sizeResult;
        }
        VToolbarSymbolIconInfo info = getSymbolInfo(iconCode);
        if(info == null){//如果图标信息为空，则直接返回
            return sizeResult;
        }
        SizeF sizeF = FontSymbolHelper.getInstance().measureSymbolSize(info.getUnicode(),0,0);
        if (sizeF != null) {
            sizeResult[0] = (int) sizeF.getWidth();
            sizeResult[1] = (int) sizeF.getHeight();
        }

        return sizeResult;
    }


    /**
     * Returns the value stored before under an equal entry, or null; synchronized on this instance
     * so concurrent registrations don't interleave inside the HashMap.
     */
    public synchronized VToolbarSymbolIconInfo putSymbolIconInfos(int unicode,
                                                                  ColorType colorRes,
                                                                  SymbolType type,
                                                                  int resourceId) {
        VToolbarSymbolIconInfo info = new VToolbarSymbolIconInfo(unicode,colorRes,type,resourceId);
        return defaultIconMaps.put(info, info);
    }

    /**
     * Equality ignores mirroring, so re-putting an entry that differs only in isAutoMirror keeps
     * the old key, stores the new info as the value and returns the old one.
     */
    public synchronized VToolbarSymbolIconInfo putSymbolIconInfos(int unicode,
                                                                  ColorType colorRes,
                                                                  SymbolType type,
                                                                  int resourceId,
                                                                  boolean isAutoMirror) {
        VToolbarSymbolIconInfo info = new VToolbarSymbolIconInfo(unicode,colorRes,type,resourceId,isAutoMirror);
        return defaultIconMaps.put(info, info);
    }
}
