/*
 * Resolves the special places home, work and current location, and opens the screens around them.
 * findSpecialPlace turns a place-type name into a Single of QueryPlace, reading home and work from
 * RegisteredPlaceModel. getPlaceDisplayName labels a POI by comparing it with the stored home and
 * work places, and showRegisterDialog offers registration when one is missing. openPoiCard moves
 * the map and opens a POI card titled by getPlaceDisplayName, and returnToMapTab clears the outer
 * fragments. The view models come from MainActivity's scope.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.content.Context;

import androidx.lifecycle.ViewModelProviders;

import app.viewmodel.MapUiViewModel2;
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType;
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.exceptions.NotSpecialPlaceException;
import jp.co.weltalin.android.app.navi.lsp.fragments.CommonDialogFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceRegisterFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.PoiCardFragment;
import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.app.navi.lsp.models.RegisteredPlaceModel;
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity;
import jp.co.weltalin.android.app.navi.lsp.models.QueryPlace;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

import org.apache.commons.lang.StringUtils;

import rx.Single;

public class SpecialPlaceUtils {

    /**
     * 特殊な地点のQueryPlaceを取得する。
     * @param placeType 自宅、職場、現在地を示す文字列
     * @return 特殊な地点のQueryPlace
     */
    public static Single<QueryPlace> findSpecialPlace(String placeType) {
        // StringUtils.equals is null-safe, so a null placeType falls through to the error at the
        // end.
        if (StringUtils.equals(placeType, PlaceType.HOME.getName())) {
            return RegisteredPlaceModel.observePlace(StorageKeys.Search.HOME)
                    // 登録地点を自宅のQueryPlaceに変換
                    .map(SpecialPlaceUtils::toHomePlace);
        } else if (StringUtils.equals(placeType, PlaceType.WORK.getName())) {
            return RegisteredPlaceModel.observePlace(StorageKeys.Search.WORK)
                    // 登録地点を職場のQueryPlaceに変換
                    .map(SpecialPlaceUtils::toWorkPlace);
        } else if (StringUtils.equals(placeType, PlaceType.HERE.getName())) {
            // Current location is emitted at once, with a null Place.
            return Single.just(new QueryPlace(PlaceType.HERE, null));
        }

        // Any unknown type fails the Single with NotSpecialPlaceException instead of throwing.
        return Single.error(new NotSpecialPlaceException());
    }

    public static String getPlaceDisplayName(Context context, PoiResultEntity poiResultEntity) {
        Place linkedPlace = RoutePlace.from(poiResultEntity);
        // Home is checked first, so a place equal to both registered places gets the home text.
        // Matching depends on Place.equals.
        if (linkedPlace.equals((Place) StorageManager.read(StorageKeys.Search.HOME))) {
            // 地点が自宅に登録されている場合、地点情報はカードに自宅登録された文言を表示する
            return context.getString(R.string.place_setting_goal_home_registered);
        } else if (linkedPlace.equals((Place) StorageManager.read(StorageKeys.Search.WORK))) {
            // 地点が職場に登録されている場合、地点情報はカードに職場登録された文言を表示する
            return context.getString(R.string.place_setting_goal_work_registered);
        }

        // If neither matches, the POI's own name is returned, read through the converted Place.
        return linkedPlace.getName();
    }

    private static QueryPlace toHomePlace(Place homePlace) {
        return new QueryPlace(PlaceType.HOME, homePlace);
    }

    private static QueryPlace toWorkPlace(Place workPlace) {
        return new QueryPlace(PlaceType.WORK, workPlace);
    }

    /**
     * 自宅または職場が未登録であることを示すダイアログを表示し、
     * 確定時に地点登録フラグメントを開く
     *
     * @param placeType 自宅または職場を示す地点種別
     * @param which 地点登録フラグメントに渡す文字列
     */
    public static void showRegisterDialog(final MainActivity activity, final PlaceType placeType, final String which) {

        // When offline, only the network error dialog is shown, and nothing is opened from it.
        if (!NetworkUtils.isConnected()) {
            // ネットワークに接続されていない場合
            CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR)
                    .show(activity.getSupportFragmentManager(), "");
            return;
        }

        // Any type other than HOME, not only WORK, gets the work dialog.
        CommonDialogFragment.DialogType dialogType = (placeType == PlaceType.HOME) ?
                CommonDialogFragment.DialogType.HOME_LOCATION_NOT_REGISTERED :
                CommonDialogFragment.DialogType.WORK_LOCATION_NOT_REGISTERED;

        // The confirm listener opens the registration screen. No action is passed as the second
        // listener.
        CommonDialogFragment.createDialogOfTypeWithListeners(dialogType,
                () -> openRegisterFragment(activity, placeType, which), null)
                .show(activity.getSupportFragmentManager(), "");
    }

    private static void openRegisterFragment(MainActivity activity, PlaceType placeType, String which) {
        PlaceRegisterFragment.open(activity, placeType, which);
    }

    public static void returnToMapTab(final MainActivity activity) {
        activity.backOuterFragmentAll();
        // ViewModelProviders.of(activity) returns the activity-scoped instance, so the count set
        // to 0 is seen by every observer sharing that activity.
        MapUiViewModel2 mapUiViewModel2 = ViewModelProviders.of(activity).get(MapUiViewModel2.class);
        mapUiViewModel2.getCount().setValue(0);
    }

    /**
     * 自宅、職場、または現在地を示すPOIカードを開く
     * @param place 自宅、職場、または現在地の情報を持つ地点
     * @param which 自宅、職場、または現在地を示す文字列
     */
    public static void openPoiCard(MainActivity activity, Place place, String which) {
        // 地点選択モードをリセット
        LocationViewModel2 locationViewModel2 = ViewModelProviders.of(activity).get(LocationViewModel2.class);
        // The location mode is reset even when the place has no coordinates.
        locationViewModel2.resetLocationMode();

        // 地点に移動する
        final Coordinates coordinates = place.getCoordinates();
        if (coordinates != null) {
            // Without coordinates the map is not moved, but the card still opens.
            locationViewModel2.requestLocationAt(coordinates.latitude, coordinates.longitude);
        }

        PoiResultEntity entity = PoiResultEntity.fromPlace(place, null);
        // The entity is always typed as an address, whatever the source place was.
        entity.setType(PlaceResultType.ADDRESS.getTypeString());
        // 地点情報のタイトルを変更
        entity.setName(getPlaceDisplayName(activity, entity));
        // which is stored on the entity and is also passed to the card.
        entity.setIsHomeOrWorkPlace(which);

        PoiCardFragment.open(activity, entity, which);
    }
}
