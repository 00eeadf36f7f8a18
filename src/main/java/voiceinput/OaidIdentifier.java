/*
 * Supplies an external identifier to the analytics library: flag 32 yields
 * PhoneIdManager.getPhoneId(), any other flag an empty string.
 */
package voiceinput;

import app.deviceid.PhoneIdManager;

import com.vivo.analytics.core.params.identifier.ExternalIdentifier;

public final class OaidIdentifier
extends ExternalIdentifier {
    @Override
    public final String getIdentifierByFlag(int flag) {
        if (flag == 32) {
            return PhoneIdManager.getPhoneId();
        }
        return "";
    }
}
