/*
 * Represents one favorite item. It can wrap a POI, article or event, plus untyped others,
 * alongside its name, memo, type keys, coordinates and creation date.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet

import java.io.Serializable
import jp.co.weltalin.android.app.navi.lsp.models.entities.content.ContentArticleEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.content.EventEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity

data class ItemEntity(
	var poi: PoiResultEntity? = null,

	val article: ContentArticleEntity? = null,

	val event: EventEntity? = null,

	val others: Any? = null,

	var name: String? = null,
	var memo: String? = null,
	var nameOrig: String? = null,
	var type: String? = null,
	var typeKey: String? = null,
	var lat: Double? = null,
	var lng: Double? = null,
	var createDate: String? = null
) : Serializable
