/*
 * Immutable list-row wrapper that pairs a row type code with an optional FeatureEntity; both
 * fields are final and set once in a constructor.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities;

import java.io.Serializable;

import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGroupGet.FeatureEntity;

public class FavoriteGroupContainerEntity implements Serializable
{
    public static final int TYPE_SUB_HEADER = 0;
    public static final int TYPE_LOADING    = 1;
    public static final int TYPE_ITEM_GROUP = 2;
    public static final int TYPE_GROUP_HELP = 3;

    private final int type;
    private final FeatureEntity featureEntity;

    public FavoriteGroupContainerEntity(int type, FeatureEntity featureEntity)
    {
        this.type = type;
        this.featureEntity = featureEntity;
    }

    /**
     * Leaves the feature null, so getFeatureEntity returns null for rows built this way; check
     * getType before reading the feature.
     */
    public FavoriteGroupContainerEntity(int type)
    {
        this.type = type;
        this.featureEntity = null;
    }

    public FeatureEntity getFeatureEntity()
    {
        return this.featureEntity;
    }

    public int getType()
    {
        return type;
    }
}
