/*
 * Tears down a VDialog so its listeners are no longer reachable through Messages the platform
 * Dialog still holds. destroy dismisses a showing dialog and clears each button Message through
 * DialogController.releaseMessage. It then reads the Dialog's private dismiss, cancel and show
 * Messages by reflection, clears their DialogListenerDelegate, and finally empties the Dialog's
 * listener Handler. Reflected Field objects are shared across instances through a static cache.
 */
package app.vdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Message;

import com.torviria.core.utils.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;

public final class DialogReleaser
{
    public final DialogLifecycleListener lifecycleListener;
    public final VDialog dialog;

    /**
     * A failed lookup stores null, which reads back like a miss, so that name is searched again on
     * each later call.
     */
    public static Field getDialogField(String fieldName)
    {
        HashMap hashMap = fieldCache;
        Field field = (Field) hashMap.get(fieldName);
        if (field == null)
        {
            try
            {
                field = Dialog.class.getDeclaredField(fieldName);
                field.setAccessible(true);
            }
            catch (NoSuchFieldException e)
            {
                Logger.error("DialogLifecycle", "getField(), failed.", e);
            }
            hashMap.put(fieldName, field);
        }
        return field;
    }

    /**
     * Walks the base-context chain until a base context is an Activity, returning null when the
     * chain reaches a non-wrapper or revisits a wrapper. Visited wrappers are keyed by class name,
     * then @ and the hex hashCode, so a cyclic chain stops instead of recursing forever.
     */
    public static Activity findActivity(ContextWrapper contextWrapper, HashSet hashSet)
    {
        Context baseContext = contextWrapper.getBaseContext();
        if (baseContext instanceof Activity)
        {
            return (Activity) baseContext;
        }
        String name = contextWrapper.getClass().getName();
        int i = contextWrapper.hashCode();
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append("@");
        sb.append(Integer.toHexString(i));
        String key = sb.toString();
        if (hashSet.contains(key))
        {
            return null;
        }
        hashSet.add(key);
        if (baseContext instanceof ContextWrapper)
        {
            return findActivity((ContextWrapper) baseContext, hashSet);
        }
        return null;
    }

    public final void destroy()
    {
        Logger.info("DialogLifecycle", "callDestroy(), for-release");
        VDialog vDialog = this.dialog;
        if (vDialog.isShowing())
        {
            vDialog.dismiss();
            Logger.info("DialogLifecycle", "dismiss(), for-release");
        }
        DialogController controller = vDialog.viewHolder;
        if (controller != null)
        {
            DialogController.releaseMessage(controller.positiveMessage);
            DialogController.releaseMessage(controller.negativeMessage);
            DialogController.releaseMessage(controller.neutralMessage);
        }
        boolean flipDevice = VDialogUtils.sFlipDevice;
        releaseMessageField(vDialog, "mDismissMessage");
        releaseMessageField(vDialog, "mCancelMessage");
        releaseMessageField(vDialog, "mShowMessage");
        Logger.info("DialogLifecycle", "releaseMsg(), for-release");
        try
        {
            Field field = getDialogField("mListenersHandler");
            // If the handler field cannot be found, the method returns early and skips the final
            // log.
            if (field == null)
            {
                return;
            }
            field.setAccessible(true);
            Handler handler = (Handler) field.get(vDialog);
            if (handler != null)
            {
                // A null token removes every pending callback and message on the listener handler.
                handler.removeCallbacksAndMessages(null);
            }
        }
        catch (IllegalAccessException e)
        {
            Logger.error("DialogLifecycle", "getListenerHandler(), failed.", e);
        }
        Logger.info("DialogLifecycle", "clearHandler(), for-release");
    }

    /**
     * Only a Message whose obj is a DialogListenerDelegate is changed. A missing field, an
     * unreadable field or a null Message leaves everything as it is.
     */
    public static void releaseMessageField(VDialog vDialog, String fieldName)
    {
        Message message = null;
        try
        {
            Field dialogField = getDialogField(fieldName);
            if (dialogField != null)
            {
                message = (Message) dialogField.get(vDialog);
            }
        }
        catch (IllegalAccessException e)
        {
            Logger.error("DialogLifecycle", "getMessage(), failed.", e);
        }
        if (message != null)
        {
            Object obj = message.obj;
            if (obj instanceof DialogListenerDelegate)
            {
                ((DialogListenerDelegate) obj).delegate = null;
                Logger.info("DialogLifecycle", "releaseMsg(), name:" + fieldName);
            }
        }
    }

    public static final HashMap fieldCache = new HashMap();

    public DialogReleaser(VDialog vDialog)
    {
        this.lifecycleListener = new DialogLifecycleListener(this);
        this.dialog = vDialog;
    }
}
