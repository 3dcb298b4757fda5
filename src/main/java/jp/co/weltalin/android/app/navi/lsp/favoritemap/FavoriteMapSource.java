/*
 * Contract for the data layer behind the favorite map model: favorite registration, readiness and
 * refresh control, a nearby-items query, and a Listener through which results and errors come
 * back.
 */
package jp.co.weltalin.android.app.navi.lsp.favoritemap;

import androidx.annotation.NonNull;

import java.util.List;

import app.model2.Item;

interface FavoriteMapSource {

    interface Listener {
        void onRefresh();

        void onResult(boolean update);

        void onError(Throwable error);
    }

    void addFavorite(String categoryId, String eventId);

    void setListener(Listener listener);

    void cancelRequest();

    boolean isAvailable();

    void startObserving();

    @NonNull
    List<Item> fetchFavorites(int maxCount, double latitude, double longitude);
}
