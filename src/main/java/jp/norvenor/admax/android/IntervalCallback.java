package jp.norvenor.admax.android;

/**
 * Receives the interval value the task was built with.
 */
public interface IntervalCallback {

	void onInterval(int interval);
}
