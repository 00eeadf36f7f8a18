package app.ui.shared;

import android.widget.Toast;

import app.util2.AppHolder;

/**
 * The app's toasts, shown over the application context. The duration is Toast.LENGTH_SHORT (0)
 * or LENGTH_LONG (1); a message is given as text or as a string resource.
 */
public final class ToastUtil {
    public static void showText(CharSequence message, int duration) {
        // AppHolder.context must be set before the first toast.
        Toast.makeText(AppHolder.context, message, duration).show();
    }

    public static void show(int duration, String message) {
        showText(message, duration);
    }

    public static void showToast(int duration, String message) {
        showText(message, duration);
    }

    /**
     * Takes the resource first, then the duration. show(int, String) takes the duration first.
     */
    public static void show(int messageRes, int duration) {
        showText(AppHolder.context.getString(messageRes), duration);
    }

    public static void showToastRes(int messageRes, int duration) {
        show(messageRes, duration);
    }

    /**
     * Shows a toast, not a dialog.
     */
    public static void showMessageDialog(int messageRes, int duration) {
        show(messageRes, duration);
    }
}
