/*
 * Moves each timer tick from the timer thread to the thread that built the task. The Handler is
 * created in the constructor, so construction needs a thread with a Looper; each run posts a
 * TickRunnable there.
 */
package jp.norvenor.admax.android;

import android.os.Handler;

import java.util.TimerTask;

public class TickTask extends TimerTask {
	private static final String TAG = TickTask.class.getSimpleName();

	TickCallback callback;

	private Handler handler;

	public TickTask() {
		LogUtil.checkpoint();

		handler = new Handler();
	}

	public void setCallback(TickCallback callback) {
		LogUtil.checkpoint();

		this.callback = callback;
	}

	@Override
	public void run() {
		LogUtil.checkpoint();

		handler.post(new TickRunnable(this));
	}
}
