/*
 * Runnable that runs one of nine VoiceInputService hooks chosen by taskId, so one class covers
 * several deferred jobs; each branch makes a single static call with the service and returns.
 */
package voiceinput;

import com.elvoza.puddingvoice.VoiceInputService;

public final class ServiceTask
implements Runnable {
    public final int taskId;
    public final VoiceInputService service;

    public ServiceTask(VoiceInputService voiceInputService, int taskId) {
        this.taskId = taskId;
        this.service = voiceInputService;
    }

    @Override
    public final void run() {
        // Mapping: 0 result timeout, 1 punctuation overlay shown, 2 recording stopped, 3 ASR model
        // reset, 4 continuous-delete tick, 5 toast hide, 6 reset after failed recognition, 7
        // bottom padding update; any other id runs the delayed task.
        switch (this.taskId) {
            default: {
                VoiceInputService.onDelayedTask(this.service);
                return;
            }
            case 7: {
                VoiceInputService.onUpdateBottomPadding(this.service);
                return;
            }
            case 6: {
                VoiceInputService.onRecognitionFailedReset(this.service);
                return;
            }
            case 5: {
                VoiceInputService.onToastHideRequested(this.service);
                return;
            }
            case 4: {
                VoiceInputService.onContinuousDeleteTick(this.service);
                return;
            }
            case 3: {
                VoiceInputService.onResetAsrModel(this.service);
                return;
            }
            case 2: {
                VoiceInputService.onRecordingStopped(this.service);
                return;
            }
            case 1: {
                VoiceInputService.onPunctuationOverlayShown(this.service);
                return;
            }
            case 0: 
        }
        VoiceInputService.onResultTimeout(this.service);
    }
}
