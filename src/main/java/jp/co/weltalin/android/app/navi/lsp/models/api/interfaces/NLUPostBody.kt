/*
 * Wraps an input text, an API mode (GENERIC unless given) and an optional user id in a
 * Serializable request body. Each new instance also fills in an app name, eight sample strings and
 * two dict strings from string resources, so resources must be readable at construction. Gson
 * annotations set the wire names of the mode field, the app name and each mode value.
 */
package jp.co.weltalin.android.app.navi.lsp.models.api.interfaces

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.apps.map.R

data class NLUPostBody @JvmOverloads constructor(
        val intext: String,
        @SerializedName("WEB_API_MODE") val webApiMode: WebApiMode = WebApiMode.GENERIC,
        val uid: String? = null
) : Serializable {

    /**
     * Body-declared private fields are outside the data-class methods, yet Gson still writes them,
     * so this goes out as "APP_NAME".
     */
    @SerializedName("APP_NAME") private val appName: String = ResourceUtils.getString(R.string.nlu_app_name) // AppNameを指定
    private val sample0: String = ResourceUtils.getString(R.string.nlu_custom_rule_sample_0)
    private val sample1: String = ResourceUtils.getString(R.string.nlu_custom_rule_sample_1)
    private val sample2: String = ResourceUtils.getString(R.string.nlu_custom_rule_sample_2)
    private val sample3: String = ResourceUtils.getString(R.string.nlu_custom_rule_sample_3)
    private val sample4: String = ResourceUtils.getString(R.string.nlu_custom_rule_sample_4)
    private val sample5: String = ResourceUtils.getString(R.string.nlu_custom_rule_sample_5)
    private val sample6: String = ResourceUtils.getString(R.string.nlu_custom_rule_sample_6)
    private val sample7: String = ResourceUtils.getString(R.string.nlu_custom_rule_sample_7)
    private val dict0: String = ResourceUtils.getString(R.string.nlu_custom_rule_dict_0)
    private val dict1: String = ResourceUtils.getString(R.string.nlu_custom_rule_dict_1)

    /**
     * Each constant is sent as its lowercase name, e.g. REAL_ESTATE becomes "realestate".
     */
    enum class WebApiMode {
        @SerializedName("generic") GENERIC,
        @SerializedName("realestate") REAL_ESTATE,
        @SerializedName("carnavi") CAR_NAVI,
        @SerializedName("yjapp") YJ_APP,
        @SerializedName("ytalk") Y_TALK
    }
}
