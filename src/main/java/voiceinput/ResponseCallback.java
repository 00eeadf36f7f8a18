/*
 * Receives a RspMsg and passes it to TaskRunner.post, wrapped in a new o_2 built from this
 * callback, the value 17 and the message.
 */
package voiceinput;

import androidx.appcompat.app.o_2;

import com.elvoza.puddingvoice.VoiceInputService;
import com.elvoza.puddingvoice.bean.RspMsg;
import com.elvoza.puddingvoice.utils.TaskRunner;

import callbacks.ResultCallback;

public final class ResponseCallback
implements ResultCallback {
    public final VoiceInputService service;

    public ResponseCallback(VoiceInputService voiceInputService) {
        this.service = voiceInputService;
    }

    public void onResult(RspMsg rspMsg) {
        TaskRunner.post(new o_2(this, 17, rspMsg));
    }
}
