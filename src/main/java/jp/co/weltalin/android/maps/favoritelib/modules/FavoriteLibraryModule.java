package jp.co.weltalin.android.maps.favoritelib.modules;

import app.model2.Category;
import app.model2.Geometry2;
import app.model2.Item;
import app.model2.Place2;
import app.model2.Property2;
import app.model2.Response;
import app.model2.ResultInfo2;
import app.model2.Revision;
import app.model2.Tag;
import io.realm.annotations.RealmModule;

/**
 * The schema of the favourite-map store: the synced response with its revision and result info,
 * and the items with their geometry, properties, places, categories and tags.
 */
@RealmModule(library = true, classes = {
    Response.class, ResultInfo2.class, Revision.class, Item.class, Geometry2.class,
    Property2.class, Place2.class, Category.class, Tag.class
})
public class FavoriteLibraryModule {
}
