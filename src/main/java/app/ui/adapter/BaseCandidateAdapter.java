/*
 * Declares an abstract RecyclerView adapter with no members of its own.
 */
package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseCandidateAdapter extends RecyclerView.Adapter {
}
