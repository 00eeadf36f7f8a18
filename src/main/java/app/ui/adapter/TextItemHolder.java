/*
 * Caches a text card's views, set once by TextItemAdapter.onCreateViewHolder: the clickable
 * container and the description, content and suggestion TextViews.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextItemHolder extends RecyclerView.ViewHolder {
    public View container;
    public TextView descView;
    public TextView contentView;
    public TextView suggestView;

    public TextItemHolder(View view) {
        super(view);
    }
}
