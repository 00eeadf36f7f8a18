package app.http;

import android.os.SystemClock;

import java.util.Enumeration;
import java.util.HashMap;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;

/**
 * The client's TLS session cache, cleared of sessions that are no longer valid at most once an
 * hour.
 */
public final class ClientSessionWrap {
    private static final long CLEAR_INTERVAL = 60 * 60 * 1000L;
    public HashMap sessionMap;
    public SSLSessionContext clientSessionContext;
    private long lastClear;

    public boolean shouldClear() {
        return lastClear == 0 || SystemClock.elapsedRealtime() - lastClear > CLEAR_INTERVAL;
    }

    public void clearInvalidSessions() {
        Enumeration<byte[]> ids = clientSessionContext.getIds();
        while (ids.hasMoreElements()) {
            SSLSession session = clientSessionContext.getSession(ids.nextElement());
            if (session != null && !session.isValid()) {
                session.invalidate();
            }
        }
        sessionMap.clear();
    }

    public void markCleared() {
        lastClear = SystemClock.elapsedRealtime();
    }
}
