/*
 * Routes the outcome of one upload request back to the component that started it. The kind chosen
 * at construction fixes the owner's type and the shape of data. On success, every kind except the
 * file kind hands the reply object to the owner's config update, and the batch kinds first delete
 * each sent row and afterwards end the module's upload round. On failure the code is logged. The
 * event kinds also report the code to the owner, and the file kind counts a retry. For files,
 * threads waiting on the manager's lock are woken after either outcome.
 */
package callback;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;

import org.json.JSONObject;

import java.util.List;

import app.http.RequestCallback;
import app.upload.EventFileManager;
import entity.EventEntity;
import file.db.EventDao;
import file.db.FileEvent;
import single.SingleManager;
import storage.EventDatabase;
import trace.upload.TraceManager;
import com.vivo.vcodeimpl.db.trace.TraceDbHelper;
import transfer.UploadCallback;

/**
 * The outcome of an upload, by kind: 9 one single event sent at once, 11 one trace event sent at
 * once, 16 one file, 21 a batch of stored single events, 25 a batch of stored trace events. Sent
 * rows are removed from their store and a newer server config is fetched; an event sent at once
 * that fails is stored for a later batch.
 */
public final class CallbackGroup implements RequestCallback, UploadCallback {
    private static final String TAG = RuleUtil.genTag("UploadCallback");
    private final Object owner;
    private final String moduleId;
    private final Object extra;
    private final int kind;
    /** The row the callback reports for. */
    public Object data;

    public CallbackGroup(Object owner, Object data, String moduleId, int kind) {
        this(owner, data, moduleId, null, kind);
    }

    public CallbackGroup(Object owner, Object data, String moduleId, Object extra, int kind) {
        this.owner = owner;
        this.data = data;
        this.moduleId = moduleId;
        this.extra = extra;
        this.kind = kind;
    }

    public CallbackGroup(Object owner, int kind, Object data) {
        // The module id is read from data, so data must be a FileEvent or this constructor throws
        // ClassCastException.
        this(owner, data, ((FileEvent) data).getModuleId(), null, kind);
    }

    @Override
    public void onSuccess(Object result) {
        // A null or non-JSON result becomes an empty JSONObject, so each config update receives an
        // object.
        JSONObject json = result instanceof JSONObject ? (JSONObject) result : new JSONObject();
        switch (kind) {
            case 9:
                SingleManager.updateConfig((SingleManager) owner, json, moduleId);
                break;
            case 11:
                TraceManager.applyConfigUpdate((TraceManager) owner, json, moduleId);
                break;
            case 16:
                EventFileManager manager = (EventFileManager) owner;
                EventFileManager.onUploadSuccess(manager, moduleId, (FileEvent) data);
                wake(manager);
                break;
            case 21:
                // Each sent EventEntity is deleted before the config update and the end of the
                // report, so the rows are gone even if those later calls throw.
                for (Object entity : (List) data) {
                    EventDatabase.INSTANCE.delete((EventEntity) entity);
                }
                SingleManager.updateConfig((SingleManager) owner, json, moduleId);
                SingleManager.finishReport(moduleId);
                break;
            // Any kind other than 9, 11, 16 and 21 lands here, so data must be a List of
            // TraceDbEntity.
            default:
                for (Object entity : (List) data) {
                    TraceDbHelper.getInstance().delete((TraceDbEntity) entity);
                }
                TraceManager.applyConfigUpdate((TraceManager) owner, json, moduleId);
                TraceManager.resetUploadState(moduleId);
                break;
        }
    }

    @Override
    public void onFailure(int code, String message) {
        LogUtil.w(TAG, "upload " + kind + " of " + moduleId + " failed " + code + ": " + message);
        switch (kind) {
            case 9:
                SingleManager.reportCode((SingleManager) owner, moduleId, code);
                SingleManager.saveEvent((SingleEvent) data);
                break;
            case 11:
                TraceManager.reportEventCode((TraceManager) owner, moduleId, code);
                TraceDbHelper.getInstance().insert((TraceDbEntity) data);
                break;
            case 16:
                fail(code);
                break;
            case 21:
                SingleManager.reportCode((SingleManager) owner, moduleId, code);
                // Nothing is deleted on failure, so the batch stays stored and only the report
                // round is ended.
                SingleManager.finishReport(moduleId);
                break;
            default:
                TraceManager.reportEventCode((TraceManager) owner, moduleId, code);
                TraceManager.resetUploadState(moduleId);
                break;
        }
    }

    @Override
    public void success(Object result) {
        // Both callback interfaces report success through the same switch on kind.
        onSuccess(result);
    }

    /** A file that did not go up counts one more try and waits for the next pass. */
    @Override
    public void fail(int code) {
        FileEvent fileEvent = (FileEvent) data;
        // The counter is raised in memory and then written back with update, so each failed
        // attempt adds one to the stored retry count.
        fileEvent.retryTimes++;
        EventDao.dao.update(fileEvent);
        wake((EventFileManager) owner);
    }

    private static void wake(EventFileManager manager) {
        // notifyAll needs the monitor of manager.lock to be held, or it throws
        // IllegalMonitorStateException.
        synchronized (manager.lock) {
            manager.lock.notifyAll();
        }
    }
}
