/*
 * Applies the theme's blur to bar and dialog backgrounds, and turns scroll positions into blur
 * percentages for a top and a bottom view. The background helpers blur only when the theme type is
 * 2 and blur is both supported and globally enabled. In that case they clear the background, set
 * blur alpha to 0 and request the effect, falling back to the given solid color when any check
 * fails or the request reports failure. The scroll helpers attach listeners to a NestedScrollView
 * or a NestedScrollLayout and report top and bottom percentages through a BlurListener.
 * vagueAdaption feeds such percentages into blur alpha, and refreshVToolbarDivider maps one onto a
 * VToolbar's divider.
 */
package com.vivo.wallet.pay.plugin.util.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.wallet.pay.plugin.R;

import app.font.DeviceUtils2;

import blur.BlurListener;
import blur.ReportSwitch;
import blur.ScrollBlur;
import status.StatusCallback;
import teltafen.NestedScrollCallback;

/**
 * 模糊工具类
 */
public class WalletBlurUtil {
    private static final String TAG = "WalletBlurUtil";

    /**
     * color is both the non-blur background and the fallback painted from the callback when blur
     * fails. The theme check uses the given context, and a null context skips blur entirely.
     */
    public static void adaptBottomBar(View bottomBarBg, final int blurLevel, final int color, Context context) {
        if (bottomBarBg == null) {
            return;
        }

        // 2：系统模糊开关已开启
        if (context != null && ThemeUtils.getThemeType(context) == 2) {
            if (ThemeUtils.isBlurSupported() && ThemeUtils.globalBlurEnabled) {
                bottomBarBg.setBackgroundColor(BaseLib.getContext().getColor(R.color.pay_plugin_common_transparent));
                // Blur alpha starts at 0, so the effect stays invisible until something such as
                // vagueAdaption's listener raises it.
                ThemeUtils.setBlurAlpha(bottomBarBg, 0f);
                ThemeUtils.setBlurEffect(bottomBarBg, blurLevel, null, false, true, false, false,
                        0, 0, Color.WHITE,
                        new StatusCallback() {
                            @Override
                            public void isBlurSuccess(boolean b) {
                                // Only failure changes the view; on success the transparent
                                // background is kept.
                                if (!b) {
                                    PLog.i(TAG, "isBlurSuccess false and color " + color);
                                    bottomBarBg.setBackgroundColor(color);
                                }
                                PLog.i(TAG, "isBlurSuccess = " + b + " and color " + color);
                            }
                        });
            } else {
                PLog.i(TAG, "VBlurUtils.getGlobalBlurEnabled() false and color " + color);
                bottomBarBg.setBackgroundColor(color);
            }
        } else {
            PLog.i(TAG, "isSystemBlurSwitchOpened = false");
            bottomBarBg.setBackgroundColor(color);
        }
    }

    /**
     * Same flow as adaptBottomBar, but the theme is read from BaseLib's context and setBlurEffect
     * gets true as its fourth argument.
     */
    public static void adaptDialogBlur(final View dialogBg, final int blurLevel, final int color) {
        if (dialogBg == null) {
            return;
        }

        // 2：系统模糊开关已开启
        if (ThemeUtils.getThemeType(BaseLib.getContext()) == 2) {
            if (ThemeUtils.isBlurSupported() && ThemeUtils.globalBlurEnabled) {
                dialogBg.setBackgroundColor(BaseLib.getContext().getColor(R.color.pay_plugin_common_transparent));
                ThemeUtils.setBlurAlpha(dialogBg, 0f);
                ThemeUtils.setBlurEffect(dialogBg, blurLevel, null, true, true, false, false,
                        0, 0, Color.WHITE,
                        new StatusCallback() {
                            @Override
                            public void isBlurSuccess(boolean b) {
                                if (!b) {
                                    PLog.i(TAG, "isBlurSuccess false and color " + color);
                                    dialogBg.setBackgroundColor(color);
                                }
                                PLog.i(TAG, "isBlurSuccess = " + b + " and color " + color);
                            }
                        });
            } else {
                PLog.i(TAG, "VBlurUtils.getGlobalBlurEnabled() false and color " + color);
                dialogBg.setBackgroundColor(color);
            }
        } else {
            PLog.i(TAG, "isSystemBlurSwitchOpened = false");
            dialogBg.setBackgroundColor(color);
        }
    }

