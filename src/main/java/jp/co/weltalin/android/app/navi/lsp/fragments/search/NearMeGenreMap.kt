/*
 * Builds a lookup from genre name to a pair of icon resource id and color resource id, and turns a
 * matching suggestion title into a SmallItem. The lookup is taken as given when the constructor
 * receives data. When that data is null or empty, it is assembled from four string-array
 * resources, each paired with a parallel icon array and one fixed color.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.search

import android.content.Context
import jp.co.weltalin.android.app.navi.lsp.models.entities.nearMe.SmallItem
import jp.co.weltalin.android.apps.map.R

class NearMeGenreMap @JvmOverloads constructor(
    context: Context, nearMeData: Map<String, Pair<Int, Int>>? = null
) {
    /**
     * Keyed by genre name. When a name appears in more than one group, the group added later wins,
     * because each putAll overwrites earlier keys.
     */
    private val genreMap = mutableMapOf<String, Pair<Int, Int>>()

    init {
        if (nearMeData.isNullOrEmpty()) {
            context.resources.let { res ->
                val foods = res.getStringArray(R.array.genre_list_group_food).toList()
                val shops = res.getStringArray(R.array.genre_list_group_shop).toList()
                val services = res.getStringArray(R.array.genre_list_group_service).toList()
                val others = res.getStringArray(R.array.genre_list_group_other).toList()
                val foodIcons = res.obtainTypedArray(R.array.genre_list_icon_food)
                val shopIcons = res.obtainTypedArray(R.array.genre_list_icon_shop)
                val serviceIcons = res.obtainTypedArray(R.array.genre_list_icon_service)
                val otherIcons = res.obtainTypedArray(R.array.genre_list_icon_other)

                // Each name's icon is read at that name's index in its own group, so the icon
                // arrays must run parallel to the name arrays, and a missing entry yields -1. With
                // duplicate names, indexOf returns the first position; a name at positions 0 and 3
                // gets the icon at 0.
                genreMap.putAll(
                    foods.associate { genre ->
                        genre to Pair(foodIcons.getResourceId(foods.indexOf(genre), -1), R.color.basic_yellow_ui2021)
                    }
                )
                genreMap.putAll(
                    shops.associate { genre ->
                        genre to Pair(shopIcons.getResourceId(shops.indexOf(genre), -1), R.color.basic_red_ui2021)
                    }
                )
                genreMap.putAll(
                    services.associate { genre ->
                        genre to Pair(serviceIcons.getResourceId(services.indexOf(genre), -1), R.color.basic_skyblue_ui2021)
                    }
                )
                genreMap.putAll(
                    others.associate { genre ->
                        genre to Pair(otherIcons.getResourceId(others.indexOf(genre), -1), R.color.basic_green_ui2021)
                    }
                )
                // The typed arrays are released only after all four groups have been read.
                foodIcons.recycle()
                shopIcons.recycle()
                serviceIcons.recycle()
                otherIcons.recycle()
            }
        } else {
            genreMap.putAll(nearMeData)
        }
    }

    /**
     * Returns null for a null or unknown title. Otherwise the title is passed twice, and the color
     * is passed before the icon.
     */
    fun getSmallItem(title: String?): SmallItem? {
        return genreMap[title]?.let { genreInfo ->
            SmallItem(
                genreInfo.second,
                genreInfo.first,
                title, title
            )
        }
    }
}
