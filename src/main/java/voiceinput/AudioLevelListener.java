/*
 * Only holds the VoiceInputService passed to its constructor; it declares no methods.
 */
package voiceinput;

import com.elvoza.puddingvoice.VoiceInputService;

public final class AudioLevelListener {
    public final VoiceInputService service;

    public AudioLevelListener(VoiceInputService voiceInputService) {
        this.service = voiceInputService;
    }
}
