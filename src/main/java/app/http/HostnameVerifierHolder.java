package app.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public abstract class HostnameVerifierHolder {
    /** The platform's verifier: the certificate must name the host. */
    public static final HostnameVerifier VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
}
