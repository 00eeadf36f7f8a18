/*
 * Reacts to the end of the service's toast animations according to type. Type 0 schedules the
 * service's toast-hide runnable on its handler 1500 ms later. Any other type sets the toast view's
 * visibility to 8 (View.GONE), but only when that view exists.
 */
package voiceinput;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.elvoza.puddingvoice.VoiceInputService;

public final class AnimationEndListener
extends AnimatorListenerAdapter {
    public final int type;
    public final VoiceInputService service;

    public AnimationEndListener(VoiceInputService voiceInputService, int type) {
        this.type = type;
        this.service = voiceInputService;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.type) {
            default: {
                if (VoiceInputService.getViewToast(this.service) == null) return;
                {
                    VoiceInputService.getViewToast(this.service).setVisibility(8);
                    return;
                }
            }
            case 0: 
        }
        VoiceInputService.getHandler(this.service).postDelayed(VoiceInputService.getToastHideRunnable(this.service), 1500L);
    }
}
