package stats;

import android.content.Context;

/**
 * Stand-in for the stat-subscription request of the bundled tracker SDK (kind 3: primary server,
 * 4: backup). Those servers are not part of this project and none runs here, so a request gets no
 * reply (null) and the caller records no subscription.
 */
public final class StatRequest {
    public final int kind;

    public StatRequest(int kind) {
        this.kind = kind;
    }

    public Object b(Object extra, Context context, String issueId) {
        return null;
    }
}
