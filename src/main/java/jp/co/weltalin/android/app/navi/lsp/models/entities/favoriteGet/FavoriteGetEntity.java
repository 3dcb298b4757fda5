/*
 * Wraps a favorites response made of a list of items plus result info. Each item may carry an
 * event or a POI. The getters flatten the items into fresh lists of one kind, while the remove
 * methods edit the shared item list in place. A later getEvents or getPoiResults call therefore
 * reflects earlier removals.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.co.weltalin.android.app.navi.lsp.models.entities.content.EventEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity;

public class FavoriteGetEntity implements Serializable {

  @Expose @SerializedName ("items")      private List <ItemEntity> itemEntity = new ArrayList <> ();
  @Expose @SerializedName ("resultInfo") private ResultInfoEntity  resultInfo;

  private static final long serialVersionUID = -8772342007350654984L;

  /**
   * Equality and hashCode both use the item list and the result info, which keeps the two
   * consistent for hash-based collections.
   */
  @Override
  public boolean equals (Object o) {
    if (this == o) return true;
    if (o == null || getClass () != o.getClass ()) return false;
    FavoriteGetEntity that = (FavoriteGetEntity) o;
    return Objects.equals (itemEntity, that.itemEntity) &&
           Objects.equals (resultInfo, that.resultInfo);
  }

  /**
   * イベント情報を取得する。
   */
  public List <EventEntity> getEvents () {
    // A new list is built on each call, in item order, skipping items without an event, so
    // changing it never alters itemEntity.
    List <EventEntity> results = new ArrayList <> ();
    for (ItemEntity entity : itemEntity) {
      if (entity.getEvent () != null) {
        results.add (entity.getEvent ());
      }
    }

    return results;
  }

  public List <ItemEntity> getItemEntity () {
    return itemEntity;
  }

  /**
   * POI情報を取得する。
   */
  public List <PoiResultEntity> getPoiResults () {
    List <PoiResultEntity> results = new ArrayList <> ();

    for (ItemEntity entity : itemEntity) {
      if (entity.getPoi () != null) {
        results.add (entity.getPoi ());
      }
    }

    return results;
  }

  public ResultInfoEntity getResultInfo () {
    return resultInfo;
  }

  @Override
  public int hashCode () {
    return Objects.hash (itemEntity, resultInfo);
  }

  /**
   * イベントを削除する。
   */
  public boolean removeEvent (EventEntity event) {

    // Only the first match is removed, compared with EventEntity.equals. Returning right after
    // remove avoids the index shift that continuing the loop would cause. Returns false when no
    // item matches.
    for (int i = 0; i < itemEntity.size (); i++) {
      if (itemEntity.get (i).getEvent () != null && itemEntity.get (i).getEvent ().equals (event)) {
        itemEntity.remove (i);
        return true;
      }
    }

    return false;
  }

  /**
   * POIを削除する。
   */
  public boolean removePoiResult (PoiResultEntity poi) {
    // Follows the same first-match rule as removeEvent, comparing POIs with
    // PoiResultEntity.equals.
    for (int i = 0; i < itemEntity.size (); i++) {
      if (itemEntity.get (i).getPoi () != null && itemEntity.get (i).getPoi ().equals (poi)) {
        itemEntity.remove (i);
        return true;
      }
    }

    return false;
  }
}