    /**
     * 监听滚动，计算头部和底部的模糊百分比
     *
     * @param topView    顶部VToolbar或者titleView
     * @param bottomView 底部bar bottomBarBg
     * @param scrollView 滚动View NestedScrollView
     * @param scrollLay  滚动View自定义NestedScrollLayout
     */
    private static void dividerLineListener(final View topView, View bottomView, NestedScrollView scrollView, NestedScrollLayout scrollLay, final int bottomPadding, final BlurListener listener) {
        // One ScrollBlur per call; its criticalValue and progress fields drive the
        // NestedScrollLayout calculation below.
        final ScrollBlur scrollBlur = new ScrollBlur();
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Calls bindListener again on every scroll change of the NestedScrollView,
                    // each time with the same views and listener.
                    scrollBlur.bindListener(scrollView, topView, bottomView, listener);
                }
            });
        }
        if (scrollLay != null) {

            // Only OnTransContent is handled; the other callbacks are left empty.
            scrollLay.setNestedListener(new NestedScrollCallback() {
                @Override
                public void OnUserInterruptScroll() {
                }

                @Override
                public void OnFlingOverScrollStart() {
                }

                @Override
                public void OnFlingOverScrollEnd() {
                }

                @Override
                public void OnTransContent(float offsetY) {
                    float criticalValue = scrollBlur.criticalValue;
                    float progress = scrollBlur.progress;
                    boolean blurEnabled = ThemeUtils.globalBlurEnabled;

                    // Zero and negative offsets drive the top percentage, and positive ones drive
                    // the bottom percentage.
                    if (offsetY <= 0) {
                        if (progress <= 1.0f) {
                            // The offset is combined with the progress already made. With
                            // criticalValue 100, progress 0.2 and offsetY -30, offsetY becomes 30
                            // + 20 = 50 and topProgress becomes 0.5. Values are capped at 1 and
                            // rounded to two decimals, and no top value is reported once progress
                            // exceeds 1.
                            offsetY = Math.abs(offsetY) + progress * criticalValue;
                            float topProgress = (float) (Math.round(Math.min(Math.abs(offsetY), criticalValue) / criticalValue * 100.0) / 100.0);
                            if (Logger.enabled) {
                                Logger.debug("BaseScrollBlur", "顶部view模糊百分比：" + topProgress);
                            }
                            // With global blur on, the top result is snapped to 0 or 1, so 0.99
                            // becomes 0. With blur off, the rounded fraction is passed through.
                            if (listener != null) {
                                //模糊开关逻辑
                                listener.onScrollTopCalculated(blurEnabled ? (topProgress < 1.0f) ? 0.0f : 1.0f : topProgress);
                            }
                        }
                        //底部view
                        if (bottomPadding > 0) {
                            // This tests offsetY after the rewrite above, so when progress is at
                            // most 1 it is zero only if the raw offset and the progress term are
                            // both zero.
                            if (offsetY == 0) {
                                if (listener != null) {
                                    listener.onScrollBottomCalculated(0.0f);
                                }
                            }
                        }
                    } else {
                        //底部view
                        if (bottomPadding > 0) {
                            // bottomDistance simplifies to offsetY - bottomPadding. With
                            // bottomPadding 50 and criticalValue 100, offsetY 80 gives
                            // bottomScrollY 70 and progress 0.3; offsetY above 150 gives 1, and
                            // below 50 gives 0.
                            float bottomScrollY = bottomPadding - offsetY + criticalValue;
                            float bottomDistance = criticalValue - bottomScrollY;
                            boolean debug = Logger.enabled;
                            if (debug) {
                                Logger.debug("BaseScrollBlur", "bottomDistance =" + bottomPadding + ", scrollY=" + offsetY + ", bottomScrollY =  " + bottomScrollY + ", mCriticalValue = " + criticalValue);
                            }
                            float bottomProgress;
                            if (bottomPadding > 0 && 0 <= bottomScrollY && bottomScrollY <= criticalValue) {
                                bottomProgress = (float) (Math.round(bottomDistance / criticalValue * 100.0) / 100.0);
                                if (debug) {
                                    Logger.debug("BaseScrollBlur", "底部view模糊百分比：" + bottomProgress);
                                }
                            } else if (bottomScrollY < 0) {
                                bottomProgress = 1.0f;
                            } else {
                                bottomProgress = 0.0f;
                            }
                            // The same 0-or-1 snapping applies to the bottom value when global
                            // blur is on.
                            if (listener != null) {
                                //模糊开关逻辑
                                listener.onScrollBottomCalculated(blurEnabled ? (bottomProgress < 1.0f) ? 0.0f : 1.0f : bottomProgress);
                            }
                        }
                    }
                }

                @Override
                public void OnScrollChange(View nestedView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                }
            });
        }
    }

    /**
     * 监听滚动，计算头部和底部的模糊百分比
     *
     * @param topView       顶部view
     * @param bottomView    底部view
     * @param scrollView    滚动View NestedScrollView
     * @param scrollLay     滚动View自定义NestedScrollLayout
     * @param bottomPadding 底部距离
     * @param listener      模糊百分比回调
     */
    public static void dividerLineListenerWhileScrolling(View topView, View bottomView, NestedScrollView scrollView, NestedScrollLayout scrollLay, final int bottomPadding, final BlurListener listener) {
        // Delegates unchanged; a bottomPadding of 0 or less turns off every bottom callback from
        // the NestedScrollLayout path.
        dividerLineListener(topView, bottomView, scrollView, scrollLay, bottomPadding, listener);
    }

    /**
     * 监听滚动，计算头部和底部的模糊百分比
     *
     * @param topView    顶部view
     * @param scrollView 滚动View NestedScrollView
     * @param scrollLay  滚动View自定义NestedScrollLayout
     * @param listener   模糊百分比回调
     */
    public static void dividerLineListenerWhileScrolling(View topView, NestedScrollView scrollView, NestedScrollLayout scrollLay, final BlurListener listener) {
        // Passes bottomPadding 1, so bottom percentages are still computed and reported without a
        // bottom view: offsetY 1 gives 0.0, and offsetY 1 + criticalValue gives 1.0.
        dividerLineListener(topView, null, scrollView, scrollLay, 1, listener);
    }

    /**
     * 根据滚动位置设置顶部和底部view的模糊程度
     */
    public static void vagueAdaption(NestedScrollView mNestedScrollView, final ScrollBlur nestedScrollBlur, final View titleView, final View bottomBarBg) {
        // Each reported percentage becomes the blur alpha of titleView or bottomBarBg as is.
        nestedScrollBlur.bindListener(mNestedScrollView, titleView, bottomBarBg, new BlurListener() {
            @Override
            public void onScrollTopCalculated(final float topPercent) {
                PLog.i(TAG, "topPercent " + topPercent);
                ThemeUtils.setBlurAlpha(titleView,  topPercent);
            }

            @Override
            public void onScrollBottomCalculated(final float bottomPercent) {
                ThemeUtils.setBlurAlpha(bottomBarBg,  bottomPercent);
            }
        });
    }

    /**
     * 根据滚动位置设置顶部和底部view的模糊程度
     */
    public static void vagueAdaption(RecyclerView recyclerView, final ReportSwitch recyclerScrollBlur, final View titleView, final View bottomBarBg) {
        final BlurListener listener = new BlurListener() {
            @Override
            public void onScrollTopCalculated(final float topPercent) {
                PLog.i(TAG, "topPercent " + topPercent);
                ThemeUtils.setBlurAlpha(titleView,  topPercent);
            }

            @Override
            public void onScrollBottomCalculated(final float bottomPercent) {
                ThemeUtils.setBlurAlpha(bottomBarBg,  bottomPercent);
            }
        };
        // 调用时总是抛出 NullPointerException
        throw null;
    }

    //=====================VToolbar相关==================================

    /**
     * 设置titleDivider分割线状态 + 判断时机
     * @param mToolbar      顶部VToolbar
     * @param bottomView    底部view
     * @param scrollView    滚动View NestedScrollView
     * @param scrollLay     滚动View自定义NestedScrollLayout
     * @param bottomPadding 底部距离
     * @param listener      模糊百分比回调
     */
    public static void dividerLineListenerWhileScrolling(VToolbar mToolbar, View bottomView, NestedScrollView scrollView, NestedScrollLayout scrollLay, final int bottomPadding, final BlurListener listener) {
        // The divider starts hidden; refreshVToolbarDivider can show it again from a percentage.
        mToolbar.setTitleDividerVisibility(false);
        dividerLineListener(mToolbar, bottomView, scrollView, scrollLay, bottomPadding, listener);
    }

    /**
     * 设置titleDivider分割线状态 + 判断时机
     *
     * @param mToolbar   顶部VToolbar
     * @param scrollView 滚动View NestedScrollView
     * @param scrollLay  滚动View自定义NestedScrollLayout
     * @param listener   模糊百分比回调
     */
    public static void dividerLineListenerWhileScrolling(VToolbar mToolbar, NestedScrollView scrollView, NestedScrollLayout scrollLay, final BlurListener listener) {
        // Same as the overload above without a bottom view, using bottomPadding 1 as the
        // non-toolbar overload does.
        mToolbar.setTitleDividerVisibility(false);
        dividerLineListener(mToolbar, null, scrollView, scrollLay, 1, listener);
    }

    public static void refreshVToolbarDivider(Context context, final VToolbar mToolbar, final float percent) {
        if (mToolbar == null || context == null) {
            return;
        }

        // Any positive percent shows the divider and 0 hides it, whichever branch follows.
        mToolbar.setTitleDividerVisibility(percent > 0);
        //模糊已开启逻辑
        if (mToolbar.isBlurSuccess()) {
            mToolbar.setVToolbarBlureAlpha(percent);
            return;
        }
        // When isBelowRom15 holds for the device's ROM version, the divider alpha is on or off
        // through the int overload: 0.4 gives 255, and 0 gives 0.
        if (DeviceUtils2.isBelowRom15(DeviceUtils2.getRomVersion(context))) {
            mToolbar.setTitleDividerAlpha(percent > 0 ? 255 : 0);
            return;
        }

        // Otherwise the float overload receives percent directly, for example 0.4.
        mToolbar.setTitleDividerAlpha(percent);
    }

}
