/*
 * Wraps one of three title-bar implementations, chosen from the device ROM version, and forwards a
 * single title, subtitle, navigation and menu API to whichever one was built. The constructor
 * reads the ROM version and fixes mOSTitleType. onFinishInflate then creates the matching child: a
 * BbkTitleView, a VHoldingLayout whose header supplies the BbkTitleView, or a VToolbar. The
 * forwarding methods dereference that child, so they need inflation to have finished first. The
 * two older types both drive mBbkTitleView. Menu clicks from either side reach the user listener
 * as MenuItems carrying the RIGHT_ICON_* ids, and decodeDefaultResId translates drawable ids
 * between the two sides.
 */
package com.torviria.widget.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.appcompat.widget.Toolbar;

import com.torviria.core.utils.Logger;
import com.vivo.common.BbkTitleView;
import com.vivo.common.animation.HoldingLayout;
import com.torviria.core.utils.ResUtils;
import app.font.DeviceUtils2;
import com.torviria.core.utils.ReflectUtils;

/**
 * Implements OnMenuItemClickListener so it can register itself with VToolbar, and so BbkTitleView
 * button clicks can be funnelled through the same onMenuItemClick as VToolbar clicks.
 */
@Deprecated
public class VToolBarMergeOSTitleLayout extends LinearLayout implements Toolbar.OnMenuItemClickListener {
    private static final String TAG = "VToolBarMergeOSTitleLayout";
    /**
     * Holds one of the three OS_TITLE_TYPE_* constants, set in initOsTitleType; every forwarding
     * method branches on it.
     */
    protected int mOSTitleType;
    /**
     * ROM version read in initOsTitleType; besides choosing the type, it is passed to the
     * title-centering and default-icon helpers.
     */
    protected float mRomVersion;
    public static final int OS_TITLE_TYPE_BBKTITLEVIEW = 0x0FF0;
    public static final int OS_TITLE_TYPE_HOLDINGLAYOUT = 0x0FF1;
    public static final int OS_TITLE_TYPE_VTOOLBAR = 0x0FF2;
    /**
     * Both sides use this id: VToolbar menu item 0, and the synthetic ActionMenuItem built when
     * the BbkTitleView right button is clicked.
     */
    public static final int RIGHT_ICON_ZERO = 65361; // 对应 VToolbar setMenuItem 0索引id
    public static final int RIGHT_ICON_FIRST = BbkTitleView.RIGHT_ICON_FIRST; // 索引1 图标的id
    /**
     * Besides icon index 2, this id is what the BbkTitleView branch of setPopupViewVisibility
     * returns, and isMenuPopView accepts it as a popup id.
     */
    public static final int RIGHT_ICON_SEC = BbkTitleView.RIGHT_ICON_SEC; // 索引2 图标的id
    /**
     * isMenuAddView recognizes custom views by this id, and addMenuView returns it on the
     * BbkTitleView side.
     */
    public static final int RIGHT_ICON_CONTAINER = 65362; // 用于 VToolbar addMenuView 的容器id

    /**
     * Non-null for both older types: created directly, or taken from the holding layout's header
     * sub-views; stays null on the VToolbar type.
     */
    private BbkTitleView mBbkTitleView;
    /**
     * Only created for the holding-layout type; getHoldingLayout returns null otherwise.
     */
    private VHoldingLayout mHoldingLayout;
    /**
     * Only created for the VToolbar type.
     */
    private VToolbar mVToolbar;
    private boolean isEditMode = false;
    Context mContext;
    /**
     * Kept so that the backing view created later in onFinishInflate receives the same XML
     * attributes as this layout.
     */
    private AttributeSet mAttributeSet;
    /**
     * Read at click time by onMenuItemClick, so replacing it redirects clicks without reinstalling
     * the button listeners; null makes clicks report false.
     */
    private Toolbar.OnMenuItemClickListener userMenuItemClickListener;
    private Toolbar.OnMenuItemClickListener userMenuItemClickListenerNew;
    /**
     * Last value given to setSubtitle, kept so setSubTitleViewVisible(true) can put the text back
     * on VToolbar, which is hidden by clearing its subtitle.
     */
    private CharSequence subtitleText;
    /**
     * Minimum width for icon-only menu buttons; also copied into mMaxIconSize.
     */
    private int menuViteMinimumWidth;
    private int menuViteMinimunHeight;
    /**
     * Side length of the square box that resetMenuViewMiniWidthHeight_IconOffset fits icons into.
     */
    private int mMaxIconSize;

