/*
 * Runs each request on a cached thread pool. On that worker, request sends it with
 * HttpURLConnection and the callback's onResult converts the body. A Handler on the main looper
 * then posts either onHandlerPost with the converted value or onError with a message. Any
 * IOException, including a non-200 status, takes the error path. The static progress dialog is
 * separate from the requests and callers drive it through showProgress and disProgress.
 */
package com.example.wk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

/**
 * Requests off the main thread. The system property api.server (e.g. http://localhost:8080)
 * replaces scheme, host and port of every URL.
 */
public class HttpUtil {

	/**
	 * onError gets this text for every IOException except a status error, whose own message such
	 * as "HTTP 404" is passed instead.
	 */
	public static final String NET_ERROR = "无法连接到网络，请检查您的网络环境！";
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * At most one dialog is tracked; showProgress dismisses the previous one first so it is not
	 * left on screen without a reference.
	 */
	private static ProgressDialog progressDialog;

	public static <T> void httpExecute(String url, List<NameValuePair> list, String method,
			HttpResultCallback<T> callback) {
		execute(url, list, null, method, 0, callback);
	}

	/**
	 * A multipart request: the fields plus each bitmap as a JPEG part "file0", "file1", ...,
	 * compressed until it is at most maxKb kilobytes or its quality is down to 10.
	 */
	public static <T> void httpExecuteWithBitmap(String url, List<NameValuePair> list, Bitmap[] bitmaps,
			String method, int maxKb, HttpResultCallback<T> callback) {
		execute(url, list, bitmaps, method, maxKb, callback);
	}

	private static <T> void execute(final String url, final List<NameValuePair> list, final Bitmap[] bitmaps,
			final String method, final int maxKb, final HttpResultCallback<T> callback) {
		// Bound to the main looper, so the posts below reach the main thread whatever thread
		// called execute.
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final T result;
				try {
					String body = request(url, list, bitmaps, method, maxKb);
					// onResult runs here on the worker, so parsing the body stays off the main
					// thread.
					result = callback.onResult(body);
				} catch (final IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(e instanceof HttpStatusException ? e.getMessage() : NET_ERROR, e);
						}
					});
					// Returning here keeps onHandlerPost from running after an error.
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onHandlerPost(result);
					}
				});
			}
		});
	}

	static String target(String url) {
		String server = System.getProperty("api.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		// The search for the path's slash starts after "://". So for a url whose host is followed
		// by /api/list?x=1, the result is the server value plus /api/list?x=1. A url with nothing
		// after its host becomes the server value alone.
		int slash = url.indexOf('/', url.indexOf("://") + 3);
		return server + (slash < 0 ? "" : url.substring(slash));
	}

	private static String request(String url, List<NameValuePair> list, Bitmap[] bitmaps, String method,
			int maxKb) throws IOException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : list) {
			// URLEncoder turns a space into + and & into %26, so the name "a b" with the value
			// "x&y" becomes a+b=x%26y.
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(pair.getName(), "UTF-8"))
					.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		// Any method other than GET, in any letter case, is sent as POST.
		boolean get = "GET".equalsIgnoreCase(method);
		HttpURLConnection conn = (HttpURLConnection) new URL(target(url)
				+ (get && form.length() > 0 ? "?" + form : "")).openConnection();
		// A timeout throws an IOException and so reaches onError as NET_ERROR.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod(get ? "GET" : "POST");
		if (!get) {
			conn.setDoOutput(true);
			byte[] body;
			if (bitmaps == null) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				body = form.toString().getBytes("UTF-8");
			} else {
				String boundary = "----wk" + System.currentTimeMillis();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				body = multipart(boundary, list, bitmaps, maxKb);
			}
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		int code = conn.getResponseCode();
		// Only 200 counts as success; even 201 becomes HttpStatusException("HTTP 201").
		if (code != HttpURLConnection.HTTP_OK) {
			throw new HttpStatusException("HTTP " + code);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		// The body is decoded as UTF-8 whatever charset the response declares.
		return bytes.toString("UTF-8");
	}

	private static byte[] multipart(String boundary, List<NameValuePair> list, Bitmap[] bitmaps, int maxKb)
			throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (NameValuePair pair : list) {
			// Field values go into their parts as raw UTF-8 text, not URL-encoded.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
					+ "\"\r\n\r\n" + pair.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (int i = 0; i < bitmaps.length; i++) {
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			// Quality steps through 90, 70, 50, 30 and 10. With maxKb 100, a 150 KB result at 90
			// and a 95 KB result at 70 sends the 70 version. At 10 the image is sent whatever its
			// size.
			for (int quality = 90; ; quality -= 20) {
				// Reset so only the latest attempt's bytes remain.
				jpeg.reset();
				bitmaps[i].compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
				if (jpeg.size() <= maxKb * 1024 || quality <= 10) {
					break;
				}
			}
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file" + i
					+ "\"; filename=\"file" + i + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			jpeg.writeTo(out);
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	/** The server answered, but not with 200. */
	static class HttpStatusException extends IOException {
		HttpStatusException(String message) {
			super(message);
		}
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showProgress(Context context, String title, String message) {
		disProgress();
		progressDialog = ProgressDialog.show(context, title, message);
	}

	public static void disProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
