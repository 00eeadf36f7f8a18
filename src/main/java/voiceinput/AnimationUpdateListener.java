/*
 * Forwards each animation frame, together with its ValueAnimator, to one of three
 * VoiceInputService handlers selected by type: 0 goes to the toast-hide update, 1 to the
 * toast-show update, and every other value to the progress update.
 */
package voiceinput;

import android.animation.ValueAnimator;

import com.elvoza.puddingvoice.VoiceInputService;

public final class AnimationUpdateListener
implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final VoiceInputService service;

    public AnimationUpdateListener(VoiceInputService voiceInputService, int type) {
        this.type = type;
        this.service = voiceInputService;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.type) {
            default: {
                VoiceInputService.onProgressAnimationUpdate(this.service, valueAnimator);
                return;
            }
            case 1: {
                VoiceInputService.onToastShowUpdate(this.service, valueAnimator);
                return;
            }
            case 0: 
        }
        VoiceInputService.onToastHideUpdate(this.service, valueAnimator);
    }
}
