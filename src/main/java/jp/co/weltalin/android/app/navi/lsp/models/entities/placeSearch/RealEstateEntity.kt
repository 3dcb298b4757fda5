/*
 * Serializable holder for optional real estate fields, none of them carrying Gson annotations.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch

import java.io.Serializable

data class RealEstateEntity(
        val monopolyArea: String? = null,
        val roomLayout: String? = null,
        val yrealestateUrl: String? = null,

) : Serializable
