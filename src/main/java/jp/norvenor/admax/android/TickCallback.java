/*
 * Called once per tick, on the thread that owns the tick task's handler.
 */
package jp.norvenor.admax.android;

public interface TickCallback {

	void onTick();
}
