/*
 * Bundles a wrapped ExecutorService, a main-looper Handler, a CallbackRunnable bound to this
 * instance and a dispatcher object that z_2.k builds from the wrapped executor.
 */
package executor2;

import callbacks.CallbackRunnable;

import android.os.Handler;
import android.os.Looper;

import androidx.room.h0_2;

import java.util.concurrent.ExecutorService;

import kotlinx.coroutines.t_2;
import kotlinx.coroutines.z_2;

public final class MainExecutor implements RunOnExecutor {

	public final h0_2 executor;

	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	public final CallbackRunnable mainRunner = new CallbackRunnable(2, this);
	public final t_2 dispatcher;

	public MainExecutor(ExecutorService executor) {
		this.executor = new h0_2(executor, 1);
		this.dispatcher = z_2.k(this.executor);
	}

}
