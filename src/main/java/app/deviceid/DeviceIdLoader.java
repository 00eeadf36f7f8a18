/*
 * Reads a device id off the main thread and, when it is new and usable, stores it in the first
 * slot of the saved phone id list, then reloads the ids. doInBackground does its reading,
 * comparing and saving while holding PhoneIdManager.lock, and onPostExecute calls prefetchIds
 * after that work returns.
 */
package app.deviceid;

import com.elvoza.puddingvoice.MainActivity;
import com.elvoza.puddingvoice.utils.BackgroundTask;
import com.elvoza.puddingvoice.utils.DeviceUtils;

import kotlin.text.StringsKt;

import logging.Logger;

public final class DeviceIdLoader extends BackgroundTask {
    public final MainActivity activity;

    public DeviceIdLoader(MainActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object doInBackground() {
        // Holding this lock makes the comparison with getPhoneId and the load, edit and save of
        // the id array one step, so no other holder of the same lock sees a half-written list.
        synchronized (PhoneIdManager.lock) {
            String uid = DeviceUtils.getUniqueDeviceId("A-", false);

            // A null id saves nothing. An id is accepted only when it is non-blank, longer than 8
            // characters and different from the current phone id, so a 5-character id takes the
            // else branch.
            if(uid != null) {
                if(!StringsKt.isBlank(uid) && uid.length() > 8 && !uid.equals(PhoneIdManager.getPhoneId())) {
                    String logTag = Logger.tag;
                    String[] state = PhoneIdManager.loadIds(activity);

                    // Save to index 0
                    state[0] = uid;
                    PhoneIdManager.saveIds(activity, state);

                    // Invalidate the in-memory cache so the next prefetch reloads it
                    PhoneIdManager.deviceId = null;
                } else {
                    // Unusable or unchanged id: write the stored ids back as they are
                    PhoneIdManager.saveIds(activity, PhoneIdManager.loadIds(activity));
                }
            }
        }
        String logTag = Logger.tag;
        return Boolean.TRUE;
    }

    @Override
    public final void onPostExecute(Object result) {
        PhoneIdManager.prefetchIds();
    }
}
