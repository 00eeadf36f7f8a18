/*
 * Shows TextBean items as cards and commits a tapped card's text through wordListener.
 * onCreateViewHolder inflates each card and caches its container and three TextViews in a
 * TextItemHolder. onBindViewHolder fills them and attaches a TextItemClickListener of kind 0.
 * Optimized items get a highlight background and a style label, and other items get a plain
 * background and a fixed label. A suggestion line appears only when the item has one.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import voiceinput.AudioLevelListener;

import com.elvoza.puddingvoice.R;
import com.elvoza.puddingvoice.VoiceInputService;
import com.elvoza.puddingvoice.bean.TextBean;

import java.util.List;

public final class TextItemAdapter extends RecyclerView.Adapter {
    public List<TextBean> items;
    public AudioLevelListener wordListener;
    /**
     * Serves as the Context for inflation, colors and drawables, so it has to be set before the
     * list is displayed.
     */
    public VoiceInputService service;

    /**
     * Replaces the list and redraws every row; a null list shows no rows.
     */
    public void setItems(List<TextBean> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Context context = this.service;
        // Ignores positions outside the current list and leaves the recycled holder untouched.
        if (this.items == null || position < 0 || position >= this.items.size()) {
            return;
        }
        TextItemHolder textItemHolder = (TextItemHolder) viewHolder;
        TextBean textBean = this.items.get(position);
        View container = textItemHolder.container;
        TextView suggestView = textItemHolder.suggestView;
        TextView descView = textItemHolder.descView;
        // This is set before the null check, so every bound row gets a fresh listener; for a null
        // item, the tap does nothing.
        container.setOnClickListener(new TextItemClickListener(this, 0, textBean));
        if (textBean != null) {
            textItemHolder.contentView.setText(textBean.getText());
            if (textBean.getIsOptimize()) {
                // A non-empty style becomes the label; otherwise a fixed label is used.
                if (!TextUtils.isEmpty(textBean.getStyle())) {
                    descView.setText(textBean.getStyle());
                } else {
                    descView.setText("\u6587\u672c\u4f18\u5316");
                }
                descView.setTextColor(context.getColor(R.color.item_select_desc));
                container.setBackground(context.getDrawable(R.drawable.bg_item_highlight_r10));
            } else {
                descView.setText("\u539f\u59cb\u8bed\u97f3");
                descView.setTextColor(context.getColor(R.color.Quaternary_info));
                container.setBackground(context.getDrawable(R.drawable.bg_item_normal_r10));
            }
            if (!TextUtils.isEmpty(textBean.getSuggestion())) {
                suggestView.setVisibility(View.VISIBLE);
                suggestView.setText(textBean.getSuggestion());
                return;
            }
            // Both visibility and text are reset because holders are recycled; otherwise a
            // previous item's suggestion would remain.
            suggestView.setVisibility(View.GONE);
            suggestView.setText("");
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(this.service).inflate(R.layout.item_text_layout, viewGroup, false);
        TextItemHolder textItemHolder = new TextItemHolder(inflate);
        textItemHolder.container = inflate.findViewById(R.id.linear);
        textItemHolder.descView = (TextView) inflate.findViewById(R.id.tv_desc);
        textItemHolder.contentView = (TextView) inflate.findViewById(R.id.tv_content);
        textItemHolder.suggestView = (TextView) inflate.findViewById(R.id.tv_suggest);
        return textItemHolder;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }
}