    public VToolBarMergeOSTitleLayout(Context context) {
        this(context, null);
    }

    /**
     * Reads dimensions and picks the title type here, but creates no child view; that waits for
     * onFinishInflate.
     */
    public VToolBarMergeOSTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mAttributeSet = attrs;
        menuViteMinimumWidth = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_width_rom13_5, context);
        menuViteMinimunHeight = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_height_rom13_5, context);
        // Icons are capped to the same size as the menu item's minimum width, so a scaled icon
        // never exceeds the button.
        mMaxIconSize = menuViteMinimumWidth;
        initOsTitleType();
        this.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Version 14 or above selects VToolbar, and 11.0 through 11.5 inclusive selects the holding
     * layout. Everything else selects BbkTitleView, including versions between 11.5 and 14: 13.5
     * and 12.0 both give BbkTitleView, as does 10.0. Calling this again only changes the type; it
     * does not build a new backing view.
     */
    public void initOsTitleType() {
        mRomVersion = DeviceUtils2.getRomVersion(mContext);
        if (mRomVersion >= 14.0f) {
            mOSTitleType = OS_TITLE_TYPE_VTOOLBAR;
        } else if (mRomVersion >= 11.0f && mRomVersion <= 11.5f) {
            mOSTitleType = OS_TITLE_TYPE_HOLDINGLAYOUT;
        } else {
            mOSTitleType = OS_TITLE_TYPE_BBKTITLEVIEW;
        }
    }

    /**
     * Runs after the XML children exist, so the title view can be placed relative to them.
     * BbkTitleView and VToolbar are inserted at index 0, above the XML children; for the holding
     * layout, each XML child is moved inside it instead.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Full width, wrap height; the holding-layout branch overrides the height to fill this
        // layout because it then hosts all the content.
        LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW) {
            mBbkTitleView = new BbkTitleView(mContext, mAttributeSet);
            addView(mBbkTitleView, 0, toolbarParams);
        } else if (mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            mHoldingLayout = new VHoldingLayout(mContext, mAttributeSet);
            toolbarParams.height = LayoutParams.MATCH_PARENT;
            // Children inflated from XML are moved into the holding layout. Removing a child
            // shifts later children down one index, so i steps back after each removal.
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view != null && view != mHoldingLayout) {
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                        i--;
                    }
                    // The child was detached just above, so ViewGroup.addView does not throw for a
                    // view that already has a parent.
                    mHoldingLayout.addView(view);
                }
            }
            // Appended after the loop, when every earlier child has been moved into it, so it
            // becomes this layout's only child.
            addView(mHoldingLayout, toolbarParams);
            // Views created in code get no onFinishInflate from the inflater, so it is called by
            // hand after the moved children are in place.
            mHoldingLayout.onFinishInflate();

            // The title view comes from the header sub-view map under the key "BbkTitleView"; if
            // the key is absent, the field stays null.
            mBbkTitleView = (BbkTitleView) mHoldingLayout.getHeaderSubViews().get("BbkTitleView");
        } else {
            mVToolbar = new VToolbar(mContext, mAttributeSet);
            addView(mVToolbar, 0, toolbarParams);
            // Called by hand for the same reason as for the holding layout: the view was built in
            // code, not inflated.
            mVToolbar.onFinishInflate();
        }
    }

    public VToolbar getVToolbar() {
        return mVToolbar;
    }

    public BbkTitleView getBbkTitleView() {
        return mBbkTitleView;
    }

    /**
     * On the BbkTitleView side, edit mode only affects title centering. Entering it forces
     * centering on; leaving it restores whatever VToolbarUtils.romMergeTitleCenter decides for
     * this ROM version.
     */
    public void setEditMode(boolean mode) {
        isEditMode = mode;
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            if (isEditMode) {
                // Called by name through ReflectUtils, and the returned value is ignored.
                ReflectUtils.invoke(mBbkTitleView, "setMainTitleViewCenter", new Class<?>[] {boolean.class}, new Object[] {true});
            } else {
                ReflectUtils.invoke(mBbkTitleView, "setMainTitleViewCenter", new Class<?>[] {boolean.class}, new Object[] {VToolbarUtils.romMergeTitleCenter(mContext, mRomVersion, 2, false, null)});
            }
        } else {
            mVToolbar.setEditMode(mode);
        }
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    @SuppressLint("RestrictedApi")
    public void setMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        userMenuItemClickListener = listener;
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            mBbkTitleView.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ActionMenuItem arguments are context, group 0, the item id, category
                    // order 0, ordering 0 and title. The title is null when the clicked view is
                    // not a TextView.
                    final MenuItem index0Menuitem = new ActionMenuItem(mContext, 0, RIGHT_ICON_ZERO, 0, 0, getBBKTitleViewBtnStr(v));
                    onMenuItemClick(index0Menuitem);
                }
            });
            mBbkTitleView.setIconViewOnClickListner(RIGHT_ICON_FIRST, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MenuItem index1Menuitem = new ActionMenuItem(mContext, 0, RIGHT_ICON_FIRST, 0, 0, getBBKTitleViewBtnStr(v));
                    onMenuItemClick(index1Menuitem);
                }
            });
            mBbkTitleView.setIconViewOnClickListner(RIGHT_ICON_SEC, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MenuItem popMenuItem = new ActionMenuItem(mContext, 0, RIGHT_ICON_SEC, 0, 0, getBBKTitleViewBtnStr(v));
                    onMenuItemClick(popMenuItem);
                }
            });
        } else {
            // Registers this layout rather than the user listener, so VToolbar clicks also pass
            // through onMenuItemClick and its null check.
            mVToolbar.setMenuItemClickListener(this);
        }
    }

    /**
     * 控制副标题的显隐
     *
     * @param subVisible
     */
    public void setSubTitleViewVisible(boolean subVisible) {
        // On VToolbar, "visible" means restoring subtitleText; if setSubtitle was never called,
        // that text is null, so nothing appears.
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            mBbkTitleView.setCenterSubViewVisible(subVisible);
        } else {
            mVToolbar.setSubtitle(subVisible ? subtitleText : null);
        }
    }

    public void setTitle(CharSequence title) {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            mBbkTitleView.setCenterText(title);
        } else {
            mVToolbar.setTitle(title);
        }
    }

    /**
     * 设置副标题，内容为空时隐藏
     *
     * @param subtitle
     */
    public void setSubtitle(CharSequence subtitle) {
        // Stored before branching, so setSubTitleViewVisible can restore it later on the VToolbar
        // side.
        subtitleText = subtitle;
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // TextUtils.isEmpty treats both null and "" as empty, so either one hides the sub view
            // instead of showing a blank line.
            if (TextUtils.isEmpty(subtitle)) {
                mBbkTitleView.setCenterSubViewVisible(false);
            } else {
                mBbkTitleView.setCenterSubViewVisible(true);
                mBbkTitleView.setCenterSubText(subtitle);
            }
        } else {
            mVToolbar.setSubtitle(subtitle);
        }
    }

    public void setCenterTitleText(CharSequence text) {
        // On the BbkTitleView side this makes the same call as setTitle.
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            mBbkTitleView.setCenterText(text);
        } else {
            mVToolbar.setCenterTitleText(text);
        }
    }

    public void setRightButtonText(CharSequence text) {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // Shows the button before setting text. Compound drawables are cleared because an icon
            // set earlier through addMenuIndex0Icon lives there, and it would otherwise stay
            // beside the text.
            this.mBbkTitleView.showRightButton();
            this.mBbkTitleView.getRightButton().setCompoundDrawables(null, null, null, null);
            this.mBbkTitleView.setRightButtonText(text);
        } else {
            this.mVToolbar.setRightButtonText(text);
        }
    }

    public void setLeftButtonText(CharSequence text) {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // Same ordering as the right button: show it, then clear any icon left by
            // setNavigationIcon, then set the text.
            this.mBbkTitleView.showLeftButton();
            this.mBbkTitleView.getLeftButton().setCompoundDrawables(null, null, null, null);
            this.mBbkTitleView.setLeftButtonText(text);
        } else {
            this.mVToolbar.setLeftButtonText(text);
        }
    }

    public void setNavigationIcon(int drawable) {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            this.mBbkTitleView.showLeftButton();
            // Text is cleared after the icon is set, so resetMenuViewMiniWidthHeight_IconOffset
            // sees empty text and resizes the button as an icon-only button.
            this.mBbkTitleView.setLeftButtonIcon(decodeDefaultResId(drawable));
            this.mBbkTitleView.setLeftButtonText("");
            resetMenuViewMiniWidthHeight_IconOffset(((BbkTitleView) this.mBbkTitleView).getLeftButton());
        } else {
            this.mVToolbar.setNavigationIcon(decodeDefaultResId(drawable));
        }
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // Shows the left button first, so the listener is attached to a visible button.
            mBbkTitleView.showLeftButton();
            mBbkTitleView.setLeftButtonClickListener(listener);
        } else {
            mVToolbar.setNavigationOnClickListener(listener);
        }
    }

    @SuppressLint("RestrictedApi")
    public View getNavigationView() {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            return mBbkTitleView.getLeftButton();
        } else {
            return mVToolbar.getNavButtonView();
        }
    }

    /**
     * 获取索引0的view视图
     *
     * @return
     */
    public View getMenuIndex0View() {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            return mBbkTitleView.getRightButton();
        } else {
            return mVToolbar.getMenuItemView(RIGHT_ICON_ZERO);
        }
    }

    /**
     * 获取索引1的view视图
     *
     * @return
     */
    public View getMenuIndex1View() {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // Looked up by reflection; null when the lookup yields no View.
            return getBBKIconViewById(RIGHT_ICON_FIRST);
        } else {
            return mVToolbar.getMenuItemView(RIGHT_ICON_FIRST);
        }
    }

    public View getMenuPopupView() {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            return getBBKIconViewById(RIGHT_ICON_SEC);
        } else {
            return mVToolbar.getMenuItemView(RIGHT_ICON_SEC);
        }
    }

    /**
     * 显隐right view视图
     */
    public int setPopupViewVisibility(boolean visibility) {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            this.mBbkTitleView.initRightIconButton();
            this.mBbkTitleView.setIconViewVisible(RIGHT_ICON_SEC, visibility);
            return RIGHT_ICON_SEC;
        } else {
            this.mVToolbar.setPopupViewVisibility(visibility);
            return 65521;
        }
    }

    public View getPopupView() {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // The popup is taken to be the last child of the title view, or that child's own last
            // child when it is a group. With no children, getChildAt(-1) returns null and null is
            // returned.
            View popupView = mBbkTitleView.getChildAt(mBbkTitleView.getChildCount() - 1);
            if (popupView instanceof ViewGroup) {
                popupView = ((ViewGroup) popupView).getChildAt(((ViewGroup) popupView).getChildCount() - 1);
            }
            return popupView;
        } else {
            return mVToolbar.getMenuItemView(65521);
        }
    }

    /**
     * 设置 popup view 的 drawable
     *
     * @param drawable
     */
    public int setPopupViewDrawable(int drawable) {
        // VToolbar side: the popup is made visible before its drawable is set. BbkTitleView side:
        // the icon buttons are initialized, the translated drawable is applied, and icon 2 is then
        // resized as an icon-only button.
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            this.mBbkTitleView.initRightIconButton();
            this.mBbkTitleView.setIconViewDrawableRes(RIGHT_ICON_SEC, decodeDefaultResId(drawable));
            resetMenuViewMiniWidthHeight_IconOffset(getBBKIconViewById(RIGHT_ICON_SEC));
            return RIGHT_ICON_SEC;
        } else {
            this.mVToolbar.setPopupViewVisibility(true);
            this.mVToolbar.setPopupViewDrawable(decodeDefaultResId(drawable));
            return 65521;
        }
    }

    /**
     * 设置mergetile中 BbkTitleView的TextLineVisibility的显隐 ，原生的该变量的名字叫 highlight。。。
     *
     * @param visibility
     */
    public void setVerHighLightVisiable(boolean isBbkTitle, boolean visibility) {
        // On the BbkTitleView side, only isBbkTitle == false has an effect: it toggles the text
        // line through reflection. VToolbar receives the visibility and ignores the flag.
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            if (!isBbkTitle) {
                ReflectUtils.invoke(mBbkTitleView, "setTextLineVisibility", new Class<?>[] {boolean.class}, new Object[] {visibility});
            }
        } else {
            this.mVToolbar.setHighlightVisibility(visibility);
        }
    }

    /**
     * 设置mergetile中 BbkTitleView的setHighlightColor的colorID ，原生的该变量的名字叫 highlight。。。
     *
     * @param colorID
     */
    public void setHighLightColor(boolean isBbkTitle, int colorID) {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // isBbkTitle selects which reflective setter receives the color: setHighlightColor
            // when true, setTextLineColor when false.
            if (isBbkTitle) {
                ReflectUtils.invoke(mBbkTitleView, "setHighlightColor", new Class<?>[] {int.class}, new Object[] {colorID});
            } else {
                ReflectUtils.invoke(mBbkTitleView, "setTextLineColor", new Class<?>[] {int.class}, new Object[] {colorID});
            }
        } else {
            mVToolbar.setHighlightColor(isBbkTitle, colorID);
        }
    }

    /**
     * 设置分割线的显隐
     *
     * @param visibility
     */
    public void setTitleDividerVisibility(boolean visibility) {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            this.mBbkTitleView.showDivider(visibility);
        } else {
            this.mVToolbar.setTitleDividerVisibility(visibility);
        }
    }

    /**
     * BbkTitleView 下通过反射设置标题级别
     *
     * @param headingLevel
     * @param animate
     */
    public void setHeadingLevel(int headingLevel, boolean animate) {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // BbkTitleView only takes a boolean, so level 1 becomes true and any other level, such
            // as 2, becomes false; animate is not used on this side.
            ReflectUtils.invoke(mBbkTitleView, "setHeadingLevel", new Class<?>[] {boolean.class}, new Object[] {headingLevel == 1});
        } else {
            mVToolbar.setHeadingLevel(headingLevel, animate);
        }
    }

    public int addMenuIndex0Icon(int drawable) {
        // Always returns RIGHT_ICON_ZERO. On VToolbar, the item is updated if it exists and added
        // otherwise, so repeated calls replace the icon instead of adding duplicates.
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            this.mBbkTitleView.showRightButton();
            this.mBbkTitleView.setRightButtonIcon(decodeDefaultResId(drawable));
            this.mBbkTitleView.setRightButtonText("");
            resetMenuViewMiniWidthHeight_IconOffset(((BbkTitleView) this.mBbkTitleView).getRightButton());
        } else {
            if (!this.mVToolbar.containsMenuItem(RIGHT_ICON_ZERO)) {
                this.mVToolbar.addMenuItem(decodeDefaultResId(drawable), RIGHT_ICON_ZERO);
            } else {
                this.mVToolbar.updateMenuItem(RIGHT_ICON_ZERO, decodeDefaultResId(drawable));
            }
        }
        return RIGHT_ICON_ZERO;
    }

    public int addMenuIndex0Text(CharSequence text) {
        // Only the BbkTitleView side returns RIGHT_ICON_ZERO here; on VToolbar the value comes
        // from addMenuTextItem.
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            this.mBbkTitleView.showRightButton();
            this.mBbkTitleView.setRightButtonText(text);
            this.mBbkTitleView.getRightButton().setCompoundDrawables(null, null, null, null);
        } else {
            return this.mVToolbar.addMenuTextItem(text, RIGHT_ICON_ZERO, 0);
        }
        return RIGHT_ICON_ZERO;
    }


    public int addMenuIndex1Icon(int drawable) {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            this.mBbkTitleView.initRightIconButton();
            this.mBbkTitleView.setIconViewDrawableRes(RIGHT_ICON_FIRST, decodeDefaultResId(drawable));
            // Text is set to null so the view counts as empty, which lets the resize below apply
            // icon sizing.
            this.mBbkTitleView.setIconViewText(RIGHT_ICON_FIRST, null);
            resetMenuViewMiniWidthHeight_IconOffset(getBBKIconViewById(RIGHT_ICON_FIRST));
        } else {
            if (!this.mVToolbar.containsMenuItem(RIGHT_ICON_FIRST)) {
                // Added at position 1 when missing and updated in place otherwise, mirroring
                // addMenuIndex0Icon.
                this.mVToolbar.addMenuItem(decodeDefaultResId(drawable), RIGHT_ICON_FIRST, 1);
            } else {
                this.mVToolbar.updateMenuItem(RIGHT_ICON_FIRST, decodeDefaultResId(drawable));
            }
        }
        return RIGHT_ICON_FIRST;
    }

    public int addMenuIndex1Text(CharSequence text) {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            this.mBbkTitleView.initRightIconButton();
            this.mBbkTitleView.setIconViewText(RIGHT_ICON_FIRST, text);
            View iconView = getBBKIconViewById(RIGHT_ICON_FIRST);
            // The compound drawable is cleared only when the looked-up view is a TextView; a null
            // or non-text result is skipped.
            if (iconView instanceof TextView) {
                ((TextView) iconView).setCompoundDrawables(null, null, null, null);
            }
        } else {
            return this.mVToolbar.addMenuTextItem(text, RIGHT_ICON_FIRST, 1);
        }
        return RIGHT_ICON_FIRST;
    }

    /**
     * 增加自定义view到vToolbar
     *
     * @param customView
     */
    public int addMenuView(View customView) {
        // On the BbkTitleView side, the view is offered to addContainerView by reflection, a debug
        // line is logged, and RIGHT_ICON_CONTAINER is returned. On VToolbar the view goes in at
        // position 3 and that call's result is returned.
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            ReflectUtils.invoke(mBbkTitleView, "addContainerView", new Class<?>[] {View.class}, new Object[] {customView});
            Logger.debug(TAG, "addMenuView: you romversion is low; not support mBbkTitleView.addContainerView(view)");
        } else {
            return this.mVToolbar.addMenuView(customView, RIGHT_ICON_CONTAINER, 3);
        }
        return RIGHT_ICON_CONTAINER;
    }

    public float getRomVersion() {
        return mRomVersion;
    }

    public int getOSTitleType() {
        return mOSTitleType;
    }

    @SuppressLint("RestrictedApi")
    public TextView getCenterTitleView() {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            return mBbkTitleView.getCenterView();
        } else {
            return mVToolbar.getCenterTitleView();
        }
    }

    @SuppressLint("RestrictedApi")
    public TextView getTitleView() {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            return mBbkTitleView.getCenterView();
        } else {
            return mVToolbar.getTitleTextView();
        }
    }

    @SuppressLint("RestrictedApi")
    public View getLeftButton() {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            return mBbkTitleView.getLeftButton();
        } else {
            return mVToolbar.getLeftButton();
        }
    }

    @SuppressLint("RestrictedApi")
    public View getRightButton() {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            return mBbkTitleView.getRightButton();
        } else {
            return mVToolbar.getRightButton();
        }
    }

    public HoldingLayout getHoldingLayout() {
        return mHoldingLayout;
    }

    public void setHoldingLayoutInterceptEnabled(boolean enable) {
        // Returns early for other types, because mHoldingLayout only exists for the holding-layout
        // type.
        if (getOSTitleType() != OS_TITLE_TYPE_HOLDINGLAYOUT) {
            return;
        }
        getHoldingLayout().setInterceptEnabled(enable);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (userMenuItemClickListener == null) {
            return false;
        }
        return userMenuItemClickListener.onMenuItemClick(item);
    }

    /**
     * 文本为空时，给 view 设置默认的最小尺寸，并把背景图标缩放后作为左侧 compound drawable 居中显示
     *
     * @param view
     */
    private void resetMenuViewMiniWidthHeight_IconOffset(View view) {
        if (view != null && view instanceof TextView) {
            TextView textview = (TextView) view;
            if (TextUtils.isEmpty(textview.getText())) {
                setViewMiniminHeight(view, menuViteMinimumWidth, menuViteMinimunHeight);
                Drawable drawable = textview.getBackground();
                // The background is removed because the same drawable is shown again below as a
                // compound drawable; keeping both would draw the icon twice.
                textview.setBackground(null);
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                // First clamp: too-wide icons shrink to the box width while keeping their aspect
                // ratio. With a box of 48, a 96x64 drawable gives ratio 0.5, so it becomes 48x32.
                if (w > menuViteMinimumWidth) {
                    float ratio = menuViteMinimumWidth / (float) w;
                    w = mMaxIconSize;
                    h = (int) (h * ratio);
                }
                // Second clamp, applied after the first, so both sides end at or below
                // mMaxIconSize. A 24x72 drawable passes the width check and becomes 16x48.
                if (h > mMaxIconSize) {
                    w = (int) (w * (mMaxIconSize / (float) h));
                    h = mMaxIconSize;
                }
                Rect rect = new Rect(0, 0, w, h);
                // Shifts the icon right by half the spare width so it sits centered in the box.
                // The 16x48 icon is offset by (48-16)/2 = 16; the 48x32 icon is not offset.
                rect.offset((mMaxIconSize - w) / 2, 0);
                drawable.setBounds(rect);
                textview.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    /**
     * Each value is set only when it differs from the current minimum, so unchanged sizes do not
     * trigger another layout request from View.setMinimumWidth or setMinimumHeight.
     */
    private void setViewMiniminHeight(View view, int width, int height) {
        if (view.getMinimumWidth() != width) {
            view.setMinimumWidth(width);
        }
        if (view.getMinimumHeight() != height) {
            view.setMinimumHeight(height);
        }
    }

    /**
     * Translates a drawable id for whichever side is active. On the BbkTitleView side, 3859, 3857,
     * 3874 and 0 become the matching TITLE_BTN_* constants, so 0 gives TITLE_BTN_NORMAL. On
     * VToolbar the same four pairs are mapped back, so TITLE_BTN_BACK gives 3859. Any other id is
     * returned as is, apart from the lookup below.
     */
    private int decodeDefaultResId(int oldResId) {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            if (oldResId == 3859) {
                return BbkTitleView.TITLE_BTN_BACK;
            } else if (oldResId == 3857) {
                return BbkTitleView.TITLE_BTN_CREATE;
            } else if (oldResId == 3874) {
                return BbkTitleView.TITLE_BTN_NEW;
            } else if (oldResId == 0) {
                return BbkTitleView.TITLE_BTN_NORMAL;
            } else if (oldResId != BbkTitleView.TITLE_BTN_BACK && oldResId != BbkTitleView.TITLE_BTN_CREATE
                    && oldResId != BbkTitleView.TITLE_BTN_NEW && oldResId != BbkTitleView.TITLE_BTN_NORMAL) {
                // 做一个判断操作，将originui的drawable 转换为 rom自己的drawable
                int romDrawId = VToolBarDefaultIcon.getInternalResourceStatic(oldResId, mContext, mRomVersion);
                // Uses the ROM's own drawable only when ResUtils.isValidResId accepts it; otherwise the original
                // id is used unchanged.
                if (ResUtils.isValidResId(romDrawId)) {
                    return romDrawId;
                }
            }
        } else {
            if (oldResId == BbkTitleView.TITLE_BTN_BACK) {
                return 3859;
            } else if (oldResId == BbkTitleView.TITLE_BTN_CREATE) {
                return 3857;
            } else if (oldResId == BbkTitleView.TITLE_BTN_NEW) {
                return 3874;
            } else if (oldResId == BbkTitleView.TITLE_BTN_NORMAL) {
                return 0;
            }
        }
        return oldResId;
    }

    private View getBBKIconViewById(int iconId) {
        // Called by name through ReflectUtils; any result that is not a View, including null,
        // gives null.
        Object result = ReflectUtils.invoke(mBbkTitleView, "getIconViewById", new Class<?>[] {int.class}, new Object[] {iconId});
        return result instanceof View ? (View) result : null;
    }

    /**
     * 判断当前menu Item view 是不是addview进入的 VToolbar
     *
     * @param menu
     * @return
     */
    public static boolean isMenuAddView(MenuItem menu) {
        if (menu == null) {
            return false;
        }
        // A null item is never a match; otherwise the item id is compared with
        // RIGHT_ICON_CONTAINER.
        return menu.getItemId() == RIGHT_ICON_CONTAINER;
    }

    /**
     * 判断当前menu Item view 是不是pop view
     *
     * @param menu
     * @return
     */
    public static boolean isMenuPopView(MenuItem menu) {
        if (menu == null) {
            return false;
        }
        // Accepts the popup id from either side: 65521 from VToolbar and RIGHT_ICON_SEC from
        // BbkTitleView.
        return menu.getItemId() == 65521 || menu.getItemId() == RIGHT_ICON_SEC;
    }

    public static boolean isMenuIndex0(MenuItem menu) {
        if (menu == null) {
            return false;
        }
        // Matches only RIGHT_ICON_ZERO, which both sides use for index 0.
        return menu.getItemId() == RIGHT_ICON_ZERO;
    }

    public static boolean isMenuIndex1(MenuItem menu) {
        if (menu == null) {
            return false;
        }
        // Matches only RIGHT_ICON_FIRST, which both sides use for index 1.
        return menu.getItemId() == RIGHT_ICON_FIRST;
    }

    /**
     * Builds the title for the synthetic menu items: a TextView's text is converted to a String by
     * concatenation, and any other view gives null.
     */
    final String getBBKTitleViewBtnStr(View v) {
        if (v instanceof TextView) {
            if (((TextView) v).getText() != null) {
                return "" + ((TextView) v).getText();
            }
        }
        return null;
    }

}
