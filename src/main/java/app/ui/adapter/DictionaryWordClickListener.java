/*
 * Handles a tap on a dictionary word card. Kind 0 hands the word to the adapter's
 * wordClickCallback, and any other kind hands it to wordDeleteCallback.
 */
package app.ui.adapter;

import android.view.View;

import com.elvoza.puddingvoice.bean.DictionaryWord;

public final class DictionaryWordClickListener implements View.OnClickListener {
    public final int kind;
    public final SwipeViewHolder holder;
    public final WordCardAdapter adapter;
    public final DictionaryWord word;

    public DictionaryWordClickListener(SwipeViewHolder swipeViewHolder, WordCardAdapter wordCardAdapter, DictionaryWord dictionaryWord, int kind) {
        this.kind = kind;
        this.holder = swipeViewHolder;
        this.adapter = wordCardAdapter;
        this.word = dictionaryWord;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Both branches call resetSwipe on the holder before the adapter callback receives
                // the word captured at bind time.
                this.holder.resetSwipe();
                this.adapter.wordClickCallback.invoke(this.word);
                return;
            default:
                this.holder.resetSwipe();
                this.adapter.wordDeleteCallback.invoke(this.word);
                return;
        }
    }
}
