/*
 * Hands an interval task's stored count to its callback on the handler's thread.
 */
package jp.norvenor.admax.android;

class IntervalRunnable implements Runnable {
	final IntervalTask task;

	IntervalRunnable(IntervalTask task) {
		this.task = task;
	}

	public void run() {
		task.callback.onInterval(task.times);
	}
}
