/*
 * Builds a LoadingDialog: it inflates the loading layout, starts a Lottie animation from an asset
 * path, optionally shows a message, and locks the dialog against back, outside taps and cancel.
 * message and showMessage are public and read only inside create(), so they must be set before it
 * is called. Each create() call builds a new dialog and overwrites tipView and animationView.
 */
package app.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.elvoza.puddingvoice.R;
import com.elvoza.puddingvoice.ui.dialog.LoadingDialog$Type;

public final class LoadingDialogBuilder {
    public final Context context;
    public TextView tipView;
    public LottieAnimationView animationView;
    public String message;
    public boolean showMessage;
    public final LoadingDialog$Type type;
    public final String animationPath;

    public LoadingDialogBuilder(Context context){
        this.showMessage = false;
        this.type = LoadingDialog$Type.Normal;
        this.animationPath = "lottie/loading.json";
        this.context = context;
    }

    public final LoadingDialog create(){
        Context context = this.context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_loading, null);
        final LoadingDialog dialog = new LoadingDialog(context, R.style.MyDialogStyle);
        dialog.setOnDismissListener(new WeakDismissListener(dialog));
        this.animationView = view.findViewById(R.id.animation_view);
        LottieAnimationView lottieanimationview = this.animationView;
        lottieanimationview.setAnimation(this.animationPath);
        lottieanimationview = this.animationView;
        lottieanimationview.playAnimation();
        this.tipView = (TextView)view.findViewById(R.id.tipTextView);
        if(this.showMessage){
            // The text is set now and also stored in the tag, so LoadingDialog.show() can apply it
            // again after showing.
            this.tipView.setText(this.message);
            TextView tipTextView = this.tipView;
            String msg = this.message;
            tipTextView.setTag(msg);
        } else {
            TextView tipTextView = this.tipView;
            tipTextView.setVisibility(View.GONE);
        }

        final View toCancel = view.findViewById(R.id.close_to_cancel);
        // The close-to-cancel view is always hidden, so nothing here lets the user dismiss the
        // loading dialog.
        toCancel.setVisibility(View.GONE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Zero dim leaves the content behind the dialog undarkened.
        dialog.getWindow().setDimAmount(0.0f);
        final LoadingDialog$Type fullscreen = LoadingDialog$Type.Full_screen;
        LoadingDialog$Type type = this.type;
        Window window;
        // Only the Full_screen and DownLoad types stretch the window to match the parent; other
        // types keep the style's size.
        if(fullscreen.equals(type) || LoadingDialog$Type.DownLoad.equals(type)){
            window = dialog.getWindow();
            final int width = ViewGroup.LayoutParams.MATCH_PARENT;
            final int height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setLayout(width, height);
        }

        // Consumes the back key on top of setCancelable(false).
        final BackKeyListener KeyListener = new BackKeyListener(0);
        dialog.setOnKeyListener(KeyListener);
        return dialog;
    }
}
