/*
 * Row model for a queued file upload event. The SQLite DAO writes its file id, retry count, url
 * and parameter map to table columns and rebuilds it from query rows.
 */
package file.db;

import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodeimpl.db.interf.DbEntity;

import java.util.Map;

public final class FileEvent extends DbEntity {

    public String fileId;

    public int retryTimes;

    public String url;

    public Map params;

    public FileEvent() {}

    public FileEvent(String rid) {
        // Sets the inherited rid field only; the other fields keep their defaults.
        this.rid = rid;
    }

    @Override
    public String toString() {
        return StringUtil.concat(
            "FileDbEntity{",
            "id=", id, ", moduleId='", moduleId, ", eventId='", eventId, ", startTime='",
            eventTime, ", fileId=", fileId, ", retryTimes=", retryTimes, ", url=", url,
            ", mParams =", params, '}');
    }

    @Override
    public String getType() {
        return "file";
    }
}
