/*
 * Reports a tapped list item to one of two adapters. The constructor used sets kind: 0 for
 * SymbolPageAdapter and 1 for OptionAdapter.
 */
package app.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.data.IndexTextCallback;

import java.util.List;

public final class ListItemClickListener implements View.OnClickListener {
    // The item list for kind 0, the option text for kind 1.
    public final Object data;
    public final int kind;
    public final RecyclerView.Adapter target;
    public final int position;

    public ListItemClickListener(SymbolPageAdapter symbolPageAdapter, List list, int position) {
        this.kind = 0;
        this.target = symbolPageAdapter;
        this.data = list;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            // The list is indexed only at click time, so it must still hold an element at
            // position; that element goes to owner.
            case 0:
                ((SymbolPageAdapter) this.target).owner.invoke(((List) this.data).get(this.position));
                return;
            // The option's position and text go to itemCallback, which has to be an
            // IndexTextCallback for the cast to succeed.
            default:
                ((IndexTextCallback) ((OptionAdapter) this.target).itemCallback).invoke(Integer.valueOf(this.position), (String) this.data);
                return;
        }
    }

    public ListItemClickListener(OptionAdapter optionAdapter, int position, String data) {
        this.kind = 1;
        this.target = optionAdapter;
        this.position = position;
        this.data = data;
    }
}
