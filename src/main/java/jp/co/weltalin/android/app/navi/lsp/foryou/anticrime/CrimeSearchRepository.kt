/*
 * Runs a crime search around a point. searchCrimes builds a bounding box around the coordinates,
 * turns the query builder's settings into a parameter map, and hands it to searchPlaces, which
 * awaits the place search model. toCrimeList then converts the returned entity into CrimeSpot
 * values. The repository keeps no state between calls.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.anticrime

import jp.co.weltalin.android.app.map.search.SearchBboxFactory
import jp.co.weltalin.android.app.navi.lsp.extension.await
import jp.co.weltalin.android.app.navi.lsp.fragments.MapAntiCrimeLayerFragment
import jp.co.weltalin.android.app.navi.lsp.models.PlaceSearchModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PlaceSearchEntity

/**
 * Has no fields, so the view model can create a fresh instance for every search without losing
 * anything.
 */
internal class CrimeSearchRepository {
    
    /**
     * 場所検索APIを呼び出す
     * 
     * @param query 検索パラメータのMap
     * @return 検索結果のエンティティ
     */
    suspend fun searchPlaces(query: Map<String, String>): PlaceSearchEntity {
        // A new model instance is made on every call; the repository never holds one.
        val model = PlaceSearchModel()
        // Errors are not caught here; they travel up to the view model's searchCrimes, which turns
        // any Throwable into an empty list.
        return model.searchPlaces(query).await()
    }
    
    /**
     * 犯罪情報の検索を行う
     * 
     * @param position 検索対象となる地点座標
     * @return 検索結果の犯罪情報リスト
     */
    suspend fun searchCrimes(position: Coordinates): List<CrimeSpot> {
        // 地点座標を中心に検索範囲のbboxを作成
        val bbox = SearchBboxFactory.fromCenter(
            center = position,
            distanceInKm = 2.0

        )
        
        // 検索クエリを構築
        val queryBuilder = PlaceSearchModel.PlaceSearchQueryBuilder()
            .setMode("crime")
            .setPeriod(MapAntiCrimeLayerFragment.FilterOption.WEEK)
            .setBoundingBox(bbox.toQueryString())
            .setResultCount(5)
        // The built map asks for crime data for the week filter, inside the box, with the result
        // count set to five.
        val searchParams = queryBuilder.build()
        
        // 検索実行
        val placeSearchEntity = searchPlaces(searchParams)
        
        // 結果をCrimeSpotのリストに変換して返す
        return toCrimeList(placeSearchEntity)
    }
    
    /**
     * PlaceSearchEntityからCrimeSpotリストへの変換
     */
    fun toCrimeList(entity: PlaceSearchEntity?): List<CrimeSpot> {
        return entity?.results?.map { result ->
            CrimeSpot(
                kind = result.crimeEntity?.kind.orEmpty(),
                address = result.address.orEmpty(),
                coordinates = Coordinates(
                    result.coordinates.lat.toDouble(),
                    result.coordinates.lon.toDouble()
                )
            )
        } ?: emptyList()
    }

    companion object
}
