package androidx.appcompat.app;

import android.content.Context;

import com.elvoza.puddingvoice.VoiceInputService;
import com.elvoza.puddingvoice.db.AppDatabase;
import com.elvoza.puddingvoice.bean.RspMsg;

import voiceinput.ResponseCallback;

/**
 * The app's posted tasks that carry an owner and an argument, told apart by kind: 7 wipes the local
 * data of a deleted account (owner: a context, arg: its uid); 17 hands an ASR
 * answer (arg) to the voice keyboard of the ResponseCallback (owner) on the main thread.
 */
public final class o_2 implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public o_2(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7:
                // Wipes every table at once. The uid in arg is not read by this kind.
                AppDatabase.dbLock.getDatabase((Context) owner).clearAllTables();
                return;
            case 17:
                VoiceInputService.onAsrResult(((ResponseCallback) owner).service, (RspMsg) arg);
                return;
            // Unknown kinds do nothing.
            default:
        }
    }
}
