/*
 * Looks up a deferred deep link for this app and opens it. fetchDeferred builds the API URL and
 * parameters, wraps them with a callback in a DeferredRequest and submits it to the executor. The
 * callback's onResponse passes the reply to handleResponse, which parses the link, asks the
 * DeepLinkCallback whether to open it and starts a view intent. redirectToDeepLink instead opens
 * the redirect endpoint in a given browser package. getIdfa supplies the advertising id that the
 * callback can add to the request parameters.
 */
package app.deeplink.deferred;

import android.content.Context;
import android.net.Uri;

import app.approach.sensor.AppConfig;
import app.approach.sensor.DeepLinkCallback;
import app.approach.sensor.ServerConfig;
import app.intent.IntentUtil;
import app.intent.UrlUtil;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import errors.DeepLinkException;
import http.DeferredRequest;
import http.HttpResponse;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import jp.co.weltalin.approach.ApproachLogger;

import org.json.JSONObject;

/**
 * Fetches deferred deep links from the server and opens them.
 */
public class DeferredDataAccessor extends DataAccessor {

	/**
	 * Used both to start view intents and to look up the advertising id.
	 */
	private Context context;
	/**
	 * Runs each submitted request, so fetchDeferred returns without waiting for the result.
	 */
	private ExecutorService executor;

	/**
	 * Class constructor
	 */
	public DeferredDataAccessor(Context context, ExecutorService executor) {
		super();
		this.context = context;
		this.executor = executor;
	}

	/**
	 * Only the onResponse hook built in createRequest calls this. A non-200 status ends with
	 * onComplete, and any exception from parsing, validation or starting the intent ends with
	 * onError. A valid link ends after onUriReceived without calling onComplete.
	 */
	private void handleResponse(HttpResponse response, DeepLinkCallback callback) {
		try {
			// For example, a 404 reply calls only onComplete, so a missing link is not reported as
			// an error.
			if (response.getStatusCode() != 200) {
				ApproachLogger.info("DeferredDataAccesssor", "Deferred DeepLink not found.");
				callback.onComplete();
				return;
			}

			String responseText = response.getBody();
			JSONObject json = new JSONObject(responseText);
			// getString throws if the key is missing; that error and JSON parse errors reach
			// onError below.
			String deferredUrl = json.getString("deeplink");
			// Relative or malformed links are rejected and reported through onError.
			if (!UrlUtil.isAbsoluteUrl(deferredUrl)) {
				ApproachLogger.warn("DeferredDataAccesssor", "Deferred DeepLink is broken!!");
				throw new DeepLinkException();
			}
			Uri uri = Uri.parse(deferredUrl);
			// A false return cancels opening, and no further callback fires.
			if (callback.onUriReceived(uri)) {
				ApproachLogger.debug("DeferredDataAccesssor", "Deferred DeepLinking -> " + uri.toString());
				IntentUtil.startView(uri, this.context);
			} else {
				ApproachLogger.debug("DeferredDataAccesssor", "Deferred DeepLinking canceled!!");
			}
		} catch (Exception e) {
			ApproachLogger.error("DeferredDataAccesssor", "Deferred DeepLinking failed!!", e);
			callback.onError(e);
		}
	}

	protected DeferredRequest createRequest(String url,
			Map<String, String> params, String rawIdToken,
			final DeepLinkCallback callback) {
		return new DeferredRequest(url, params, rawIdToken, new DeferredCallback() {
			@Override
			public void onFailure(Exception e) {
				ApproachLogger.error("DeferredDataAccesssor", "Deferred DeepLinking request failed!!", e);
				// A null exception or a FileNotFoundException counts as completion, the same as
				// the non-200 path in handleResponse.
				if (e == null || e instanceof FileNotFoundException) {
					callback.onComplete();
				} else {
					callback.onError(e);
				}
			}

			@Override
			public boolean addIdfaParam(Map<String, String> params) {
				String idfa = getIdfa();
				if (idfa != null) {
					params.put("idfa", idfa);
				} else {
					ApproachLogger.warn("DeferredDataAccesssor", "Getting IDFA failed!");
					return false;
				}
				return true;
			}

			@Override
			public void onResponse(HttpResponse response) {
				handleResponse(response, callback);
			}
		});
	}

