package jp.norvenor.admax.android;

class IntervalRunnable implements Runnable {
	final IntervalTask task;

	IntervalRunnable(IntervalTask task) {
		this.task = task;
	}

	/**
	 * No null check: a task run without a callback set throws here.
	 */
	public void run() {
		task.self.callback.onInterval(task.self.interval);
	}
}
