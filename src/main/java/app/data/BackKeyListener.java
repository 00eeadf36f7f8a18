/*
 * Dialog key listener that reports the back key as handled so the dialog never receives it, while
 * any other key returns false and is handled as usual.
 */
package app.data;

import android.content.DialogInterface;
import android.view.KeyEvent;

// 消费返回键，使对话框无法通过返回键关闭
public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final int type;

    public BackKeyListener(int type){
        this.type = type;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch(this.type){
            case 0:{
                final int backKey = KeyEvent.KEYCODE_BACK;
                // True for both the press and the release of the back key, since the event action
                // is not checked.
                return (keyCode == backKey);
            }

            default:{
                final int backKey = KeyEvent.KEYCODE_BACK;
                return (keyCode == backKey);
            }
        }
    }
}
