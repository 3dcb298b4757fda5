/*
 * Reports through a callback whether a theme map is enabled by the THEME_PICK_UP remote-config
 * entry. It waits for the first non-null config from ConfigModel, reads that entry's "theme" extra
 * as pickup themes, and compares a matching theme's version with the app's version code. One
 * shared subscription means only the latest request's callback can fire.
 */
package jp.co.weltalin.android.app.navi.lsp.models

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType
import jp.co.weltalin.android.app.navi.lsp.models.entities.PickupThemeEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity
import jp.co.weltalin.android.app.navi.lsp.utils.AppVersionChecker
import org.json.JSONArray
import org.json.JSONException
import rx.Subscription
import java.util.Date

object ConfigEnableCheckerThemeMap {
    private var mSubscription: Subscription? = null

    @JvmStatic
    fun checkThemeMapEnabled(context: Context, themeMapId: String, callback: (Boolean) -> Unit) {
        // Cancels a pending check so an older callback never arrives after a newer request.
        mSubscription?.unsubscribe()
        mSubscription = ConfigModel.getInstance().getConfigObservable()
            .filter { config -> config != null }
            .first()
            .toSingle()
            .subscribe { configEntity ->
                callback(isThemeMapEnabled(context, configEntity, themeMapId))
            }
    }

    private fun isThemeMapEnabled(
        context: Context,
        configEntity: ConfigEntity,
        themeMapId: String
    ): Boolean {
        val configModel = ConfigModel.getInstance()
        // Outside the function's availability window at the current time, the result is false.
        if (configModel.isAvailable(configEntity, ConfigJsonType.THEME_PICK_UP,
                Date())
        ) {
            val functionEntity =
                ConfigModel.findFunctionEntity(configEntity, ConfigJsonType.THEME_PICK_UP)
            val extra = functionEntity?.extras ?: return false
            val theme = extra["theme"] ?: return false
            val gson = Gson()
            val jsonArray: JSONArray
            try {
                // A "theme" value that is not a JSON array yields false.
                jsonArray = JSONArray(gson.toJson(theme))
            } catch (e: JSONException) {
                return false
            }
            val pickupThemes =
                gson.fromJson<List<PickupThemeEntity>>(jsonArray.toString(), PickupThemeListToken().type)

            try {
                for (pickupTheme in pickupThemes ?: emptyList()) {
                    // Example: version "120" passes on version code 125 but not on 119; a
                    // non-numeric version throws and makes the whole check false, even if a later
                    // entry would match.
                    if (pickupTheme.id == themeMapId && pickupTheme.version != null
                        && pickupTheme.version!!.toInt() <= AppVersionChecker.getVersionCode(context)
                    ) {
                        return true
                    }
                }
            } catch (e: NumberFormatException) {
                return false
            }
        }

        return false
    }

    private class PickupThemeListToken : TypeToken<List<PickupThemeEntity>>()
}
