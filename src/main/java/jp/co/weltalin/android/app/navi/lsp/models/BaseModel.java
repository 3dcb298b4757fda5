/*
 * Base class for the models here. It supplies the first app info emission, an access token via
 * YConnectModel, and a URL lookup in app info by key.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import android.app.Activity;

import appinfo.AppInfoUtilsKt;

import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;

import rx.Observable;
import rx.Single;

public abstract class BaseModel {
    protected Single<String> accessToken(Activity activity) {
        return YConnectModel.getInstance().getAccessTokenObservable(activity);
    }

    protected Observable<AppInfoEntity> appInfo() {
        // first() ends the stream after one app info and errors if the stream completes empty.
        return AppInfoModel.getAppInfoStream().first();
    }

    protected String getAppInfoUrl(AppInfoEntity entity, WebApi.AppInfo key) {
        return AppInfoUtilsKt.getAppInfoUrl(entity, key);
    }
}
