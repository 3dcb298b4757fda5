package jp.co.weltalin.android.app.carnavi.engine

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2

/**
 * Launches a file-picking intent, aimed at one file manager package when that package is
 * installed. When the package is absent and the recommendation has not been dismissed, a dialog
 * offers that app's store page or a launch of the original intent by any handler. Dismissal is a
 * boolean in a private SharedPreferences file. It is written by the dialog's checkbox or by the
 * key_display_once extra and read on each launch. Activity starts go through wrappers that log
 * ActivityNotFoundException and SecurityException instead of throwing.
 */
object YfilerLauncher {
    /**
     * Other exception types still propagate. After a caught failure, no result arrives for
     * requestCode.
     */
    private fun startActivityForResultSafely(activity: Activity, intent: Intent, requestCode: Int) {
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            AppLogger2.logThrowable(e)
        } catch (e: SecurityException) {
            AppLogger2.logThrowable(e)
        }
    }

    private fun setRecommendedDismissed(context: Context, flag: Boolean) {
        val prefs = context.getSharedPreferences(appName, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean(prefKey, flag)
        // apply() writes to disk in the background, but isRecommendedDismissed sees the new value
        // at once.
        editor.apply()
    }

    private fun onDownloadClicked(
        packageName: String,
        forResult: Boolean,
        activity: Activity,
        requestCode: Int,
        dialog: DialogInterface,
        which: Int
    ) {
        // packageName is the shortened name from showYfilerDialog and is inserted unencoded. For
        // example, package a.b.maps gives referrer=maps.
        val referrerUrl = String.format("market://details?id=jp.co.weltalin.android.yfiler&referrer=%s", packageName)
        val intent = Intent("android.intent.action.VIEW", Uri.parse(referrerUrl))
        // With FLAG_ACTIVITY_NEW_TASK, a startActivityForResult launch gets a canceled result at
        // once instead of a later one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (forResult) {
            startActivityForResultSafely(activity, intent, requestCode)
        } else {
            startActivitySafely(activity, intent)
        }
    }

    private fun isRecommendedDismissed(context: Context): Boolean {
        val sharedPrefs = context.getSharedPreferences(appName, Context.MODE_PRIVATE)
        // Defaults to false when nothing has been written, so the dialog shows on first use.
        return sharedPrefs.getBoolean(prefKey, false)
    }

    private fun startActivitySafely(activity: Activity, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AppLogger2.logThrowable(e)
        } catch (e: SecurityException) {
            AppLogger2.logThrowable(e)
        }
    }

    private fun onDontShowAgainChecked(activity: Activity, button: CompoundButton?, isChecked: Boolean) {
        setRecommendedDismissed(activity.getApplicationContext(), isChecked)
    }

    fun launchYfiler(activity: Activity, intent: Intent, requestCode: Int) {
        val context = activity.applicationContext
        // Three paths: with the package installed, the intent is targeted by setPackage, which
        // changes the caller's intent object. With the recommendation dismissed, it launches
        // untargeted. Otherwise the dialog decides.
        if (isYfilerInstalled(context)) {
            intent.setPackage(yfilerPackageName)
            startActivityForResultSafely(activity, intent, requestCode)
        } else if (isRecommendedDismissed(context)) {
            startActivityForResultSafely(activity, intent, requestCode)
        } else {
            // The dialog path passes the caller's requestCode and always expects a result.
            showYfilerDialog(activity, intent, requestCode, Color.WHITE, true)
        }
    }

    private fun isYfilerInstalled(context: Context?): Boolean {
        if (context != null) {
            val packageManager = context.getPackageManager()
            try {
                // Any exception, including the one thrown for an absent package, is logged and
                // counts as not installed. A null context also returns false.
                packageManager.getApplicationInfo(yfilerPackageName, 0)
                return true
            } catch (e: Exception) {
                AppLogger2.logThrowable(e)
                return false
            }
        }
        return false
    }

    private fun onCancelClicked(
        forResult: Boolean,
        activity: Activity,
        intent: Intent,
        requestCode: Int,
        dialog: DialogInterface,
        which: Int
    ) {
        // The intent here was never given a package, because the dialog shows only when the
        // package is absent, so any matching app may handle it.
        if (forResult) {
            startActivityForResultSafely(activity, intent, requestCode)
        } else {
            startActivitySafely(activity, intent)
        }
    }

    private fun showYfilerDialog(
        activity: Activity,
        intent: Intent,
        requestCode: Int,
        textColor: Int,
        forResult: Boolean
    ) {
        val packageName = activity.getPackageName()
        // Cuts the package name just after its last "."; the
        // result is used only as the referrer.
        val shortPackageName = packageName.substring(packageName.lastIndexOf(".") + 1)
        val builder = AlertDialog.Builder(activity)
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false)
        // Callers can override the title and message with the key_title and key_message extras;
        // when an extra is missing, the fixed text is used.
        val titleText = intent.getStringExtra("key_title")
        if (titleText != null) {
            builder.setTitle(intent.getStringExtra("key_title"))
        } else {
            builder.setTitle("Yahoo!ファイルマネージャー")
        }
        val message = intent.getStringExtra("key_message")
        if (message != null) {
            builder.setMessage(intent.getStringExtra("key_message"))
        } else {
            builder.setMessage("探したいファイルがすぐに見つかる「Yahoo!ファイルマネージャー」をおすすめします。ぜひ、使ってみてください。")
        }
        // With key_display_once set, dismissal is stored when the dialog is built, before the user
        // acts, so it appears at most once and no checkbox is added.
        if (intent.getBooleanExtra("key_display_once", false)) {
            val context = activity.getApplicationContext()
            setRecommendedDismissed(context, true)
        } else {
            // Margins turn dp into pixels with the density. At density 2.0 the left margin is 20
            // px and the right and bottom margins are 10 px. The params fill the width and wrap
            // the height.
            val scale = activity.getResources().getDisplayMetrics().density
            val layout = LinearLayout(activity)
            val checkBox = CheckBox(activity)
            val params = LinearLayout.LayoutParams(-1, -2)
            val right = (scale * 5.0f).toInt()
            params.setMargins((scale * 10.0f).toInt(), 0, right, right)
            layout.addView(checkBox, params)
            checkBox.setText("今後このダイアログを表示しない")
            checkBox.setTextColor(textColor)
            // Each toggle writes the current state, so unchecking before pressing a button clears
            // the dismissal again.
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                onDontShowAgainChecked(
                    activity,
                    buttonView,
                    isChecked
                )
            }
            builder.setView(layout)
        }
        // Only the store page is launched on this path; the original intent is not started.
        builder.setPositiveButton(
            "ダウンロード\n(Google Play)"
        ) { dialog, which ->
            onDownloadClicked(
                shortPackageName,
                forResult,
                activity,
                requestCode,
                dialog,
                which
            )
        }
        // Starts the original intent with the caller's requestCode, since launchYfiler always
        // passes forResult as true.
        builder.setNegativeButton(
            "使用しない\n(他のアプリを起動)"
        ) { dialog, which ->
            onCancelClicked(forResult, activity, intent, requestCode, dialog, which)
        }
        builder.show()
    }

    /**
     * The preferences file name and key shared by the two dismissal helpers.
     */
    private val appName = "yfiler"
    private val prefKey = "recommended"
    /**
     * The package checked by isYfilerInstalled and set on the intent when it is present.
     */
    private val yfilerPackageName= "jp.co.weltalin.android.yfiler"
}
