/*
 * Hands a security SDK token to a waiting thread: the first slot of the shared array receives the
 * token, then the condition variable opens.
 */
package app.identifier;

import android.os.ConditionVariable;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;

public final class TokenResultListener implements APSecuritySdk.InitResultListener
{
	public final String[] output;
	public final ConditionVariable done;

	public TokenResultListener(String[] output, ConditionVariable done) {
		this.output = output;
		this.done = done;
	}

	@Override
	public final void onResult(APSecuritySdk.TokenResult token) {
		// A null result leaves output[0] as it was, but the condition still opens, so the waiter
		// is released either way.
		if (token != null) {
			output[0] = token.apdidToken;
		}
		done.open();
	}
}
