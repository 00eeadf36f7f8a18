/*
 * RxJava consumer for text-optimization queries that carries a callId and a text index. Type 0
 * casts the item to RspMsg for onTextOptimizeQueried; any other type casts it to Throwable for
 * onTextOptimizeQueryError. Both calls also pass the stored callId and index.
 */
package voiceinput;

import com.elvoza.puddingvoice.VoiceInputService;
import com.elvoza.puddingvoice.bean.RspMsg;

import io.reactivex.functions.Consumer;

public final class TaggedResultConsumer
implements Consumer {
    public final int type;
    public final int textIndex;
    public final String callId;
    public final VoiceInputService service;

    public TaggedResultConsumer(VoiceInputService voiceInputService, String callId, int textIndex, int type) {
        this.type = type;
        this.service = voiceInputService;
        this.callId = callId;
        this.textIndex = textIndex;
    }

    @Override
    public final void accept(Object object) {
        switch (this.type) {
            default: {
                VoiceInputService.onTextOptimizeQueryError(this.service, this.callId, this.textIndex, (Throwable)object);
                return;
            }
            case 0: 
        }
        VoiceInputService.onTextOptimizeQueried(this.service, this.callId, this.textIndex, (RspMsg)object);
    }
}
