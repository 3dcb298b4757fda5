/*
 * Opens a mass theme map from a scheme parameter. When the parameter is one of the two scheme
 * parameter types with area cut set, it requests the area-cut theme map using the parameter's name
 * and coordinates; otherwise it requests the plain theme map by id. Each request runs on the IO
 * scheduler and delivers its result on the Android main thread. There the result goes to
 * ThemeMassMapFragment.openFragment along with the original parameter and themeFromType. An error
 * from either request is shown through showErrorDialog.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.schemeui

import android.app.AlertDialog
import rx.android.schedulers.AndroidSchedulers
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeMassMapFragment
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.HttpThemeMapSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.ThemeSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapDataSource
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import rx.schedulers.Schedulers
import pushfilter.PushFilter

/**
 * スキームから大量テーママップを開き、取得に失敗した場合はエラーダイアログを表示するヘルパ。
 */
object MassThemeOpenInvoker {

    /**
     * テーママップを取得して [ThemeMassMapFragment] を開く。
     * 範囲カット指定がある場合は範囲カットのテーマ情報を取得する。
     */
    @JvmStatic
    fun open(
        activity: MainActivity,
        parameter: PushFilter?,
        themeMapId: String,
        themeFromType: String? = "scheme",
    ) {
        //大量テーママップを開く
        when {
            // Only a ThemeSchemeParameter or HttpThemeMapSchemeParameter whose areaCut is true
            // takes this branch. A null parameter, any other PushFilter, or areaCut false falls
            // through to the plain getThemeMap request. In the request, a missing name becomes an
            // empty string and a missing lat or lng becomes 0.0.
            parameter is ThemeSchemeParameter && parameter.areaCut ||
                parameter is HttpThemeMapSchemeParameter && parameter.areaCut -> {
                //範囲カットテーマの時はテーマ情報取得
                MassThemeMapDataSource().getAreaCutThemeMap(
                    themeMapId,
                    when (parameter) {
                        is ThemeSchemeParameter -> parameter.areaCut
                        is HttpThemeMapSchemeParameter -> parameter.areaCut
                        else -> throw IllegalArgumentException()
                    },
                    when (parameter) {
                        is ThemeSchemeParameter -> parameter.name
                        is HttpThemeMapSchemeParameter -> parameter.name
                        else -> throw IllegalArgumentException()
                    } ?: "",
                    when (parameter) {
                        is ThemeSchemeParameter -> parameter.areaCutLat ?: 0.0
                        is HttpThemeMapSchemeParameter -> parameter.areaCutLat ?: 0.0
                        else -> throw IllegalArgumentException()
                    },
                    when (parameter) {
                        is ThemeSchemeParameter -> parameter.areaCutLng ?: 0.0
                        is HttpThemeMapSchemeParameter -> parameter.areaCutLng ?: 0.0
                        else -> throw IllegalArgumentException()
                    },
                )
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(
                        { result ->
                            val isNationalFlag =
                                when (parameter) {
                                    is ThemeSchemeParameter -> parameter.areaCut
                                    is HttpThemeMapSchemeParameter -> parameter.areaCut
                                    else -> throw IllegalArgumentException()
                                }
                                    ?: false && result?.isNationalFlag == true
                            // Elvis binds tighter than &&, so isNationalFlag above is (areaCut ?:
                            // false) && (result?.isNationalFlag == true). Since areaCut is already
                            // true here, a result flagged national gives true and a null flag
                            // gives false. The latitude is read again with the same 0.0 fallback
                            // the request used, so the fragment receives the point the request was
                            // made for.
                            val lat = when (parameter) {
                                is ThemeSchemeParameter -> parameter.areaCutLat ?: 0.0
                                is HttpThemeMapSchemeParameter -> parameter.areaCutLat ?: 0.0
                                else -> throw IllegalArgumentException()
                            }

                            // Same 0.0 fallback as the request; for example, a parameter with only
                            // areaCutLat set yields Coordinates(lat, 0.0).
                            val lng = when (parameter) {
                                is ThemeSchemeParameter -> parameter.areaCutLng ?: 0.0
                                is HttpThemeMapSchemeParameter -> parameter.areaCutLng ?: 0.0
                                else -> throw IllegalArgumentException()
                            }

                            // Name falls back to an empty string, matching the value sent in the
                            // request.
                            val name = when (parameter) {
                                is ThemeSchemeParameter -> parameter.name ?: ""
                                is HttpThemeMapSchemeParameter -> parameter.name ?: ""
                                else -> throw IllegalArgumentException()
                            }
                            // Runs on the main thread because observeOn moved delivery there; the
                            // scheme parameter is passed through unchanged so the fragment sees
                            // the same input.
                            ThemeMassMapFragment.Companion.openFragment(
                                activity,
                                result!!,
                                isNationalFlag,
                                Coordinates(lat, lng),
                                name,
                                themeFromType,
                                parameter,
                            )
                        },
                        { e: Throwable ->
                            //エラーダイアログを表示する
                            showErrorDialog(activity)
                        },
                    )
            }
            else -> {
                // Without area cut the map is fetched by id alone, and the fragment gets false for
                // the national flag, null coordinates and an empty name. In both branches, if the
                // data source returns null instead of an Observable, the safe calls skip
                // subscription, so neither the fragment nor the error dialog appears.
                MassThemeMapDataSource().getThemeMap(themeMapId)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(
                        { result ->
                            ThemeMassMapFragment.Companion.openFragment(
                                activity,
                                result!!,
                                false,
                                null,
                                "",
                                themeFromType,
                                parameter,
                            )
                        },
                        { e: Throwable? ->
                            showErrorDialog(activity)
                        },
                    )
            }
        }
    }

    @JvmStatic
    fun showErrorDialog(activity: MainActivity) {
        // Uses the activity as the dialog context; the close button has a null listener, so
        // tapping it only dismisses the dialog.
        AlertDialog.Builder(activity)
            .setMessage(R.string.string_msg_theme_url_scheme_error)
            .setPositiveButton(R.string.common_dialog_label_close, null)
            .show()
    }
}
