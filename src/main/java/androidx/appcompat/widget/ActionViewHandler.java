package androidx.appcompat.widget;

/**
 * Expands and collapses the toolbar menu's action views; the menu view holds one as its presenter.
 */
public interface ActionViewHandler {
}
