/*
 * Keeps exactly one toolbar child at index 0 and swaps it according to viewGroupUIMode: a lazily
 * created plain child from the subclass (mode 0 and any other value), a check box reused across
 * switches (mode 1), or a progress-style check box built anew each time (mode 2). updateChildView
 * is the single place that swaps the child. It reapplies the shared click wrapper, the enabled
 * state, night mode, focus and accessibility settings to whichever child is now current. The
 * container takes focus and forwards content descriptions to the plain child. System-color
 * callbacks are empty here and are overridden by subclasses such as VToolbarNavigationView.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.CheckTypeListener;
import app.ui.DefaultCheckTypeListener;
import app.toolbar.ToolbarClickListener;

import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarCheckBox;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.VersionUtils;

/**
 * Toolbar内部的子View容器，可在普通子View、VCheckBox与进度样式之间切换；
 */
public abstract class VToolbarFrameLayoutMergVCheckBox<ChildView extends View> extends FrameLayout implements VThemeIconUtils.ISystemColorRom14{

    /**
     * Owner toolbar; used to wrap click listeners, build check boxes and refresh system colors.
     */
    public final @NonNull VToolbar toolbar;
    /**
     * Stored separately because refreshSystemColor calls pass it explicitly.
     */
    public final @NonNull Context context;

    /**
     * Holds only the night-mode bits of the configuration, so onConfigurationChanged can tell a
     * real day/night switch from other uiMode changes.
     */
    public int uiMode;

    public VToolbarFrameLayoutMergVCheckBox(int defStyleAttr, @NonNull Context context, @NonNull VToolbar toolbar) {
        super(context, null,defStyleAttr,0);
        this.context = context;
        this.toolbar = toolbar;
        // The mask keeps only night bits, so for example a UI mode type change alone never counts
        // as a night-mode change.
        this.uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        ReflectUtils.setNightMode(this, 0);
        setFocusable(true);

        // The container wraps its content and is centered within the toolbar slot.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        ReflectUtils.setNightMode(this, 0);

        // Runs before a subclass constructor body has assigned its own fields, so createChildView
        // overrides must not depend on them; viewGroupUIMode is already 0 here, so the plain child
        // is built.
        updateChildView();

        VersionUtils.setVersion(this, true, "6.1.0.2");
    }

    ///////////////////////////////////////////////////////////////
    //
    //  childView
    //
    ///////////////////////////////////////////////////////////////
    public ChildView childView;

    /**
     * Called from updateChildView only while childView is null, so it runs at most once per
     * instance.
     */
    public abstract View createChildView();
    /**
     * Called on every updateChildView, so each swap gets fresh layout params.
     */
    public abstract FrameLayout.LayoutParams createChildLayoutParams();

    //viewGroupUIMode：1为VCheckBox，2为进度样式，其他为普通子View
    @SuppressWarnings("unchecked")
    @MainThread
    public final void updateChildView(){
        // Only index 0 is considered; replaceChild swaps it for the new child, so at most one
        // managed child is attached.
        final View currentChildAtIndex = getChildAt(0);
        View newAddChilView = null;

        final int viewGroupUIMode = this.viewGroupUIMode;
        if(viewGroupUIMode==1){

            // The check box is built once and kept, so switching away and back preserves the
            // instance, its id and its check-type listener.
            if(vCheckBox == null){
                VToolbarCheckBox.preLoadCheckFrameColor(toolbar);
                vCheckBox = new VToolbarCheckBox(getContext(), toolbar);
                vCheckBox.setId(R.id.torviria_vtoolbar_viewgroup_vcheckbox_rom14_0);
                vCheckBox.setCheckTypeChangedListener(new CheckTypeListener(this));
            }

            newAddChilView = vCheckBox;
            ///binding
            vCheckBox.setGravity(Gravity.CENTER);
            vCheckBox.requestLayoutInternal();
            // A stored value of 0 means "not set" and is skipped, so a custom color of exactly 0
            // is never replayed onto the check box.
            if(customCheckFrameColor!=0){
                vCheckBox.setCustomCheckFrameColor(customCheckFrameColor);
            }
            if(customCheckBackgroundColor!=0){
                vCheckBox.setCustomCheckBackgroundColor(customCheckBackgroundColor);
            }
        }else if(viewGroupUIMode==2){

            // Unlike mode 1, a new check box is made on every entry to mode 2, replacing the
            // previous progressCheckBox.
            progressCheckBox = new VToolbarCheckBox(getContext(), toolbar);
            progressCheckBox.setId(R.id.torviria_vtoolbar_viewgroup_vprogressbar_rom14_0);
            newAddChilView = progressCheckBox;
        }else{
            if(childView==null){
                childView = (ChildView) createChildView();
            }
            newAddChilView = childView;
        }
        // The new child receives params from createChildLayoutParams; the displaced child is
        // handled by replaceChild.
        VToolbarUtils.replaceChild(this,currentChildAtIndex,newAddChilView,createChildLayoutParams());

        // A listener set earlier through setOnClickListener carries over to whichever child is
        // swapped in.
        ViewUtils.setOnClickListener(newAddChilView,clickWrapper);
        // The new child copies the container's current enabled state.
        ViewUtils.setEnabled(newAddChilView,isEnabled());

        ReflectUtils.setNightMode(newAddChilView, 0);
        // The container was made focusable in the constructor; the child is not, so focus lands on
        // the container only.
        ViewUtils.setFocusable(newAddChilView,false);

        // The values 2 and 1 match View's IMPORTANT_FOR_ACCESSIBILITY_NO and _YES constants,
        // moving accessibility from the container onto the child.
        ViewUtils.setImportantForAccessibility(2,this);
        ViewUtils.setImportantForAccessibility(1,newAddChilView);
    }

