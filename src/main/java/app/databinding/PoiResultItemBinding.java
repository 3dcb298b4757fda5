/*
 * Abstract binding for one POI search result row: a title, three thumbnail images, a divider and a
 * content layout. It also carries two variables, the PoiResultEntity and a favorite flag.
 * Subclasses implement the setters, and the getters here return the protected fields as they
 * stand.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity;

public abstract class PoiResultItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView imageThumbnail1;
    @NonNull
    public final ImageView imageThumbnail2;
    @NonNull
    public final ImageView imageThumbnail3;
    @NonNull
    public final View divider;
    @NonNull
    public final LinearLayout contentLayout;
    protected PoiResultEntity mPoiResult;
    /**
     * The flag is a boxed Boolean, so null is a third state apart from true and false; callers
     * that unbox getFavorite must handle it.
     */
    protected Boolean mFavorite;

    protected PoiResultItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleText
        , ImageView iconFirst
        , ImageView iconSecond
        , ImageView iconThird
        , View divider
        , LinearLayout contentLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        // The iconFirst, iconSecond and iconThird parameters are stored in imageThumbnail1,
        // imageThumbnail2 and imageThumbnail3, in that order.
        this.imageThumbnail1 = iconFirst;
        this.imageThumbnail2 = iconSecond;
        this.imageThumbnail3 = iconThird;
        this.divider = divider;
        this.contentLayout = contentLayout;
    }

    public abstract void setPoiResult(@Nullable PoiResultEntity poiResult);

    public abstract void setFavorite(@Nullable Boolean favorite);

    @Nullable
    public PoiResultEntity getPoiResult() {
        return mPoiResult;
    }

    @Nullable
    public Boolean getFavorite() {
        return mFavorite;
    }

}
