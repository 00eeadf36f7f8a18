/*
 * Click handler for a CommonDialog button. Kind 0 runs the options' h callback and any other kind
 * runs g, each passed the dialog itself.
 */
package app.data;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class DialogButtonListener implements View.OnClickListener {
    public final int kind;
    public final CommonDialog dialog;

    public DialogButtonListener(CommonDialog dialog, int kind){
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v){
        switch(this.kind){
            case 0:{
                // 未设置回调时直接关闭对话框
                CommonDialog dialog = this.dialog;
                Function1<Object, ?> callback = dialog.getOptions().h;
                if(callback != null){
                    callback.invoke(dialog);
                } else {
                    dialog.dismiss();
                }
            }
            break;
            default:{
                CommonDialog dialog = this.dialog;
                Function1<Object, ?> callback = dialog.getOptions().g;
                // With g unset this click does nothing and the dialog stays open.
                if(callback != null){
                    callback.invoke(dialog);
                }
            }
        }
    }
}
