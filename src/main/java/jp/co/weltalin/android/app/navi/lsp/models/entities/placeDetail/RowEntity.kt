/*
 * Models one row of place detail data, together with a Gson deserializer that builds it in two
 * passes. The first pass maps the declared properties with a fresh Gson. The second pass reads
 * "title" by hand, because it is kept in a transient field that the first pass skips.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.io.Serializable
import java.lang.reflect.Type
import java.util.ArrayList

import jp.co.weltalin.android.app.navi.lsp.models.entities.recommend.PoiEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.recommend.QueryStringEntity

data class RowEntity(
    val type: String,
    val values: List<ValueEntity>,
    val expand: Boolean?,
    val id: String?,
    val contentType: String?,
    val imageUrl: String?,
    val thumbUrl: String?,
    val writer: String?,
    val url: String?,
    val description: String?,
    val startDate: String?,
    val createdAt: String?,
    val updatedAt: String?,
    val poi: PoiEntity?,
    val queryString: ArrayList<QueryStringEntity>?
) : Serializable {
    companion object {
        /**
         * A fixed version id stops Java serialization from deriving one from the class shape.
         */
        private const val serialVersionUID: Long = -509944445830911742L
    }

    /**
     * Because the field is transient, both Gson's default mapping and Java serialization skip it.
     * Only the deserializer below sets it, so a deserialized copy of the row comes back with a
     * null title.
     */
    @Transient
    var title: TitleEntity? = null

    /**
     * Returns the row built from the other keys, with title set only when the "title" key is
     * present.
     */
    class RowEntityDeserializer : JsonDeserializer<RowEntity> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): RowEntity {
            // This call uses a new Gson instead of the context, so this deserializer does not run
            // again on the same element.
            val entity: RowEntity = Gson().fromJson(
                json, RowEntity::class.java)
            val jsonObject = json?.asJsonObject
            if (jsonObject != null) {
                val title: JsonElement? = jsonObject.get("title")
                if (title != null) {
                    // "title" may arrive either as an object or as a plain string
                    if (title.isJsonObject) {
                        entity.title = Gson().fromJson(title, TitleEntity::class.java)
                    } else {
                        // A plain string title, such as "Access", becomes a TitleEntity whose text
                        // is that string.
                        val titleEntity = TitleEntity()
                        titleEntity.text = Gson().fromJson(title, String::class.java)
                        entity.title = titleEntity
                    }
                }
            }
            return entity
        }
    }
}
