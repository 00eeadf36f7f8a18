/*
 * Exposes committed input content: its content URI, link URI and description, a permission
 * request, and unwrap for the underlying object.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;

public interface InputContentInfoProvider {
  Uri getContentUri();

  void requestPermission();

  Uri getLinkUri();

  ClipDescription getDescription();

  Object unwrap();
}
