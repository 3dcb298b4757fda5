/*
 * Implements the source by delegating every operation to the FavoriteManager singleton and
 * relaying that manager's callbacks to the one registered Listener: onFinished becomes onRefresh,
 * onSuccess becomes onResult, and onError passes straight through.
 */
package jp.co.weltalin.android.app.navi.lsp.favoritemap;

import androidx.annotation.NonNull;

import java.util.List;

import favorites.FavoriteManager;
import favorites.ResultCallback;
import favorites.SuccessListener;

import app.model2.Item;

/**
 * FavoriteManager とリンクする Data 層
 */
class FavoriteMapSourceImpl implements FavoriteMapSource, ResultCallback, SuccessListener {

    private Listener listener;

    @Override
    public void addFavorite(String categoryId, String eventId) {
        // Configures the singleton with a fixed user id, plus the given category and event ids as
        // session id and target key.
        FavoriteManager.getInstance()
                .setUserId("maps.android")
                .setSessionId(categoryId)
                .setTargetKey(eventId);
    }

    @Override
    public void setListener(Listener listener) {
        // The listener must be set before any callback arrives, since the relays call it without a
        // null check; the model does this in its constructor.
        this.listener = listener;
        FavoriteManager.getInstance().setErrorCallback(this);
    }

    @Override
    public void cancelRequest() {
        FavoriteManager.getInstance().sync();
    }

    @Override
    public boolean isAvailable() {
        return FavoriteManager.getInstance().isUpdating();
    }

    @Override
    public void startObserving() {
        FavoriteManager.getInstance().notifyReady(this);
    }

    @NonNull
    @Override
    public List<Item> fetchFavorites(int maxCount, double latitude, double longitude) {
        return FavoriteManager.getInstance().getNearby(maxCount, latitude, longitude);
    }

    @Override
    public void onFinished() {
        listener.onRefresh();
    }

    @Override
    public void onError(Throwable error) {
        listener.onError(error);
    }

    @Override
    public void onSuccess(boolean update) {
        listener.onResult(update);
    }
}
