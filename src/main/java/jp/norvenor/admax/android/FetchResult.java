/*
 * Carries the outcome of one fetch, either a value or an exception, with the failed flag fixed by
 * which constructor was used.
 */
package jp.norvenor.admax.android;

public class FetchResult {

	private Object value;
	private Exception exception;
	private boolean failed;

	public FetchResult(Object value) {
		this.value = value;
		this.failed = false;
	}

	public FetchResult(Exception exception) {
		this.exception = exception;
		this.failed = true;
	}

	public Object getValue() {
		return value;
	}

	public Exception getException() {
		return exception;
	}

	public boolean isFailed() {
		return failed;
	}
}
