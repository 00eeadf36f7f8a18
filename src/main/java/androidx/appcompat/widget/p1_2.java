package androidx.appcompat.widget;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.PostRequest;

import com.vivo.vcodeimpl.http.NetworkException;

/**
 * Runnable kind hub (shrunk name); kind picks the work. 18: sends a tracker request and hands the
 * parsed answer (or the failure) to its callback.
 */
public final class p1_2 implements Runnable {
    public final int kind;
    public final Object target;

    public p1_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Any other kind does nothing.
        if (kind == 18) {
            PostRequest request = (PostRequest) target;
            try {
                Object result = request.parser.parse(new JSONObject(PostRequest.doRequest(request)));
                // A null parse result and a body that is not JSON both report code 4. Network
                // failures keep their own code.
                if (result != null) {
                    request.callback.onSuccess(result);
                } else {
                    request.callback.onFailure(4, "answer not understood");
                }
            } catch (NetworkException e) {
                // Only network and JSON failures become onFailure; any other exception from the
                // parser or callback escapes run.
                request.callback.onFailure(e.code, e.getMessage());
            } catch (JSONException e) {
                request.callback.onFailure(4, "answer not json: " + e.getMessage());
            }
        }
    }
}
