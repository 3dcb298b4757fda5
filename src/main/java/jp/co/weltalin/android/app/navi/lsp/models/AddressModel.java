/*
 * Builds query parameters for an address lookup and returns the result as a Single. getAddress
 * hands AsyncRequest a function that takes a callback. loadAddress then waits for the first app
 * info, and requestAddress takes the address URL from that entity and calls the address service,
 * reporting success or error to that same callback. AddressParamsBuilder produces the parameter
 * map and drops empty values.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import java.util.HashMap;
import java.util.Map;

import api.service.AddressService;

import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor;
import jp.co.weltalin.android.app.navi.lsp.models.entities.address.AddressApiEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;

import org.apache.commons.lang.StringUtils;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddressModel extends BaseModel {

    /**
     * Fluent builder: each setter returns the builder so calls chain. build returns the live map,
     * not a copy, so setters called after build still change it.
     */
    public static class AddressParamsBuilder {
        private Map<String, String> params = new HashMap<>();

        /**
         * StringUtils.isNotEmpty is false for both null and "", so ac(null) or mode("") adds no
         * key and leaves any earlier value for that key in place.
         */
        private AddressParamsBuilder putIfNotEmpty(String key, String value) {
            if (StringUtils.isNotEmpty(value)) {
                params.put(key, value);
            }
            return this;
        }

        public AddressParamsBuilder ac(String ac) {
            return putIfNotEmpty("ac", ac);
        }

        public AddressParamsBuilder az(String az) {
            return putIfNotEmpty("az", az);
        }

        public Map<String, String> build() {
            return params;
        }

        public AddressParamsBuilder detail(String detail) {
            return putIfNotEmpty("detail", detail);
        }

        public AddressParamsBuilder mode(String mode) {
            return putIfNotEmpty("mode", mode);
        }

        public AddressParamsBuilder oldFid(String oldFid) {
            return putIfNotEmpty("oldfid", oldFid);
        }
    }

    private String getAddressUrl(AppInfoEntity entity) {
        return getAppInfoUrl(entity, WebApi.AppInfo.ADDRESS);
    }

    private void requestAddress(
        final Map<String, String> params,
        final SingleSubscriber<? super AddressApiEntity> callback,
        final AppInfoEntity entity
    ) {
        // The request runs on the io scheduler, and its outcome reaches the callback on the
        // Android main thread. Besides params, the service gets the client id and the fixed format
        // value "json".
        ApiRequestor.createServiceWithGson(AddressService.class)
            .fetchAddress(getAddressUrl(entity), params, ApiKeys.getClientId(), "json")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(callback::onSuccess, error -> callback.onError(error));
    }

    private void loadAddress(
        final Map<String, String> params,
        final SingleSubscriber<? super AddressApiEntity> callback
    ) {
        // If app info fails, its error goes straight to the callback and no address request is
        // made.
        appInfo().subscribe(entity -> requestAddress(params, callback, entity), callback::onError);
    }

    public Single<AddressApiEntity> getAddress(Map<String, String> params) {
        return new AsyncRequest<AddressApiEntity>()
            .fetch(callback -> loadAddress(params, callback));
    }
}
