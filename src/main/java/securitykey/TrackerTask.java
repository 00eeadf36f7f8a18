/*
 * A Runnable that turns a raw event id and a parameter map into a tracker event and hands it to
 * reflected methods held by a VcodeTracker. Both branches derive the same event id and add the
 * same app fields to the map; mode 0 builds a SingleEvent through its declared constructor and
 * passes it to onSingleEventMethod, while any other mode passes the raw values to
 * singleEventMethod on the owner's eventTransfer. Every failure is logged and the task just
 * returns.
 */
package securitykey;

import com.vivo.vcode.bean.SingleEvent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class TrackerTask implements Runnable {
    final public int mode;
    final public VcodeTracker owner;
    final public String rawEventId;
    /**
     * Changed in place by run, which adds uuid and app fields and removes action_type, so the
     * caller's map changes too.
     */
    final public HashMap params;
    final public long timestamp;

    /**
     * Stores the values only; all the work happens in run.
     */
    public TrackerTask(VcodeTracker owner, String rawEventId, HashMap params, long timestamp, int mode) {
        this.mode= mode;
        this.owner= owner;
        this.rawEventId= rawEventId;
        this.params= params;
        this.timestamp= timestamp;
    }

    @Override
    public final void run() {
                                switch (mode) {
                                    case  0:
                                            VcodeTracker owner= this.owner;
                                            String rawEventId=  this.rawEventId;
                                            HashMap params = this.params;
                                            try {
                                                // The event id is the raw id as an int minus 11309
                                                // behind the "F428|" prefix, e.g. "11310" gives
                                                // "F428|1"; a non-numeric id throws
                                                // NumberFormatException, caught below, and nothing
                                                // is sent.
                                                int eventNumber = (Integer.parseInt(rawEventId) - 11309);
                                                String eventId = "F428|" + eventNumber;
                                                // A fresh UUID on every run, so running the same
                                                // task twice sends two different uuids.
                                                params.put("uuid", UUID.randomUUID().toString());
                                                params.put("app_package_name", VcodeTracker.packageName);
                                                params.put("app_version_code", VcodeTracker.appVersionCode);
                                                params.put("app_version_name", VcodeTracker.appVersionName);
                                                // action_type is dropped from the parameters that
                                                // are sent.
                                                params.remove("action_type");

                                                SecurityLog.debug("Vcode Tracker eventID=" + eventId + " params: " + params);

                                                // SingleEvent's constructor is not public, so it is created reflectively
                                                Object event;
                                                Class[] paramTypes = new Class[]{String.class, String.class, long.class, long.class, Map.class};
                                                // The argument order matches paramTypes: group name,
                                                // event id, the task's timestamp, zero for the
                                                // second time and the map.
                                                Object[] args = new Object[]{"F428", eventId, timestamp, 0, params};

                                                    try {
                                                        // If the constructor lookup or call fails, event
                                                        // becomes null and is still stored and passed to
                                                        // onSingleEventMethod.
                                                        Constructor<SingleEvent> declaredConstructor = SingleEvent.class.getDeclaredConstructor(paramTypes);
                                                        declaredConstructor.setAccessible(true);
                                                        event = declaredConstructor.newInstance(args);
                                                    }catch(Throwable th){
                                                            event = null;
                                                            SecurityLog.logThrowable(th);
                                                     }
                                                // The owner keeps the most recently built event.
                                                owner.singleEvent=event;
                                                ((Method) owner.onSingleEventMethod).invoke(null, event);


                                            } catch (Throwable e) {
                                                SecurityLog.warn( "SecurityKey", "wD Exception:" + e.getMessage());
                                            }
                                            return;
                                    default:
                                            VcodeTracker owner2= this.owner;
                                            String rawEventId2 =  this.rawEventId;
                                            HashMap params2 = this.params;
                                            try {
                                                // Same id derivation and map changes as mode 0, but
                                                // the values go straight to singleEventMethod,
                                                // called on owner2.eventTransfer, instead of through
                                                // a built event.
                                                int  eventNumber2= (Integer.parseInt(rawEventId2) - 11309);
                                                String eventId2 = "F428|" + eventNumber2;
                                                params2.put("uuid", UUID.randomUUID().toString());
                                                params2.put("app_package_name", VcodeTracker.packageName);
                                                params2.put("app_version_code", VcodeTracker.appVersionCode);
                                                params2.put("app_version_name", VcodeTracker.appVersionName);
                                                params2.remove("action_type");
                                                // Logged at info level with the receiver object,
                                                // unlike mode 0, which logs at debug.
                                                SecurityLog.info("Vcode eventID=" + eventId2 + " obj " + owner2.eventTransfer + " params: " + params2);
                                                ((Method) owner2.singleEventMethod).invoke(owner2.eventTransfer, "F428", eventId2, timestamp, 0, params2);
                                            } catch (Throwable e2) {
                                                SecurityLog.warn("SecurityKey", "wD Exception:" + e2.getMessage());
                                            }
                                            return;
                 }
    }
}