    /**
     * Affects only the plain child, never a check box. The parameter order is start, top, end,
     * gravity, bottom: for example setChildMargins(8, 0, 8, -1, 4) sets both side margins to 8 px,
     * the bottom margin to 4 px and keeps the current gravity.
     */
    @SuppressWarnings("unchecked")
    /** The child's margins in px; a gravity of -1 keeps the child's current gravity. */
    public void setChildMargins(int start, int top, int end, int gravity, int bottom) {
        if (childView == null) {
            return;
        }
        // The cast relies on createChildLayoutParams having supplied FrameLayout params in
        // updateChildView.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) childView.getLayoutParams();
        params.setMarginStart(start);
        params.topMargin = top;
        params.setMarginEnd(end);
        params.bottomMargin = bottom;
        if (gravity != -1) {
            params.gravity = gravity;
        }
        childView.setLayoutParams(params);
    }

    /**
     * Returns the plain child even when a check box is currently shown in its place.
     */
    public ChildView getChildView() {
        return (ChildView) childView;
    }

    /**
     * Reads the description that setContentDescription and setChildViewContentDes store on the
     * plain child.
     */
    public CharSequence getChildViewContentDescription() {
        return childView.getContentDescription();
    }

    ///////////////////////////////////////////////////////////////
    //
    // view
    //
    ///////////////////////////////////////////////////////////////

