/*
 * Records where a view sits in its parent (parent, child index and layout params) and tags the
 * view with an anchor view. Each capture first untags and forgets the previously captured view.
 */
package app.data;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.vcoordinatorbase.R;

public final class ViewSnapshot {
    public Object view;
    public Object parent;
    public int index;
    public Object layoutParams;

    public ViewSnapshot() {
        // index 默认为-1（表示未初始化/无效位置）
        this.index = -1;
    }

    public void capture(View originalAnchor, View item) {
        // 清除原View上的标记
        ViewUtils.setTag((View)this.view, R.id.torviria_vcoordinatorbase_tag_menuitemview_rom16_0, null);

        // 重置快照状态
        this.view = null;
        this.parent = null;
        this.layoutParams = null;
        this.index = -1;

        // A null item leaves the snapshot cleared, with index -1.
        if(item == null) return;

        this.view = item;

        item.setTag(R.id.torviria_vcoordinatorbase_tag_menuitemview_rom16_0, originalAnchor);

        ViewGroup.LayoutParams lp = item.getLayoutParams();
        this.layoutParams = lp;

        final ViewParent p = item.getParent();
        this.parent = p;

        // A view with no ViewGroup parent, such as a detached one whose parent is null, keeps
        // index -1.
        if(p instanceof ViewGroup){
            this.index = ((ViewGroup)p).indexOfChild(item);
        }
    }

    // 不设置index的默认值
    public ViewSnapshot(int unused) {}
}
