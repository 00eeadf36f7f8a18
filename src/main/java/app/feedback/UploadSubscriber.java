/*
 * Builds and sends a multipart form POST when an RxJava observable is subscribed. Each params
 * entry becomes a text field and each file becomes an "image" part. The request goes
 * asynchronously on the holder's OkHttp client to an ActivityCallback built with 14 and the
 * emitter. subscribe returns before any response, and this class hands the emitter only to that
 * callback, so results reach subscribers only through it.
 */
package app.feedback;

import app.callback.ActivityCallback;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class UploadSubscriber implements ObservableOnSubscribe<String> {

    public final HttpClientHolder client;
    public final ArrayList files;
    public final String url;
    public final HashMap params;

    public UploadSubscriber(HttpClientHolder client, HashMap params, ArrayList files, String url) {
        this.client = client;
        this.params = params;
        this.files = files;
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void subscribe(ObservableEmitter<String> observableEmitter) {
        var body = new MultipartBody.Builder();
        body.setType(MultipartBody.FORM);
        Set<String> keySet = this.params.keySet();
        // Fields follow HashMap iteration order, not insertion order, and each value is cast to
        // String, so a non-String value throws ClassCastException.
        for (String str : keySet) {
            body.addFormDataPart(str, (String) this.params.get(str));
        }
        Iterator<File> it = this.files.iterator();
        while (it.hasNext()) {
            File file = it.next();
            // Every file uses the same field name "image", so several files arrive as repeated
            // fields, each carrying its own file name and an octet-stream type.
            body.addFormDataPart("image", file.getName(), RequestBody.create(HttpClientHolder.OCTET_STREAM, file));
        }
        RequestBody requestBody = body.build();
        Request.Builder builder = new Request.Builder();
        builder.url(this.url);
        builder.post(requestBody);
        Request request = builder.build();
        this.client.client.newCall(request).enqueue(new ActivityCallback(14, observableEmitter));
    }

}