	/**
	 * @param rawIdToken nullable
	 */
	public void fetchDeferred(final String appIdentifier,
			final Integer expire, final String rawIdToken, final DeepLinkCallback callback) {
		ServerConfig endpoint = AppConfig.getServerConfig();

		String url;
		Map<String, String> params = new HashMap<>();
		params.put("app_identifier", appIdentifier);
		// expire must be non-null, because a null throws NullPointerException on the calling
		// thread before anything is submitted.
		params.put("expire", expire.toString());

		// Without a token, the plain endpoint is used and the app id is sent as a parameter. With
		// a token, the authenticated endpoint is used, no appid is added and the token goes to the
		// request.
		if (rawIdToken == null) {
			url = buildApiUrl("/v1/deferred");
			params.put("appid", endpoint.getAppId());
		} else {
			url = buildApiUrl("/v1/deferredAuth");
		}

		DeferredRequest request = createRequest(url, params, rawIdToken, callback);
		// The returned Future is discarded, so results arrive only through the callback.
		executor.submit(request);
	}

	/**
	 * do redirect to get_deferred API. Note: callback is not called in this process
	 */
	public void redirectToDeepLink(String fallback, String appIdentifier, Integer expire, String chromePackage) {
		String url = buildRedirectUrl("/rd/get_deferred");
		Map<String, String> params = new HashMap<>();
		params.put("fallback", fallback);
		params.put("app_identifier", appIdentifier);
		params.put("expire", expire.toString());
		// The query is appended after a literal question mark, so the redirect URL must not
		// already carry a query.
		String queryStr = UrlUtil.buildQueryString(params);
		IntentUtil.startViewWithPackage(Uri.parse(url + "?" + queryStr), context, chromePackage);
	}

	/**
	 * return deferred/deferredAuth API Full URL
	 */
	public String buildApiUrl(String path) {
		ServerConfig endpoint = AppConfig.getServerConfig();
		// The parts are joined with no separator added, so the host, path and suffix must carry
		// their own slashes.
		return endpoint.getApiHost() + endpoint.getApiPath() + path;
	}

	/**
	 * return get_deferred API Full URL
	 */
	public String buildRedirectUrl(String path) {
		ServerConfig endpoint = AppConfig.getServerConfig();
		return endpoint.getRedirectHost() + endpoint.getRedirectPath() + path;
	}

	/**
	 * Returns null when the lookup yields no info, the id equals the rejected constant, or one of
	 * the three caught exceptions occurs. Called on the main thread, the lookup ends in the
	 * IllegalStateException branch.
	 */
	public String getIdfa() {
		try {
			try {
				AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
				if (info != null) {
					String idfa = info.getId();
					if (!idfa.equals("00000000-0000-0000-0000-000000000000")) {
						return idfa;
					}
				}
			} catch (IOException e) {
				ApproachLogger.warn("DeferredDataAccesssor", "failed to get IDFA.", e);
			} catch (GooglePlayServicesNotAvailableException e) {
				ApproachLogger.warn("DeferredDataAccesssor", "failed to get IDFA.", e);
			} catch (IllegalStateException e) {
				ApproachLogger.warn("DeferredDataAccesssor", "This method cannot be called in main thread!.", e);
			}
			return null;
		} catch (Throwable thrown) {
			// Other exceptions from the advertising id lookup propagate undeclared.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Because the cast to T is erased, the original exception object is rethrown unchanged.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * These are the hooks createRequest hands to DeferredRequest: response delivery, adding the
	 * advertising id to the parameters, and failure reporting.
	 */
	public interface DeferredCallback {
		void onResponse(HttpResponse response);

		boolean addIdfaParam(Map<String, String> params);

		void onFailure(Exception e);
	}
}
