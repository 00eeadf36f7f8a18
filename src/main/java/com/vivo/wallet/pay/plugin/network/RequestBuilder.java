package com.vivo.wallet.pay.plugin.network;

import java.io.File;
import java.util.Map;

/**
 * Builds a form POST: url, tag and params, then build() gives the call to enqueue.
 */
public class RequestBuilder extends RequestParamsBuilder<RequestBuilder> {

    public RequestBuilder params(Map<String, String> params) {
        // Replaces the whole map; earlier params are not merged.
        this.params = params;
        return this;
    }

    @Override
    public RequestCall build() {
        // Runs the parent's build first; its result is not used.
        super.build();
        // Always a form POST with the connect timeout; no file entries are passed.
        return new FormPostRequest(url, tag, headers, params, null, NetworkConfig.CONNECT_TIMEOUT).toCall();
    }

    /**
     * 上传文件的表单项
     */
    public static class FileEntry {
        public String key;
        public String filename;
        public File file;
    }
}
