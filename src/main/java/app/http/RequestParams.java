/*
 * Holds the per-request settings that doRequest reads: the target URL, the content type, and flags
 * for compression, encryption and the fq=1 query parameter.
 */
package app.http;

import android.text.TextUtils;


public final class RequestParams {
    public String contentType;
    public boolean encrypt;
    public String url;
    public boolean compress;
    public boolean fastQuery;

    /**
     * Returns null when contentType or url is null or empty; otherwise copies every field into a
     * new instance.
     */
    public RequestParams copy() {
        if (TextUtils.isEmpty(this.contentType) || (TextUtils.isEmpty(this.url) && (TextUtils.isEmpty(null) || TextUtils.isEmpty(null)))) {
            return null;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.encrypt = this.encrypt;
        requestParams.compress = this.compress;
        requestParams.contentType = this.contentType;
        requestParams.fastQuery = this.fastQuery;
        if (this.url != null) {
            requestParams.url = this.url;
            if (this.url.startsWith("https")) {
            }
        } else {
            requestParams.url = "https://" + "null/null";
        }
        return requestParams;
    }
}
