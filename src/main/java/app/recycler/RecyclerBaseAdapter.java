package app.recycler;

import androidx.recyclerview.widget.i1_2;

/**
 * Shared base type for the app's recycler adapters.
 */
public abstract class RecyclerBaseAdapter extends i1_2 {
}
