package app.http;

import android.os.SystemClock;
import android.view.View;

import java.util.Enumeration;
import java.util.HashMap;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;

/**
 * Two roles under one name: the client's TLS session cache, cleared of sessions that are no
 * longer valid at most once an hour; and the view binding of the upgrade screen (its root and the
 * views it keeps, filled in by UpgradeProActivity.onCreate).
 */
public final class ClientSessionWrap {
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long CLEAR_INTERVAL = 60 * 60 * 1000L;
    public HashMap sessionMap;
    public SSLSessionContext clientSessionContext;
    private long lastClear;
    public View rootLayout;
    public View btnUpgrade;
    public View ivAgreeCheck;
    public View layoutAgree;
    public View rvPayMethods;
    public View rvPlanCards;
    public View tvMemberAgreement;
    public View tvRenewAgreement;
    public View tvRenewAgreementSep;

    public boolean shouldClear() {
        // lastClear 0 means never cleared, so the first call always clears. elapsedRealtime keeps
        // wall-clock changes from shifting the interval.
        return lastClear == 0 || SystemClock.elapsedRealtime() - lastClear > CLEAR_INTERVAL;
    }

    public void clearInvalidSessions() {
        Enumeration<byte[]> ids = clientSessionContext.getIds();
        while (ids.hasMoreElements()) {
            SSLSession session = clientSessionContext.getSession(ids.nextElement());
            // Only sessions that are already invalid are invalidated; valid ones stay resumable.
            if (session != null && !session.isValid()) {
                session.invalidate();
            }
        }
        // The whole map is emptied, valid entries included.
        sessionMap.clear();
    }

    public void markCleared() {
        // Set after clearing, so shouldClear waits another hour.
        lastClear = SystemClock.elapsedRealtime();
    }
}
