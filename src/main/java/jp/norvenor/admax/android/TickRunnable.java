/*
 * Runs on the handler's thread and skips the tick when no callback is set.
 */
package jp.norvenor.admax.android;

class TickRunnable implements Runnable {
	final TickTask task;

	TickRunnable(TickTask task) {
		this.task = task;
	}

	public void run() {
		if (task.callback != null) {
			task.callback.onTick();
		}
	}
}
