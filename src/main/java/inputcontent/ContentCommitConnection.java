/*
 * Wraps an InputConnection so that content committed from a keyboard goes to a ResultHandler
 * first. If the handler does not consume the commit, the wrapped connection handles it.
 */
package inputcontent;

import app.network.ResultHandler;

import app.ui.shared.ViewDelegate;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentCommitConnection extends InputConnectionWrapper {
  public final ResultHandler commitHandler;

  public ContentCommitConnection(InputConnection base, ResultHandler commitHandler) {
    // false makes the wrapper immutable, so the base connection cannot be replaced later.
    super(base, false);
    this.commitHandler = commitHandler;
  }

  @Override
  public final boolean commitContent(InputContentInfo content, int flags, Bundle arguments) {
    // The handler gets a wrapped InputContentInfoImpl only when content is non-null and the API
    // level is at least 25. Otherwise it gets null.
    var wrapped = (content != null && Build.VERSION.SDK_INT >= 25)
        ? new ViewDelegate(14, new InputContentInfoImpl(content))
        : null;

    // A true result means the handler consumed the commit, and the base connection never sees it.
    if (commitHandler.commitContent(wrapped, flags, arguments)) {
      return true;
    }
    return super.commitContent(content, flags, arguments);
  }
}
