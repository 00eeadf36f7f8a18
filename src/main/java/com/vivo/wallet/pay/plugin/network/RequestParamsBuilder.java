/*
 * Fluent builder that collects url, tag, headers, retry count and parameters; each setter returns
 * this cast to T so a subclass's own setters can keep chaining. build merges the base parameters
 * from RequestParamsUtil and any extraParams into params, then removes null entries.
 */
package com.vivo.wallet.pay.plugin.network;

import com.vivo.wallet.pay.plugin.util.common.RequestParamsUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParamsBuilder<T extends RequestParamsBuilder> {

    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected Map<String, String> extraParams;
    protected int retryCount;
    protected boolean skipBaseParams = false;

    public RequestCall build() {
        Map<String, String> baseParamMap = RequestParamsUtil.getBaseRequestParams();
        // Merging happens only when base params exist and skipBaseParams is false; extraParams are
        // merged inside the same branch, so when skipping they are left out too. Extras go in
        // last, so on a duplicate key an extra value beats a base value, and a base value beats
        // one set earlier.
        if (!baseParamMap.isEmpty() && !skipBaseParams) {
            if (this.params != null) {
                this.params.putAll(baseParamMap);
            } else {
                this.params = baseParamMap;
            }
            if (extraParams != null && !extraParams.isEmpty()) {
                this.params.putAll(extraParams);
            }
        }
        RequestParamsUtil.removeNullParams(params);
        return null;
    }

    public T addHeader(String key, String val) {
        if (this.headers == null) {
            // LinkedHashMap keeps insertion order, so iterating the headers follows the order they
            // were added.
            this.headers = new LinkedHashMap();
        }

        this.headers.put(key, val);
        return (T) this;
    }

    public T setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return (T) this;
    }

    public T setHeaders(Map<String, String> headers) {
        // Replaces any headers added before; a later addHeader puts into the map given here.
        this.headers = headers;
        return (T) this;
    }

    public T setSkipBaseParams(boolean skipBaseParams) {
        this.skipBaseParams = skipBaseParams;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

}
