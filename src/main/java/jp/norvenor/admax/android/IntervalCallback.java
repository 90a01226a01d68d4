package jp.norvenor.admax.android;

/**
 * Receives the delivery count that the task was built with.
 */
public interface IntervalCallback {

	void onInterval(int times);
}
