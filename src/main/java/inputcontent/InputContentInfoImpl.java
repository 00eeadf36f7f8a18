/*
 * Adapts the platform InputContentInfo to InputContentInfoProvider. Each getter and
 * requestPermission forward to the wrapped platform object.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoImpl implements InputContentInfoProvider {
  public final InputContentInfo info;

  public InputContentInfoImpl(Object info) {
    // The cast throws ClassCastException unless info is an InputContentInfo.
    this.info = (InputContentInfo) info;
  }

  public InputContentInfoImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
    // Builds a new platform InputContentInfo and routes it through the Object constructor.
    this((Object) new InputContentInfo(contentUri, description, linkUri));
  }

  @Override
  public final Uri getContentUri() {
    return info.getContentUri();
  }

  @Override
  public final void requestPermission() {
    info.requestPermission();
  }

  @Override
  public final Uri getLinkUri() {
    return info.getLinkUri();
  }

  @Override
  public final ClipDescription getDescription() {
    return info.getDescription();
  }

  @Override
  public final Object unwrap() {
    // Returns the same platform instance that was wrapped, not a copy.
    return info;
  }
}
