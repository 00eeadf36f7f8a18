/*
 * Forwards a tap on a history entry to the adapter's onItemClick for kind 0, or to onItemLongClick
 * for any other kind.
 */
package app.ui.adapter;

import android.view.View;

import com.elvoza.puddingvoice.bean.HistoryBean;

public final class HistoryEntryClickListener implements View.OnClickListener {
    public final int kind;
    public final HistoryAdapter adapter;
    public final HistoryBean.Entry entry;

    public HistoryEntryClickListener(HistoryAdapter historyAdapter, HistoryBean.Entry entry, int kind) {
        this.kind = kind;
        this.adapter = historyAdapter;
        this.entry = entry;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // The entry captured when the listener was built is passed, not one looked up
                // again by position.
                this.adapter.onItemClick.invoke(this.entry);
                return;
            default:
                this.adapter.onItemLongClick.invoke(this.entry);
                return;
        }
    }
}
