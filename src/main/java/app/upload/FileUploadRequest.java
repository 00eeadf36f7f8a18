/*
 * Builds an upload POST whose body is the file bytes exactly as given, sent as
 * application/octet-stream with encryption and compression turned off. The URL is the configured
 * server URL with the file name in the "fn" query parameter. Responses are read by
 * DefaultResponseParser, and the callback passed in goes to the parent request.
 */
package app.upload;

import app.http.DefaultResponseParser;
import app.http.PostRequest;
import app.http.RequestParams;
import app.http.ResultParser;
import app.http.RequestCallback;

import com.vivo.vcodeimpl.config.ConfigManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class FileUploadRequest extends PostRequest {
    public final byte[] data;
    public final String fileName;

    public FileUploadRequest(String moduleId, String eventId, byte[] data, String fileName, RequestCallback callback) {
        super(moduleId, eventId, callback);
        this.data = data;
        this.fileName = fileName;
    }

    @Override
    public final ResultParser createParser() {
        return new DefaultResponseParser();
    }

    @Override
    public final RequestParams createParams() {
        // The file name is URL-encoded before it goes into the query string, so names holding '&', '#'
        // or spaces leave the URL intact.
        String encodedName;
        try {
            encodedName = URLEncoder.encode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so this branch only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
        // URLEncoder turns spaces into '+', so the name "a b.txt" gives "?fn=a+b.txt".
        String uploadUrl = ConfigManager.getServerUrl().concat("?fn=").concat(encodedName);
        RequestParams params = new RequestParams();
        params.contentType = "application/octet-stream";
        params.url = uploadUrl;
        params.encrypt = false;
        params.compress = false;
        return params.copy();
    }

    @Override
    public final byte[] buildBody() {
        return data;
    }

    @Override
    public final int getRequestType() {
        return 3;
    }

}
