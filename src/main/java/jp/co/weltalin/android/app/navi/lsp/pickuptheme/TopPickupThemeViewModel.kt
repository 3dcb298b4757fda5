/*
 * Turns the pickup extras of a theme config into at most two rows, published through rows.
 * Entities that pass checkValidity at position 0 or 1 become rows, either straight from
 * themeMapList or from theme maps fetched by tag around the default map center. Every result goes
 * through storeRow, failed fetches included, and storeRow publishes in position order once all
 * expected positions have reported.
 */
package jp.co.weltalin.android.app.navi.lsp.pickuptheme

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged

import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type
import java.util.Date
import java.util.HashMap

import content.ContentItem
import rx.schedulers.Schedulers
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapDataSource
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntities
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel
import jp.co.weltalin.android.app.navi.lsp.models.ThemeExtrasParser
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ThemeConfigEntity
import jp.co.weltalin.android.app.navi.lsp.utils.GeoHashUtils
import jp.co.weltalin.android.maps.mapcore.MapViewHolder
import rx.android.schedulers.AndroidSchedulers

class TopPickupThemeViewModel : ViewModel() {
  private val mutableRows: MutableLiveData<List<TopPickupThemeRowEntity?>> =
    MutableLiveData()

  /**
   * Keyed by pickup position; a null value marks a failed tag fetch but still counts toward the
   * expected size.
   */
  private var rowsByIndex: HashMap<Int, TopPickupThemeRowEntity?> = hashMapOf()

  private fun storeRow(
    index: Int,
    entity: TopPickupThemeRowEntity?,
    size: Int
  ) {
    this.rowsByIndex[index] = entity
    // Fetches finish in any order, so publishing waits for the key count: with size 2, storing
    // index 1 first gives 1 key and nothing is published; index 0 then makes 2 keys and [row0,
    // row1] is emitted.
    if (this.rowsByIndex.size == size) {
      // Rows drops equal consecutive values, so emitting null first makes it re-emit even a list
      // equal to the previous one.
      mutableRows.setValue(null)
      val list = mutableListOf<TopPickupThemeRowEntity>()
      // Only positions 0 and 1 are read, and null entries are skipped, so a failed fetch shortens
      // the list.
      for (i in 0..1) {
        val item = this.rowsByIndex[i]
        if (null != item) {
          list.add(item)
        }
      }
      mutableRows.setValue(list)
    }
  }

  private fun checkValidity(topPickupThemeEntity: TopPickupThemeEntity): Boolean {
    if (topPickupThemeEntity.minVersion?.isEmpty() != false) {
      return false
    }
    try {
      val entityMinVersion = Integer.parseInt(topPickupThemeEntity.minVersion.toString())
      // Accepts 1 through 1147, so "0" or "1200" is rejected, while a non-numeric value skips this
      // check.
      if (!(0 < entityMinVersion && 1147 >= entityMinVersion)) {
        return false
      }
    } catch (e: NumberFormatException) {
      // 数値でない minVersion はバージョン判定をせずに続ける
    }

    val currentDate: Date = Date()

    // A start after now rejects, and an end at or before now rejects; a null comparison result
    // counts as 0 for the start and 1 for the end, so both pass.
    if ((ConfigModel.compareWithDate(topPickupThemeEntity.startTime, currentDate)
          ?: 0) > 0
    ) {
      return false
    }
    if ((ConfigModel.compareWithDate(topPickupThemeEntity.endTime, currentDate)
          ?: 1) <= 0
    ) {
      return false
    }
    return true
  }

  val rows: LiveData<List<TopPickupThemeRowEntity?>> = mutableRows.distinctUntilChanged()

  fun loadThemeChildData(themeConfigEntity: ThemeConfigEntity) {
    val listtype: Type = object : TypeToken<List<TopPickupThemeEntity?>?>() {}.getType()
    ThemeExtrasParser.loadThemeExtras(
      themeConfigEntity,
      "pickup",
      "pickups",
      listtype
    ) { themes: List<ContentItem?>? ->
      // Only the pickups that store a row (valid, among the first two, with a theme list or tag)
      // are counted before any row is stored, so the rows are compared with the final count.
      val themePickupCnt = themes?.withIndex()?.count { (index, item) ->
        item is TopPickupThemeEntity && checkValidity(item) && index < 2 &&
          (!item.themeMapList.isNullOrEmpty() || !item.themeMapTag.isNullOrEmpty()) } ?: 0
      themes?.forEachIndexed { index, item ->
        if (item is TopPickupThemeEntity) {
          // 不要なデータを飛ばす
          // 2つまで
          if (checkValidity(item) && index < 2) {
            // themeMapList が存在する場合
            if (!item.themeMapList.isNullOrEmpty()) {
              storeRow(
                index,
                TopPickupThemeRowEntity(
                  title = item.title ?: "",
                  themeMapList = item.themeMapList,
                  isLargeFirstTheme = (item.largeFirstTheme == true)
                ),
                themePickupCnt.coerceAtMost(2)
              )
            } else {
              // themeMapTag が存在する場合
              if (!item.themeMapTag.isNullOrEmpty()) {
                // Queries by the default center's geohash at precision 7 plus the tag and sort;
                // the work runs on io and results come back on the main thread, where storeRow
                // calls setValue.
                MassThemeMapDataSource().getThemeMapList(
                  GeoHashUtils.encode(
                    MapViewHolder.defaultCenter.latitude(),
                    MapViewHolder.defaultCenter.longitude(),
                    7
                  ),
                  item.themeMapTag,
                  item.sort
                )?.subscribeOn(Schedulers.io())
                  ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                    { entity: MassThemeMapEntities ->
                      storeRow(
                        index,
                        TopPickupThemeRowEntity(
                          title = item.title ?: "",
                          themeMapList = entity.themeMaps?.map { childTheme ->
                            TopPickupChildTheme(
                              childTheme.themeMapId,
                              childTheme.name,
                              childTheme.thumbnailImageUrl
                            )
                          } ?: listOf(),
                          isLargeFirstTheme = (item.largeFirstTheme == true)
                        ),
                        themePickupCnt.coerceAtMost(2)
                      )
                    },
                    {
                      // Storing null on error lets the map still reach the expected size, so the
                      // other row is still published.
                      storeRow(index, null, themePickupCnt.coerceAtMost(2))
                    }
                  )
              }
            }
          }
        }
      }
    }
  }

  companion object
}
