// Stand-in for the trace SDK's licence check: there is no licence server here, so every check is refused.
package lib.maps.sdk.core.internal;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.CountDownLatch;

public final class AuthChecker {
	public interface FailureCallback {
		void onAuthFailed();
	}

	/**
	 * The refusal comes from the thread once the main thread has finished its current work, as a
	 * server's answer would.
	 */
	public static Thread createCheckThread(Context context, FailureCallback callback) {
		Thread thread = new Thread(() -> {
			CountDownLatch answer = new CountDownLatch(1);
			new Handler(context.getMainLooper()).post(answer::countDown);
			try {
				answer.await();
			} catch (InterruptedException e) {
				return;
			}
			callback.onAuthFailed();
		});
		thread.setDaemon(true);
		return thread;
	}
}
