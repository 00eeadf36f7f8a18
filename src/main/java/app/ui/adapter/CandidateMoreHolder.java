/*
 * Holds a row view for CandidateMoreAdapter and its TextView, looked up once at creation and
 * reused on every bind.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CandidateMoreHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public CandidateMoreHolder(View view) {
        super(view);
    }
}
