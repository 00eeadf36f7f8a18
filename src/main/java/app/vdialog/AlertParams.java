package app.vdialog;

import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.vivo.wallet.pay.plugin.ui.fragment.DialogClickListener;

/**
 * Holds the parameters used to build an alert dialog. cancelable defaults to true.
 */
public final class AlertParams
{
  public boolean cancelable;
  public DialogInterface.OnClickListener onPositiveListener;
  public CharSequence positiveButtonText;
  public CharSequence title;
  public DialogClickListener listener;
  public String titleKey;
  public String messageKey;
  
  public View customView;
  public final ContextThemeWrapper context;
  
  public AlertParams(ContextThemeWrapper context)
  {
    this.context = context;
    this.cancelable = true;
    LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
  }
}
