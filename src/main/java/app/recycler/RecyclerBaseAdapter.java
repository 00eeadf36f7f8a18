/*
 * Abstract RecyclerView adapter base that adds no members of its own.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBaseAdapter extends RecyclerView.Adapter {
}
