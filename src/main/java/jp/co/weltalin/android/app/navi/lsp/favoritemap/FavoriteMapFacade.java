/*
 * Package-private entry point that builds one FavoriteMapModelImpl wired to a new
 * FavoriteMapSourceImpl and forwards favorite additions, location updates and listener
 * subscription to it unchanged.
 */
package jp.co.weltalin.android.app.navi.lsp.favoritemap;

import com.mapbox.geojson.Point;

import java.util.List;

import app.model2.Item;

import rx.functions.Action1;

import rx.Subscription;

final class FavoriteMapFacade {
    /**
     * Created with the facade, so each facade instance owns a separate model and source.
     */
    private final FavoriteMapModelImpl model =
            new FavoriteMapModelImpl(new FavoriteMapSourceImpl());

    public void addFavorite(String categoryId, String eventId, Point point) {
        model.addFavorite(categoryId, eventId, point);
    }

    public void updateLocation(double latitude, double longitude) {
        model.updateLocation(latitude, longitude);
    }

    public Subscription subscribe(Action1<List<Item>> successListener, Action1<Throwable> errorListener) {
        return model.subscribe(successListener, errorListener);
    }
}
