package app.identifier;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import deviceid.IdentifierProvider;
import deviceid.ProviderHolder;
import app.ui2.VKeyUtils;
import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Runs one of three jobs chosen by kind; arg must be of the type that job casts it to.
 */
public final class IdentifierTask implements Callable
{
	public final int kind;
	public final Object arg;

	public IdentifierTask(int kind, Object arg) {
		this.kind = kind;
		this.arg = arg;
	}

	@Override
	public final Object call()
	throws IOException
	{
		// Kind 0 reads a provider id, kind 1 returns active network info, and any other kind
		// maintains a disk cache.
		switch (kind) {
			case 0:
			{
				Context context = (Context) arg;
				String id;
				synchronized (ProviderHolder.class) {
					if (context == null) {
						throw new RuntimeException("Context is null");
					}
					// Rejected on the main thread because the provider read may block.
					if (Looper.myLooper() == Looper.getMainLooper()) {
						throw new IllegalStateException("Cannot be called from the main thread");
					}
					// the provider is created at most once
					if (ProviderHolder.provider == null && !ProviderHolder.initialized) {
						synchronized (ProviderHolder.class) {
							if (ProviderHolder.provider == null && !ProviderHolder.initialized) {
								ProviderHolder.provider = VKeyUtils.getRomAdapter();
								ProviderHolder.initialized = true;
							}
						}
					}
					IdentifierProvider provider = ProviderHolder.provider;
					// A missing provider or a failed read yields null rather than an exception.
					if (provider != null) {
						try {
							id = provider.readId(context);
							return id;
						} catch (Exception e) {}
					}
					id = null;
				}
				return id;
			}
			case 1:
			    return ((ConnectivityManager) ((Context) arg).getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			default:
				// The cache is locked so the trim and the journal write happen as one step; flush
				// trims the cache to its size and writes the journal.
				synchronized ((DiskLruCache) arg) {
					DiskLruCache controller = (DiskLruCache)arg;
					if (!controller.isClosed()) {
						controller.flush();
					}
				}
				return null;
		}
	}
}
