/*
 * Immutable row wrapper for a favorites list: a type code plus either an ItemEntity or a
 * sub-header string, depending on which constructor is used. Accessors read through the wrapped
 * item to its POI or event, and isDeleted combines the row type with the item's own deleted flag.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities;

import java.io.Serializable;

import jp.co.weltalin.android.app.navi.lsp.models.entities.content.EventEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.ItemEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity;

public class FavoriteItemContainerEntity implements Serializable
{
    public static final int TYPE_SUB_HEADER = 0;
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_ITEM_POI = 2;
    /**
     * The codes used are 0, 1, 2 and 4; the value 3 is not defined here.
     */
    public static final int TYPE_ITEM_EVENT = 4;


    private final int type;
    private final ItemEntity itemEntity;
    private final String subheader;

    public FavoriteItemContainerEntity(int type, ItemEntity itemEntity)
    {
        this.type = type;
        this.subheader = null;
        this.itemEntity = itemEntity;
    }

    public FavoriteItemContainerEntity(int type, String subheader)
    {
        this.type = type;
        this.subheader = subheader;
        this.itemEntity = null;
    }

    public FavoriteItemContainerEntity(int type)
    {
        this.type = type;
        this.subheader = null;
        this.itemEntity = null;
    }

    /**
     * Needs an instance built with an ItemEntity; the other two constructors leave itemEntity
     * null, so this call and getPoiResultEntity would throw NullPointerException.
     */
    public EventEntity getEventEntity()
    {
        return this.itemEntity.getEvent();
    }

    public ItemEntity getItemEntity()
    {
        return this.itemEntity;
    }

    public PoiResultEntity getPoiResultEntity()
    {
        return this.itemEntity.getPoi();
    }

    public String getSubHeader()
    {
        return this.subheader;
    }


    public int getType()
    {
        return this.type;
    }

    /**
     * Each step is null-checked, so a TYPE_ITEM_POI row with no POI returns false rather than
     * throwing, and sub-header or loading rows always return false.
     */
    public boolean isDeleted()
    {
        switch (type)
        {
            case TYPE_ITEM_POI:
                return this.itemEntity != null
                        && this.itemEntity.getPoi() != null
                        && this.itemEntity.getPoi().isDeleted();

            case TYPE_ITEM_EVENT:
                return this.itemEntity != null
                        && this.itemEntity.getEvent() != null
                        && this.itemEntity.getEvent().isDeleted();

            default:
                return false;
        }
    }
}
