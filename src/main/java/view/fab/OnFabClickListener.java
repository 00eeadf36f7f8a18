package view.fab;

/** A listener of a VFabButton's clicks; the button accepts one and calls nothing on it. */
public interface OnFabClickListener {
}
