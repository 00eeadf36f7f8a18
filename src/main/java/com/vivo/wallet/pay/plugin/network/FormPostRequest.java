/*
 * Builds the body of a POST request from the base request's string params and an optional list of
 * file entries. With no files, the params become a URL-encoded form. With at least one file,
 * everything becomes a multipart/form-data body: the params come first as plain parts, then one
 * part per file, whose content type is looked up from its file name. createRequest then wraps
 * whichever body was chosen in a POST on the base class's request builder.
 */
package com.vivo.wallet.pay.plugin.network;

import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class FormPostRequest extends BaseRequest {

    /**
     * File entries to upload; null and an empty list both select the plain URL-encoded form body.
     */
    private List<RequestBuilder.FileEntry> fileParts;

    public FormPostRequest(String url, Object tag, Map<String, String> headers, Map<String, String> params, List<RequestBuilder.FileEntry> list, int timeout) {
        super(url, tag, params, headers, timeout);
        fileParts = list;
    }

    @Override
    public RequestBody createBody()
    {
        if (fileParts == null || fileParts.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            addFormFields(builder);
            return builder.build();
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            addFormFields(builder);
            for (int i = 0; i < fileParts.size(); i++) {
                RequestBuilder.FileEntry filePart = fileParts.get(i);
                // The media type comes from the file name only, never from the file's contents, so
                // a misnamed file is sent with the type its name suggests.
                RequestBody fileBody = RequestBody.create(MediaType.parse(guessContentType(filePart.filename)), filePart.file);
                builder.addFormDataPart(filePart.key, filePart.filename, fileBody);
            }
            return builder.build();
        }
    }

    private void addFormFields(FormBody.Builder builder)
    {
        if (params == null) return;
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
    }

    private void addFormFields(MultipartBody.Builder builder) {
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                // Each param becomes its own part with only a Content-Disposition header naming
                // the field and a body with no media type.
                builder.addPart(
                        Headers.of(
                                "Content-Disposition"
                                , "form-data; name=\"" + key + "\"")
                        , RequestBody.create(null, params.get(key))
                );
            }
        }
    }

    private String guessContentType(String fileName) {
        String contentType = null;
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        try {
            // The name is URL-encoded with UTF-8 before the lookup, so characters such as spaces
            // are changed before the JVM's file-name map sees it.
            contentType = fileNameMap.getContentTypeFor(URLEncoder.encode(fileName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Any name the map does not recognise, including one with no extension, falls back to the
        // generic binary type.
        if(contentType == null) {
            contentType = "application/octet-stream";
        }
        return contentType;
    }

    @Override
    public Request createRequest(RequestBody body) {
        // Only the method and body are set here; everything else comes from the requestBuilder the
        // base class prepared.
        return requestBuilder.post(body).build();
    }

}
