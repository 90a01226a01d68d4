/*
 * Runs one HTTP GET off the main thread and reports the outcome through a ResponseCallback.
 * doInBackground hands the URL to fetch, which wraps the body or the error in a FetchResult. The
 * framework then routes that result to notifyResult after normal completion, or to notifyCancelled
 * after cancellation. A null result means the task was cancelled before connecting, and it is
 * never reported as a success.
 */
package jp.norvenor.admax.android;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class HttpFetchTask extends AsyncTask<String, Integer, FetchResult> {
	private static final String TAG = HttpFetchTask.class.getSimpleName();

	private String userAgent;
	private ResponseCallback callback;

	public HttpFetchTask(String userAgent, ResponseCallback callback) {
		LogUtil.checkpoint();

		this.userAgent = userAgent;
		this.callback = callback;
	}

	/**
	 * Only params[0] is used as the URL. Cancellation is checked before building the request and
	 * again just before connecting; once connected, the read runs to the end.
	 */
	protected FetchResult fetch(String... params) {
		LogUtil.checkpoint();

		if (isCancelled()) {
			return null;
		}

		FetchResult result = null;

		HttpURLConnection httpConnection = null;
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;

		try {
			URL url = new URL(params[0]);
			httpConnection = (HttpURLConnection)url.openConnection();
			httpConnection.setRequestMethod("GET");
			httpConnection.setUseCaches(false);
			httpConnection.setConnectTimeout(5000);
			httpConnection.setReadTimeout(5000);
			httpConnection.setRequestProperty("User-Agent", userAgent);

			// Turns off HTTP keep-alive process-wide on platforms older than Froyo; the property
			// is set on each such fetch and never restored.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				System.setProperty("http.keepAlive", "false");
			}

			if (isCancelled()) {
				return null;
			}

			httpConnection.connect();
			switch (httpConnection.getResponseCode()) {
			case HttpURLConnection.HTTP_OK:
				inputStream = httpConnection.getInputStream();
				inputStreamReader = new InputStreamReader(inputStream);
				bufferedReader = new BufferedReader(inputStreamReader);

				StringBuilder stringBuilder = new StringBuilder();

				String line = null;
				// readLine strips line terminators and none are added back, so a body "a\nb"
				// arrives as "ab".
				while ((line = bufferedReader.readLine()) != null) {
					stringBuilder.append(line);
				}

				result = new FetchResult(stringBuilder.toString());
				break;

			// A 400 still counts as a success: its error body goes to onSuccess so the caller can
			// read it.
			case HttpURLConnection.HTTP_BAD_REQUEST:
				LogUtil.logError("connection response code = "
						+ httpConnection.getResponseCode());

				inputStream = httpConnection.getErrorStream();
				// A 400 with no body has no error stream: it carries an empty body.
				if (inputStream == null) {
					result = new FetchResult("");
					break;
				}
				inputStreamReader = new InputStreamReader(inputStream);
				bufferedReader = new BufferedReader(inputStreamReader);

				StringBuilder errorStringBuilder = new StringBuilder();

				String errorLine = null;
				while ((errorLine = bufferedReader.readLine()) != null) {
					errorStringBuilder.append(errorLine);
				}

				result = new FetchResult(errorStringBuilder.toString());
				break;

			// Every other status, including redirects and other 2xx codes, becomes a failure whose
			// message carries the status.
			default:
				LogUtil.logError("connection response code = "
						+ httpConnection.getResponseCode());

				result = new FetchResult(new RuntimeException("connection response code = "
						+ httpConnection.getResponseCode()));

				break;
			}
		} catch (MalformedURLException exception) {
			result = new FetchResult(exception);
		} catch (IOException exception) {
			result = new FetchResult(exception);
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}

			// These closes run after disconnect; an IOException here replaces whatever result was
			// built, even a successful one.
			try {
				if (inputStream != null) inputStream.close();
				if (inputStreamReader != null) inputStreamReader.close();
				if (bufferedReader != null) bufferedReader.close();
			} catch (IOException exception) {
				result = new FetchResult(exception);
			}
		}

		return result;
	}

	protected void notifyCancelled(FetchResult result) {
		LogUtil.checkpoint();

		if (callback == null) return;

		// A failed result that arrives at cancellation is still reported as a failure, not as a
		// cancel.
		if (result != null && result.isFailed()) {
			callback.onFailure(result.getException());
		} else {
			callback.onCancel();
		}
	}

	protected void notifyResult(FetchResult result) {
		LogUtil.checkpoint();

		if (callback == null) return;
		// A null result means fetch stopped early for cancellation, so nothing is reported. The
		// String cast holds because every non-failed result that fetch builds wraps a String.
		if (result == null || isCancelled()) return;

		if (result.isFailed()) {
			callback.onFailure(result.getException());
		} else {
			callback.onSuccess((String)result.getValue());
		}
	}

	@Override
	protected FetchResult doInBackground(String... params) {
		return fetch(params);
	}

    @Override
    protected void onCancelled() {
		LogUtil.checkpoint();

    	if (callback != null) {
    		callback.onCancel();
    	}
    }

    @Override
    protected void onCancelled(FetchResult result) {
		notifyCancelled(result);
    }

	@Override
	protected void onPostExecute(FetchResult result) {
		notifyResult(result);
	}
}
