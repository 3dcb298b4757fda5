/*
 * Describes a place with a gid, name, nested image entity, review and address, each mapped from a
 * same-named JSON key. Every field is nullable, and the class is Java-serializable together with
 * its image.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.content

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * As a plain class rather than a data class, equality is by identity, so two places with the same
 * gid are still unequal.
 */
class ModulePlaceEntity(

        @Expose
        @SerializedName("gid")
        val gid: String? = null,

        @Expose
        @SerializedName("name")
        val name: String? = null,

        @Expose
        @SerializedName("image")
        val image: ModulePlaceImageEntity? = null,

        @Expose
        @SerializedName("review")
        val review: String? = null,

        @Expose
        @SerializedName("address")
        val address: String? = null
) : Serializable
