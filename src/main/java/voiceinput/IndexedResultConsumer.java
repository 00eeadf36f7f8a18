/*
 * RxJava consumer that hands a text-optimization outcome back to the service with the page and
 * text indices it was built with. Type 0 casts the item to RspMsg and reports a result; any other
 * type casts it to Throwable and reports an error, so one class serves as both the success and the
 * error consumer.
 */
package voiceinput;

import com.elvoza.puddingvoice.VoiceInputService;
import com.elvoza.puddingvoice.bean.RspMsg;

import io.reactivex.functions.Consumer;

public final class IndexedResultConsumer
implements Consumer {
    public final int type;
    public final int textIndex;
    public final int pageIndex;
    public final VoiceInputService service;

    public IndexedResultConsumer(VoiceInputService voiceInputService, int pageIndex, int textIndex, int type) {
        this.type = type;
        this.service = voiceInputService;
        this.pageIndex = pageIndex;
        this.textIndex = textIndex;
    }

    @Override
    public final void accept(Object object) {
        switch (this.type) {
            default: {
                VoiceInputService.onTextOptimizeError(this.service, this.pageIndex, this.textIndex, (Throwable)object);
                return;
            }
            case 0: 
        }
        VoiceInputService.onTextOptimizeResult(this.service, this.pageIndex, this.textIndex, (RspMsg)object);
    }
}
