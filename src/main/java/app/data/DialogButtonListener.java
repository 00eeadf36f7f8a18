package app.data;

import android.view.View;

import callback.ActionCallback;

public final class DialogButtonListener implements View.OnClickListener {
    public final int kind;
    public final ConfirmDialog dialog;

    public DialogButtonListener(ConfirmDialog dialog, int kind){
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v){
        switch(this.kind){
            case 0:{
                // 未设置回调时直接关闭对话框
                ConfirmDialog dialog = this.dialog;
                ActionCallback callback = (ActionCallback) dialog.config.negativeAction;
                if(callback != null){
                    callback.invoke(dialog);
                } else {
                    dialog.dismiss();
                }
            }
            break;
            default:{
                ConfirmDialog dialog = this.dialog;
                ActionCallback callback = (ActionCallback) dialog.config.positiveAction;
                if(callback != null){
                    callback.invoke(dialog);
                }
            }
        }
    }
}
