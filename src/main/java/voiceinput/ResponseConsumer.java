/*
 * RxJava consumer whose type picks the service handler. Type 0 casts the item to RspMsg for
 * onAsrUsageResult, type 1 casts it to Throwable for onAsrUsageError, and any other value casts it
 * to Throwable for onRefreshTokenError. A ClassCastException follows if the item does not match
 * its type.
 */
package voiceinput;

import com.elvoza.puddingvoice.VoiceInputService;
import com.elvoza.puddingvoice.bean.RspMsg;

import io.reactivex.functions.Consumer;

public final class ResponseConsumer
implements Consumer {
    public final int type;
    public final VoiceInputService service;

    public ResponseConsumer(VoiceInputService voiceInputService, int type) {
        this.type = type;
        this.service = voiceInputService;
    }

    @Override
    public final void accept(Object object) {
        switch (this.type) {
            default: {
                VoiceInputService.onRefreshTokenError(this.service, (Throwable)object);
                return;
            }
            case 1: {
                VoiceInputService.onAsrUsageError(this.service, (Throwable)object);
                return;
            }
            case 0: 
        }
        VoiceInputService.onAsrUsageResult(this.service, (RspMsg)object);
    }
}
