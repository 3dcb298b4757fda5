/*
 * Runs one HTTP GET on an AsyncTask worker and keeps the result on the task object. Callers set
 * the target with setUrl and query parameters with setRequestProperty, then call start.
 * doInBackground calls the listener's onStart, then fetch, then onComplete, all on the worker
 * thread. The listener reads getBody, getResponseCode, responseHeaders, failed and error. fetch
 * builds the URL via buildUrl, reads headers, status and body, and disconnects in every case.
 */
package jp.co.weltalin.android.navikit.core;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpFetchTask extends AsyncTask<String, Void, ArrayList> {
	protected URL url;
	protected String urlText;
	protected HashMap<String,String> requestHeaders;


	/**
	 * Both callbacks run on the background thread inside doInBackground, not on the UI thread.
	 * onComplete runs after both success and failure.
	 */
	public interface FetchListener {
		public void onComplete(HttpFetchTask task);
		public void onStart(HttpFetchTask task);
	}
	protected String requestUrl;
	protected byte[] responseBody;
	protected int responseCode;
	protected FetchListener listener;
	protected Date startTime;
	protected Date endTime;
	protected long elapsedTime;
	/**
	 * Set by doInBackground when fetch or onComplete throws; error holds that exception.
	 */
	public boolean failed;
	public Exception error;
	public HashMap<String,String> responseHeaders;

	private String cookie;

	private boolean sendCookie;
	private boolean useQueryBuilder;

	protected HttpURLConnection connection = null;

	/**
	 * With these defaults fetch adds no cookie header, and buildUrl adds the stored properties as
	 * query parameters.
	 */
	public HttpFetchTask() {
		super();
		requestHeaders = new HashMap<String, String>();
		listener = null;
		startTime = null;
		endTime = null;
		elapsedTime = 0;
		responseBody = null;
		cookie = "";
		failed = false;
		sendCookie = false;

		useQueryBuilder = true;
	}

	/**
	 * Wraps the stream in a GZIPInputStream when Content-Encoding mentions gzip, which fetch asks
	 * for through Accept-Encoding.
	 */
	private InputStream getBodyInputStream(HttpURLConnection connection) throws IOException {
		InputStream inputStream = null;
		String encoding = connection.getHeaderField("Content-Encoding");
		if (encoding == null || !encoding.contains("gzip")) {
			inputStream = connection.getInputStream();
		} else {
			inputStream = new GZIPInputStream(connection.getInputStream());
		}
		return inputStream;
	}

	/**
	 * Reads 1 KB chunks until read returns −1. The stream is closed even on failure, and
	 * responseBody is replaced only after a full read.
	 */
	private void readBody(HttpURLConnection connection) throws IOException {

		InputStream inputStream = this.getBodyInputStream(connection);
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

		int len = 0;
		try {
			do {
				byte[] buf = new byte[1024];
				len = inputStream.read(buf);
				if (len > 0)
					byteStream.write(buf, 0, len);
			} while (len >= 0);
		} finally {
			inputStream.close();
		}

		this.responseBody = byteStream.toByteArray();
	}

	public String buildUrl() {
	HashMap<String, String> map = this.requestHeaders;
	URL url = this.url;

	if (useQueryBuilder) {
		Uri.Builder b = new Uri.Builder();
		String scheme = url.getProtocol();
		String host = url.getHost();
		String path = url.getPath();
		int port = url.getPort();
		b.scheme(scheme);
		if (port == 80 || port == -1) {
			b.authority(host);
		} else {
			b.encodedAuthority(host + ":" + port);
		}
		b.path(path);

		for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, String> current = (Map.Entry<String, String>) iterator
	              .next();
			String key = current.getKey();
			String value = current.getValue();

			b.appendQueryParameter(key, value);
		}
		return b.build().toString();
	} else {
		return url.toString();
	}
	}


	/**
	 * failed is reset first. An exception from onStart or fetch skips the rest of the fetch, but
	 * onComplete still runs. The returned list is always empty.
	 */
	@Override
	protected ArrayList doInBackground(String[] params) {
		this.failed = false;
		try {
			if (this.listener != null)
				this.listener.onStart(this);

			fetch();
		} catch (Exception e) {
			DebugLog.error(e);
			this.error = e;
			this.failed = true;
		}
		try {
			if (this.listener != null)
				this.listener.onComplete(this);
			} catch (Exception e) {
			DebugLog.error(e);
			this.error = e;
			this.failed = true;
		}
		return new ArrayList();
	  }

	/**
	 * Redirects are not followed, so a 3xx response comes back with its own status and body.
	 * requestUrl and startTime are set before connecting, but endTime and elapsedTime only when
	 * the whole exchange succeeds. HttpURLConnection's getInputStream throws for 4xx and 5xx
	 * statuses, so responseCode is stored first and readBody then throws.
	 */
	public void fetch() throws IOException {
		String urlString = buildUrl();

		this.connection = ((HttpURLConnection) new URL(urlString).openConnection());
		this.connection.setConnectTimeout(10000);
		this.connection.setReadTimeout(10000);
		this.connection.setRequestMethod("GET");
		this.connection.setInstanceFollowRedirects(false);
		this.connection.setRequestProperty("Accept-Encoding", "gzip");

		if (this.sendCookie && this.cookie != null && this.cookie.length() > 0) {
			this.connection.addRequestProperty("X-YahooJ-B-Cookie", this.cookie);
		}

		this.requestUrl = urlString;
		this.startTime = new Date();
		try {
			this.connection.connect();

			readHeaders(this.connection);

			this.responseCode = this.connection.getResponseCode();
			readBody(this.connection);
		} finally {
			// connection is cleared after every attempt, so it is non-null only while a request is
			// in progress.
			this.connection.disconnect();
			this.connection = null;
		}
		this.endTime = new Date();
		this.elapsedTime = (this.endTime.getTime() - this.startTime.getTime());
	}


	@Override
	protected void onPostExecute(ArrayList result) {
		super.onPostExecute(result);
	  }
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	public void setRequestProperty(String key, String value) {
		this.requestHeaders.put(key, value);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	/**
	 * An AsyncTask executes at most once. A second start throws, and that exception goes only to
	 * DebugLog.
	 */
	public void start(FetchListener listener) {
		try {
			this.listener = listener;
			execute(new String[0]);
		} catch (Exception e) {
			DebugLog.error(e);
			}
		}
		/**
		 * A missing key gives an empty string rather than null.
		 */
		public String getRequestProperty(String key) {
			if (!this.requestHeaders.containsKey(key))
				return "";
			return this.requestHeaders.get(key);
		}

	public byte[] getBody() {
		return this.responseBody;
	}
	/** The URL that setUrl was given. */
	public String getUrl() {
		return this.urlText;
	}
	public String getRequestUrl() {
		return this.requestUrl;
	}
	public int getResponseCode(){
		return this.responseCode;
	}
	/**
	 * The null key (the status line) is skipped. For a header with several values only the last
	 * one is kept.
	 */
	protected void readHeaders(HttpURLConnection connection) {
		this.responseHeaders = null;
		this.responseHeaders = new HashMap<String, String>();
		Map<String, List<String>> headers = connection.getHeaderFields();
		Iterator<String> it = headers.keySet().iterator();
	    while (it.hasNext()) {
		  String key = it.next();

	      if (key == null) {
		    continue;
	      }
		  List<String> values = headers.get(key);
		  Iterator<String> it2 = values.iterator();

		  while (it2.hasNext()) {
			String value = it2.next();
		    if (value == null) {
		      value = "";
		      }

		    responseHeaders.put(key, value);
		    }
		}
	}

	/**
	 * urlText is stored before parsing. If a MalformedURLException is thrown, getUrl shows the new
	 * text while url keeps its previous value.
	 */
	public void setUrl(String urlText) throws MalformedURLException{
		this.urlText = urlText;
		this.url = new URL(urlText);
		}
	}
