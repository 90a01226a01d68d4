package jp.norvenor.admax.android;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Like the tick task but passes the delivery count that it was built with to the callback.
 */
public class IntervalTask extends TimerTask {
	private static final String TAG = IntervalTask.class.getSimpleName();

	IntervalCallback callback;

	private Handler handler;

	int times;

	/**
	 * Must be constructed on a thread with a Looper, as the Handler binds to it.
	 */
	public IntervalTask(int times) {
		LogUtil.checkpoint();

		handler = new Handler();

		this.times = times;
	}

	public void setCallback(IntervalCallback callback) {
		LogUtil.checkpoint();

		this.callback = callback;
	}

	@Override
	public void run() {
		LogUtil.checkpoint();

		handler.post(new IntervalRunnable(this));
	}
}
