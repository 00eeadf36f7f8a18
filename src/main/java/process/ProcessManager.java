package process;

import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.core.CoreStatus;

/**
 * The app's process is about to be killed: what is stored is sent first.
 */
public final class ProcessManager {
    public static final ProcessManager INSTANCE = new ProcessManager();

    public void onKillProcess() {
        LogUtil.i(ProcessConstants.TAG, "process killed, report stored events");
        CoreStatus.getInstance().exit();
    }
}
