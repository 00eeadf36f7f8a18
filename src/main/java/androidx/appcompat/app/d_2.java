package androidx.appcompat.app;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler holding a weak reference {@link #b}. Kind 0 is a dialog's button handler:
 * messages -1/-2/-3 (positive/negative/neutral) call their click listener with the dialog, and
 * message 1 dismisses the dialog it carries. Kind 2 only holds its reference.
 */
public final class d_2 extends Handler {
    public final int kind;
    public WeakReference b;

    public d_2(int kind) {
        // Always bound to the main looper, so listeners and dismiss run on the UI thread whichever
        // thread sends.
        super(Looper.getMainLooper());
        this.kind = kind;
    }

    public d_2(DialogInterface dialog) {
        this(0);
        // Weak, so a pending handler does not keep the dialog alive. b.get() may then return null.
        this.b = new WeakReference<>(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other kind ignores every message.
        if (kind != 0) {
            return;
        }
        switch (msg.what) {
            case DialogInterface.BUTTON_POSITIVE:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) b.get(), msg.what);
                break;
            case 1:
                ((DialogInterface) msg.obj).dismiss();
                break;
            default:
                break;
        }
    }
}
