package openid;

import android.os.IInterface;

/** The OpenID service's binder interface (com.heytap.openid.IOpenID); bound only on that vendor's devices. */
public interface OpenIdInterface extends IInterface {
}