    @Override
    public final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Any visibility change of this view or an ancestor triggers a system-color refresh for
        // this container.
        super.onVisibilityChanged(changedView, visibility);
        if (toolbar != null) {
            VToolbarUtils.refreshSystemColor(context, toolbar,this);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Compares only the night bits, so a rotation with no day/night change does nothing here.
        final int newUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if(uiMode != newUiMode){
            uiMode = newUiMode;
            // Even when night mode changed, colors refresh only if the toolbar is set to follow
            // configuration changes; uiMode is updated either way.
            if(toolbar.isNightModeFollowwConfigurationChange()){
                VToolbarUtils.refreshSystemColor(context, toolbar,this);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the check box and the plain child are updated here; the progress check box gets the
        // enabled state the next time updateChildView runs.
        super.setEnabled(enabled);

        ViewUtils.setEnabled(vCheckBox, enabled);
        ViewUtils.setEnabled(childView, enabled);
    }

    ///////////////////////////////////////////////////////////////
    //
    //  Accessibility
    //
    ///////////////////////////////////////////////////////////////
    public void setChildViewContentDes(CharSequence contentDescription) {
        // Stores the description on the plain child, which is the view marked important for
        // accessibility.
        ViewUtils.setContentDescription(childView, contentDescription);
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        // Does not call super, so the container itself keeps no description; the text goes to the
        // plain child.
        ViewUtils.setContentDescription(childView, contentDescription);
    }

    ///////////////////////////////////////////////////////////////
    //
    //  clickWrapper
    //
    ///////////////////////////////////////////////////////////////
    public @Nullable ToolbarClickListener clickWrapper;
    /**
     * A listener that is already a ToolbarClickListener is used as is, so re-passing clickWrapper
     * does not wrap it twice; null clears the listener everywhere.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        final @Nullable ToolbarClickListener wrapper;
        if(l instanceof ToolbarClickListener){
            wrapper = (ToolbarClickListener)l;
        }else if(l==null){
            wrapper = null;
        }else{
            wrapper = new ToolbarClickListener(toolbar,l);
        }
        clickWrapper = wrapper;

        // The same wrapper is set on the container, the check box and the plain child, so a click
        // on any of them reaches the same listener.
        super.setOnClickListener(clickWrapper);
        
        // The progress check box is not updated here; it receives clickWrapper when
        // updateChildView next installs it.
        ViewUtils.setOnClickListener(vCheckBox, clickWrapper);
        ViewUtils.setOnClickListener(childView, clickWrapper);
    }

    ///////////////////////////////////////////////////////////////
    //
    //  viewGroupUIMode,choose view type
    //
    ///////////////////////////////////////////////////////////////
    public int viewGroupUIMode = 0;

    /**
     * Setting the current mode again is a no-op, so the child is not rebuilt or reset.
     */
    public void setViewGroupUIMode(int viewGroupUIModeTemp) {
        if(viewGroupUIMode == viewGroupUIModeTemp){
            return;
        }
        viewGroupUIMode = viewGroupUIModeTemp;
        ///重置状态
        final DefaultCheckTypeListener defaultCheckTypeListener = new DefaultCheckTypeListener();
        if(getVCheckBox()!=null){
            getVCheckBox().setVCheckBoxSelectType(30,defaultCheckTypeListener);
        }
        updateChildView();
    }

    public int getViewGroupUIMode() {
        return viewGroupUIMode;
    }

    /**
     * 0 means "no custom color"; updateChildView replays only nonzero values onto the check box.
     */
    public int customCheckBackgroundColor = 0;
    public int customCheckFrameColor = 0;
    /**
     * Ignored until the check box exists, which only happens after mode 1 is first entered; an
     * earlier call does not store the color.
     */
    public void setCustomCheckBackgroundColor(int color) {
        if(vCheckBox == null) {
            return;
        }
        customCheckBackgroundColor = color;
        vCheckBox.setCustomCheckBackgroundColor(color);
    }
    /**
     * Same rule as the background color: dropped while the check box has not been created.
     */
    public void setCustomCheckFrameColor(int color) {
        if(vCheckBox == null) {
            return;
        }
        customCheckFrameColor = color;
        vCheckBox.setCustomCheckFrameColor(color);
    }

    ///////////////////////////////////////////////////////////////
    //
    //  vCheckBox
    //
    ///////////////////////////////////////////////////////////////
    public VToolbarCheckBox vCheckBox;
    /**
     * Null until mode 1 has been entered once; after that it stays non-null.
     */
    public VToolbarCheckBox getVCheckBox() {
        return vCheckBox==null?null:vCheckBox;
    }

    public VToolbarCheckBox.OnCheckTypeChangedListener checkTypeChangedListener;
    /**
     * Only stores the listener; nothing shown here passes it to the check box.
     */
    public void setVCheckTypeChangedListener(VToolbarCheckBox.OnCheckTypeChangedListener listener) {
        checkTypeChangedListener = listener;
    }

    /**
     * 获取vcheckbox当前选择模式；未创建vcheckbox时返回-1；
    */
    @MainThread
    public int getVCheckBoxSelectType() {
        return getVCheckBox()==null?-1:getVCheckBox().getVCheckBoxSelectType();
    }

    ///////////////////////////////////////////////////////////////
    //
    //  circle process
    //
    ///////////////////////////////////////////////////////////////
    public VToolbarCheckBox progressCheckBox;
    private VProgressBar getVProgressBar() {
        return null;
    }

    ///////////////////////////////////////////////////////////////
    //
    //  System color
    //
    ///////////////////////////////////////////////////////////////
    @Override
    public void setMyDynamicColor() {

    }

    /**
     * This and the other system-color callbacks do nothing here; VToolbarNavigationView overrides
     * them to tint its icon.
     */
    @Override
    public void setMyDynamicColorNightMode() {

    }

    @Override
    public void setViewDefaultColor() {

    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {

    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {

    }

    @Override
    public void setSystemColorRom13AndLess(float currentBackgroundLightValue) {

    }
}
