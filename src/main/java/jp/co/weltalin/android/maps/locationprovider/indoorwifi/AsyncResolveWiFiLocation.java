/*
 * Resolves a set of Wi-Fi BSSIDs to a location on a background thread. It builds a request URL,
 * reads the whole HTTP response, and parses its JSON "entry" object into a Location with provider
 * "indoorWifi". The result is handed to the notifier on the main thread. Any HTTP, I/O or parse
 * failure produces null, and null is still delivered to the notifier.
 */
package jp.co.weltalin.android.maps.locationprovider.indoorwifi;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class AsyncResolveWiFiLocation extends AsyncTask<String, Void, Location> {
    private static final String TAG = AsyncResolveWiFiLocation.class.getSimpleName();
    private final Parameters params;
    /**
     * The timestamp placed on the resolved Location; it is supplied by the caller and never read
     * from the response or the clock.
     */
    private final long time;
    /**
     * HTTP接続タイムアウト
     */
    private final int CONNECTION_TIMEOUT = 1000;
    /**
     * 読み込みバッファーサイズ
     */
    private final int BUFFER_SIZE = 10240;

    private static final String HEAD_OUTPUT = "output";
    private static final String HEAD_APPID = "appid";
    private static final String HEAD_CLIENT_ID = "clientid";

    public AsyncResolveWiFiLocation(Parameters params, long time) {
        this.params = params;
        this.time = time;
    }

    @Override
    protected Location doInBackground(String... bssids) {
        // null here covers 4xx/5xx responses, a bad URL, timeouts and read errors, all of which
        // are already logged.
        String apiReponse = getAPIResponse(bssids);
        if (apiReponse == null) {
            return null;
        }
        Location location = constructLocationFromAPIResponse(apiReponse);
        return location;
    }

    @Override
    protected void onPostExecute(Location location) {
        // Runs on the main thread and is also called with null, so the notifier must handle a
        // failed lookup.
        params.getNotifier().onLocationResolved(location);
    }

    /**
     * The BSSIDs are joined by commas directly after the entry point. For entry point E, BSSIDs a
     * and b, and appId X, the result is "Ea,b?output=json&appid=X", with "&clientid=C" appended
     * only when a client id is set. An empty array leaves just the query string after E.
     */
    private String createAPIURL(String[] bssids) {
        StringBuilder sb = new StringBuilder(params.getEntryPointURL());
        boolean first = true;
        for (String bssid : bssids) {
            if (first) {
                first = false;
            } else {
                sb.append(',');
            }
            sb.append(bssid);
        }
        sb.append('?').append(HEAD_OUTPUT).append("=json");
        sb.append('&').append(HEAD_APPID).append('=').append(params.getAppId());
        if (params.getClientUniqueId() != null) {
            sb.append('&').append(HEAD_CLIENT_ID)
                    .append('=').append(params.getClientUniqueId());
        }
        return sb.toString();
    }

    private String getAPIResponse(String[] bssids) {
        String apiURL = createAPIURL(bssids);
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            StringBuilder sb = new StringBuilder();
            URL url = new URL(apiURL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(CONNECTION_TIMEOUT);
            conn.connect();

            int responseCode = conn.getResponseCode();
            // Only 4xx and 5xx codes count as errors; any other code has its body read as a
            // response.
            if (responseCode >= 400 && responseCode < 600) {
                //400/500番台の場合はエラー
                Log.i(TAG, "wifi location resolver failed. code: " + responseCode);
                return null;
            }
            is = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            char[] cbuf = new char[BUFFER_SIZE];
            int readLen;

            // Reads the body in chunks of up to BUFFER_SIZE characters, using the platform default
            // charset, until end of stream.
            while ((readLen = reader.read(cbuf)) != -1) {
                sb.append(cbuf, 0, readLen);
            }
            return sb.toString();
        } catch (MalformedURLException e) {
            Log.e(TAG, "Couldn't create URL for wifi location resolver", e);
            return null;
        } catch (SocketTimeoutException e) {
            Log.d(TAG, "Couldn't connect to wifi location resolver in " + CONNECTION_TIMEOUT + "ms");
            return null;
        } catch (IOException e) {
            Log.e(TAG, "Couldn't read response from wifi location resolver", e);
            return null;
        } finally {
            // Runs on every path, including the early error return, so the stream is closed and
            // the connection released.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "Couldn't close http connection", e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }

        }
    }

    private Location constructLocationFromAPIResponse(String jsonData) {
        // "indoorWifi" is the provider string that LocationResultFilter compares against to give
        // this source priority.
        Location loc = new Location("indoorWifi");
        loc.setTime(time);

        try {
            JSONObject json = new JSONObject(jsonData);

            json = json.getJSONObject("entry");
            String coordinates = json.getString("coordinate");
            // The limit of 3 splits "lat,lng,extra" into at most three parts and ignores the
            // third. With fewer than two parts, latitude and longitude stay at 0 but the Location
            // is still returned.
            String[] tmp2 = coordinates.split(",", 3);
            if (tmp2.length >= 2) {
                loc.setLatitude(Double.parseDouble(tmp2[0]));
                loc.setLongitude(Double.parseDouble(tmp2[1]));
            }

            // A missing accuracy, floorid or indoorid throws JSONException, which discards the
            // whole result.
            float accuracy = (float) json.getDouble("accuracy");
            loc.setAccuracy(accuracy);

            Bundle b = new Bundle();
            b.putInt("yindoor-floorid", json.getInt("floorid"));
            b.putInt("yindoor-indoorid", json.getInt("indoorid"));
            loc.setExtras(b);
        } catch (JSONException | NumberFormatException e) {
            Log.e(TAG, "couldn't parse wifi location result", e);
            // Partial parses are dropped rather than returned half-filled.
            loc = null;
        }
        return loc;
    }

    interface LocationResolvedNotifier {
        public void onLocationResolved(Location location);
    }

    /**
     * appId and clientUniqueId are mutable and are read when doInBackground builds the URL.
     */
    public static class Parameters {
        final String entryPointURL;
        final LocationResolvedNotifier notifier;
        String clientUniqueId;
        String appId;
        private final Context context;

        public Parameters(Context context, String url, String appId, String clientUniqueId,
                          LocationResolvedNotifier notifier) {
            this.context = context;
            this.entryPointURL = url;
            this.appId = appId;
            this.clientUniqueId = clientUniqueId;
            this.notifier = notifier;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getClientUniqueId() {
            return clientUniqueId;
        }

        public void setClientUniqueId(String clientUniqueId) {
            this.clientUniqueId = clientUniqueId;
        }

        public Context getContext() {
            return context;
        }

        public String getEntryPointURL() {
            return entryPointURL;
        }

        public LocationResolvedNotifier getNotifier() {
            return notifier;
        }
    }
}
