/*
 * The callback is read on the main thread only after the freeing ends, so a callback set at any
 * time before then is still run.
 */
package com.privenix.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Frees all app caches off the main thread behind a progress dialog, then closes the dialog and
 * runs the callback on the main thread.
 */
public class CleanupTask {
	private final Context context;
	private Runnable callback;

	public CleanupTask(Context context) {
		this.context = context;
	}

	public void setCallback(Runnable callback) {
		this.callback = callback;
	}

	public void start(String message) {
		// The dialog is indeterminate, so it shows no count. As a dialog it needs an activity
		// context to be shown.
		final ProgressDialog dialog = ProgressDialog.show(context, "", message, true);
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				CacheDetector.clearAll(context);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						// Without a callback, only the dialog closes.
						if (callback != null) {
							callback.run();
						}
					}
				});
			}
		}).start();
	}
}
