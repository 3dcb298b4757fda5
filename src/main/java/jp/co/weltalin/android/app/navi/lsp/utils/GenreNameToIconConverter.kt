/*
 * Maps a genre name to a tint color and icon drawable using four resource groups (food, shop,
 * service, other). Each group pairs a string array of names with a typed array of icons at
 * matching indices and a single color. All resources load lazily on first lookup and are kept for
 * the converter's lifetime.
 */
package jp.co.weltalin.android.app.navi.lsp.utils

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import app.genre.GenreIcon
import jp.co.weltalin.android.apps.map.R

class GenreNameToIconConverter(private val context: Context) {
    /**
     * Names in each group array must line up index by index with the same group's icon typed
     * array, because a name's position selects its drawable.
     */
    private val itemGroupFood by lazy {
        context.resources.getStringArray(R.array.genre_list_group_food)
    }
    private val iconGroupFood by lazy {
        context.resources.obtainTypedArray(R.array.genre_list_icon_food)
    }
    private val colorStateFood by lazy {
        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.surface_limited_genre_gourmet))
    }
    private val itemGroupShop by lazy {
        context.resources.getStringArray(R.array.genre_list_group_shop)
    }
    private val iconGroupShop by lazy {
        context.resources.obtainTypedArray(R.array.genre_list_icon_shop)
    }
    private val colorStateShop by lazy {
        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.surface_limited_genre_shopping))
    }
    private val itemGroupService by lazy {
        context.resources.getStringArray(R.array.genre_list_group_service)
    }
    private val iconGroupService by lazy {
        context.resources.obtainTypedArray(R.array.genre_list_icon_service)
    }
    private val colorStateService by lazy {
        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.surface_limited_genre_facility))
    }
    private val itemGroupOther by lazy {
        context.resources.getStringArray(R.array.genre_list_group_other)
    }
    private val iconGroupOther by lazy {
        context.resources.obtainTypedArray(R.array.genre_list_icon_other)
    }
    private val colorStateOther by lazy {
        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.surface_limited_genre_other))
    }
    /**
     * This is the fallback drawable for names found in no group, and getGenreIcon asserts it is
     * non-null.
     */
    private val generalIcon by lazy {
        ContextCompat.getDrawable(context, R.drawable.ic_search_icn_type_map_fill)
    }

    /**
     * Groups are tried in the order food, shop, service, other. The first group that contains the
     * name and whose icon at that index resolves wins, so a name in two groups takes the earlier
     * one. A null or unmatched name, or a null drawable in every matching group, falls through to
     * the general icon with the other-group color. E.g. a name at index 3 of the shop array gives
     * the shop color with the fourth shop icon.
     */
    internal fun getGenreIcon(genreName: String?): GenreIcon {
        return itemGroupFood.indexOf(genreName)
            .takeUnless { it == -1 }
            ?.let { index ->
                iconGroupFood.getDrawable(index)?.let { GenreIcon(colorStateFood, it) }
            } ?: itemGroupShop.indexOf(genreName)
            .takeUnless { it == -1 }
            ?.let { index ->
                iconGroupShop.getDrawable(index)?.let { GenreIcon(colorStateShop, it) }
            } ?: itemGroupService.indexOf(genreName)
            .takeUnless { it == -1 }
            ?.let { index ->
                iconGroupService.getDrawable(index)?.let { GenreIcon(colorStateService, it) }
            } ?: itemGroupOther.indexOf(genreName)
            .takeUnless { it == -1 }
            ?.let { index ->
                iconGroupOther.getDrawable(index)?.let { GenreIcon(colorStateOther, it) }
            } ?: GenreIcon(colorStateOther, generalIcon!!)
    }
}
