package process;

import com.vivo.vcodecommon.RuleUtil;

public abstract class ProcessConstants {
    public static final String TAG = RuleUtil.genTag("ProcessManager");
}
