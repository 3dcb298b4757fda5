/*
 * Reads a sign-in token pair and an mdl JSON payload from an incoming Intent, and starts
 * ACTION_VIEW activities for a Uri. Both kinds of data are looked for in the intent's extras first
 * and in the data Uri's query second. hasHistory and hasMdlData both go through parseMdlJson, so
 * its rules on precedence and parse failure decide their answers.
 */
package app.intent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.BaseBundle;

import jp.co.weltalin.approach.ApproachLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentUtil {
    /**
     * Both names must come from the same source, so extras holding only dltoken plus a Uri holding
     * only snonce gives false. Only presence is checked, so an empty query value such as dltoken=
     * still counts.
     */
    public static boolean hasLoginTokens(Intent intent) {
        if (intent == null) {
            return false;
        }
        BaseBundle extras = intent.getExtras();
        boolean tokensFound = false;
        if (extras != null) {
            Object dlToken = extras.get("dltoken");
            Object sNonce = extras.get("snonce");
            if (dlToken != null && sNonce != null) {
                tokensFound = true;
            }
        }
        if (!tokensFound) {
            Uri uri = intent.getData();
            if (uri != null) {
                String dlToken = uri.getQueryParameter("dltoken");
                String sNonce = uri.getQueryParameter("snonce");
                if (dlToken != null && sNonce != null) {
                    tokensFound = true;
                }
            }
        }
        return tokensFound;
    }

    /**
     * True only when mdl parses and its history field reads as something other than empty or "0".
     * optString turns a missing key into an empty string, so {"history":1} gives true, while {}
     * and {"history":0} give false.
     */
    public static boolean hasHistory(Intent intent) {
        boolean retVal = false;
        JSONObject json = parseMdlJson(intent);
        if (json != null) {
            retVal = true;
            try {
                if (json.optString("history").isEmpty()) {
                    retVal = false;
                } else if (json.optString("history").equals("0")) {
                    retVal = false;
                }
            } catch (Exception e) {
                ApproachLogger.debug("IntentUtil", "hasHistory() failed.");
            }
        }
        return retVal;
    }

    /**
     * Wraps parseMdlJson so that any exception it throws becomes false; true means the payload
     * parsed as a JSON object.
     */
    public static boolean hasMdlData(Intent intent) {
        JSONObject json = null;
        boolean result = false;
        try {
            json = parseMdlJson(intent);
        } catch (Exception e) {
        }
        if (json != null) {
            result = true;
        }
        return result;
    }

    /**
     * A non-null mdl extra is used through its toString(), so a non-String extra is parsed from
     * its text form; otherwise the data Uri's mdl query is tried. When neither source is read, str
     * keeps its starting value, which is not a JSON object, so the catch returns null.
     */
    public static JSONObject parseMdlJson(Intent intent) {
        String str = "";
        if (intent == null) {
            return null;
        }
        BaseBundle bundle = intent.getExtras();
        if (bundle == null || bundle.get("mdl") == null) {
            Uri uri = intent.getData();
            // An opaque link (geo:...) has no query to read.
            if (uri != null && uri.isHierarchical()) {
                str = uri.getQueryParameter("mdl");
            }
        } else {
            str = bundle.get("mdl").toString();
        }
        // A link without an mdl query gives no data.
        if (str == null) {
            return null;
        }
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            ApproachLogger.debug("IntentUtil", "json parse failed.");
            return null;
        }
    }

    /**
     * Scans every installed application and compares package names exactly; packageName must not
     * be null because equals is called on it.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        for (ApplicationInfo applicationInfo : context.getPackageManager().getInstalledApplications(0)) {
            if (packageName.equals(applicationInfo.packageName)) {
                 return true;
            }
        }
        return false;
    }

    /**
     * newViewIntent accepts a null Uri, and an ActivityNotFoundException from startActivity is not
     * caught here.
     */
    public static void startView(Uri uri, Context context) {
        Intent intent = newViewIntent(uri);
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets the activity start from a Context
        // that is not an Activity.
        intent.addFlags(268435456);
        context.startActivity(intent);
    }

    /**
     * An empty packageName leaves the intent unrestricted. If no activity in that package handles
     * the Uri, the catch retries once with no package and lets a second failure propagate. A null
     * uri throws IllegalArgumentException, which this catch does not cover.
     */
    public static void startViewWithPackage(Uri uri, Context context, String packageName) {
        try {
            Intent intent = buildViewIntent(uri);
            if (!packageName.equals("")) {
                intent.setPackage(packageName);
            }
            intent.addFlags(268435456);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = buildViewIntent(uri);
            intent.addFlags(268435456);
            context.startActivity(intent);
        }
    }

    /**
     * Unlike buildViewIntent, this accepts a null Uri and returns an intent with no data.
     */
    public static Intent newViewIntent(Uri uri) {
        Intent intent = new Intent();
        intent.setData(uri);
        intent.setAction("android.intent.action.VIEW");
        return intent;
    }

    public static Intent buildViewIntent(Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("Invalid uri has given!");
        }
        return new Intent("android.intent.action.VIEW", uri);
    }
}
