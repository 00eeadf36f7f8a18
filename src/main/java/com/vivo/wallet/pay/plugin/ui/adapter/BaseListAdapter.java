/*
 * Generic RecyclerView adapter base that keeps an item list and turns list edits into the matching
 * change notifications. Subclasses supply a layout id, or a ready view through getCustomView, plus
 * bindItem. onCreateViewHolder wraps the view in a BaseViewHolder. The framework's two
 * onBindViewHolder overloads cast the holder to BaseViewHolder and forward to typed overloads. A
 * bind with no payloads reaches bindItem. A bind with payloads reaches bindPayload, which does
 * nothing unless a subclass overrides it.
 */
package com.vivo.wallet.pay.plugin.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {
    protected List<T> items = new ArrayList<>();
    protected Context context;
    /**
     * Fetched once in the constructor and reused for every holder this adapter creates.
     */
    private LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Return the layout resource id of this item view.
     */
    public abstract int getLayoutId();

    /**
     * Bind data to views. This method will be called by onBindViewHolder. RecyclerView will bind data automatically.
     *
     * @param holder BaseViewHolder
     * @param position the position of the item to bind
     */
    public abstract void bindItem(BaseViewHolder holder, int position);

    /**
     * Payload hook for partial rebinds; by default the payloads are ignored and the row keeps its
     * old content.
     */
    public void bindPayload(BaseViewHolder holder, int position,
            List<Object> payloads) {
    }
    /**
     * Return a custom item view.
     *
     * @return custom item view that will be as the real item view, if it isn't necessary, return null
     */
    public View getCustomView() {
        // Null makes onCreateViewHolder inflate getLayoutId(). A non-null view is used as the row
        // itself, and a view can have only one parent.
        return null;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        onBindViewHolder(viewHolder, position);
    }

    public void addItems(Collection<T> collection) {
        // Taken before addAll so the inserted range starts at the old end. For example, 3 items
        // plus 2 new notifies an insert at 3 with count 2. An empty collection makes addAll return
        // false, so no notification is sent.
        int startPos = items.size();
        if (items.addAll(collection)) {
            notifyItemRangeInserted(startPos, collection.size());
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(Collection<T> collection) {
        items.clear();
        items.addAll(collection);
        notifyDataSetChanged();
    }

    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
            List payloads) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = getCustomView();
        if (v == null) {
            v = inflater.inflate(getLayoutId(), parent, false);
        }
        return new BaseViewHolder(v);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows that moved up. With 5 items, removing index 1 leaves 4, so positions 1
        // to 3 (count 3) are refreshed. Removing the last index skips this step.
        if (position != getItems().size()) {
            int postion_start = position;
            int postion_end = items.size() - postion_start;
            notifyItemRangeChanged(postion_start, postion_end);
        }
    }

    public void onBindViewHolder(BaseViewHolder holder, int position,
            List<Object> payloads) {
        // An empty payload list means a full rebind through bindItem.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindPayload(holder, position, payloads);
        }
    }

}
