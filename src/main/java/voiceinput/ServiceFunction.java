/*
 * Adapts two service callbacks to ActionCallback: type 0 casts the argument to CommonDialog for
 * onUpgradeDialogConfirm, any other type to a byte array for onRecordingChunk, and invoke returns
 * whatever that service method returns.
 */
package voiceinput;

import app.data.CommonDialog;

import callback.ActionCallback;

import com.elvoza.puddingvoice.VoiceInputService;

public final class ServiceFunction
implements ActionCallback {
    public final int type;
    public final VoiceInputService service;

    public ServiceFunction(VoiceInputService voiceInputService, int type) {
        this.type = type;
        this.service = voiceInputService;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.type) {
            default: {
                return VoiceInputService.onRecordingChunk(this.service, (byte[])object);
            }
            case 0: 
        }
        return VoiceInputService.onUpgradeDialogConfirm(this.service, (CommonDialog)object);
    }
}
