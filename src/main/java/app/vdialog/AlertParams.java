/*
 * Mutable set of dialog settings: the title, the message, a custom view, and the text and click
 * listener for each of the three buttons. It also holds the themed context they are built against.
 */
package app.vdialog;

import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

public final class AlertParams
{
  public boolean cancelable;
  public CharSequence title;
  public CharSequence message;
  public CharSequence buttonText;
  public DialogInterface.OnClickListener buttonListener;
  public CharSequence negativeButtonText;
  public DialogInterface.OnClickListener negativeButtonListener;
  public CharSequence neutralButtonText;
  public DialogInterface.OnClickListener neutralButtonListener;
  
  public View customView;
  public final ContextThemeWrapper context;
  
  public AlertParams(ContextThemeWrapper context)
  {
    this.context = context;
    // Dialogs built from these params can be cancelled unless a caller clears this flag.
    this.cancelable = true;
    LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
  }
}
