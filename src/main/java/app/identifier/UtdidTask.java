/*
 * Produces a device identifier string off a shared, lazily loaded cache, falling back to a fixed
 * placeholder when nothing is available.
 */
package app.identifier;

import android.content.Context;

import android.text.TextUtils;
import utdid.UtdidInfo;
import util.DateUtil;

import java.util.concurrent.Callable;

public final class UtdidTask implements Callable
{
	public final Context context;
	public final com.alipay.sdk.m.w.a settings;

	public UtdidTask(com.alipay.sdk.m.w.a settings, Context context) {
		this.context = context;
		this.settings = settings;
	}

	@Override
	public final Object call()
	{
		try {
			Context context = this.context;
			UtdidInfo info;
			// Locking on DateUtil.class makes the check and the load one step, so concurrent tasks
			// load at most once; a null context leaves the cache empty for a later retry.
			synchronized (DateUtil.class) {
				info = DateUtil.cached;
				if (info == null) {
					if (context != null) {
						info = DateUtil.load(context);
						DateUtil.cached = info;
					} else {
						info = null;
					}
				}
			}
			if (info == null || TextUtils.isEmpty((String) info.value)) {
				return "ffffffffffffffffffffffff";
			}
			return (String) info.value;
		} catch (Throwable e) {
			com.alipay.sdk.m.m.a.a(settings, "third", "GetUtdidEx", e.getClass().getName());
			return "";
		}
	}
}
