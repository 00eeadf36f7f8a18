package entity;

import com.vivo.vcodeimpl.db.interf.DbEntity;

/**
 * A stored single event: the event as JSON and what was known when it was recorded.
 */
public class EventEntity extends DbEntity {
    public long startTime;
    public long size;
    public String no;
    public String ms;
    public String eventJson;
    public int netLimit;
    public String versionInfo;

    @Override
    public String getType() {
        // Marks the entity as a single event; the value is the same for every instance.
        return "single";
    }
}
