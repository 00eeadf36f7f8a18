/*
 * Dialog whose show() puts back the tip text kept in tipTextView's tag, where LoadingDialogBuilder
 * stores it when a message is shown.
 */
package app.data;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.elvoza.puddingvoice.R;

public final class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, int themeResId){
        super(context, themeResId);
    }

    @Override
    public final void show(){
        super.show();
        final TextView tipTextView = (TextView)this.findViewById(R.id.tipTextView);
        // 提示文字暂存在tag中，显示时恢复
        if(tipTextView != null && tipTextView.getTag() != null){
            // The tag must be a String or this cast throws.
            tipTextView.setText((String)tipTextView.getTag());
        }
    }
}
