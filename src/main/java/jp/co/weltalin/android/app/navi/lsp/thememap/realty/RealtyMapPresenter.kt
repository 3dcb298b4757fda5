/*
 * Keeps a set of realty search filters in a shared view model and mirrors them onto filter chips
 * in a given view. Callers pass slider positions or flags to updateFilters. Price and area
 * positions are turned into raw values from integer resource arrays before being stored, and flags
 * are stored as "true" or removed. updateChips then resets every chip and rebuilds each label and
 * checked state from the stored map, turning raw values back into positions with indexOf. The
 * stored map is the only shared state, and the init block makes sure it exists before either
 * method reads it.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.realty

import android.view.View
import androidx.lifecycle.ViewModelProviders
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapFilterViewModel
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.FilterChip
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * The suppression covers the underscore-prefixed helper names _priceUpdater and _areaUpdater.
 */
@Suppress("FunctionName")
class RealtyMapPresenter(val activity: MainActivity, private val view: View) {
    /** フィルタviewmodel */
    private val filtersViewModel by lazy {
        // Scoped to the activity, so every presenter built on the same activity reads and writes
        // one filter map.
        ViewModelProviders.of(activity).get(MapFilterViewModel::class.java)
    }

    /** 2種・フィルタ条件一覧(表示用) */
    private val prices by lazy {
        // Read by position alongside rawPrices: index i of this display list labels raw value i,
        // and prices.size - 1 marks the top of the range.
        activity.resources.getStringArray(R.array.realty_filter_price).toList()
    }
    /** 2種・フィルタ条件一覧(設定用) */
    private val rawPrices by lazy {
        // Indexed with positions checked only against prices.size, so it is read as a list
        // parallel to prices.
        activity.resources.getIntArray(R.array.realty_filter_price_raw).toList()
    }
    /** 4種・フィルタ条件一覧(設定用) */
    private val rawAreas by lazy {
        // Parallel to areas in the same way: positions bounded by areas.size index into this list.
        activity.resources.getIntArray(R.array.realty_filter_area_raw).toList()
    }
    /** 3種・フィルタ条件一覧(表示用) */
    private val layouts by lazy {
        activity.resources.getStringArray(R.array.realty_filter_room).toList()
    }
    /** 4種・フィルタ条件一覧(表示用) */
    private val areas by lazy {
        activity.resources.getStringArray(R.array.realty_filter_area).toList()
    }

    /**
     * Seeds an empty map so updateFilters and updateChips find a stored map to edit and read.
     */
    init {
        if (filtersViewModel.filters.value == null) {
            filtersViewModel.filters.value = hashMapOf()
        }
    }

    /**
     * チップの表示内容をリセット
     */
    private fun resetChips() {
        /* 2種・フィルタ表示 */
        view.findViewById<FilterChip>(ViewIds.chipPrice)?.setText(
            activity.getString(R.string.string_realty_filter_price)
        )
        /* 4種・フィルタ表示 */
        view.findViewById<FilterChip>(ViewIds.chipArea)?.setText(
            activity.getString(R.string.string_realty_filter_area)
        )
        /* 3種・フィルタ表示 */
        view.findViewById<FilterChip>(ViewIds.chipLayout)?.setText(R.string.string_realty_filter_room)
        /* 3種・フィルタ表示 */
        view.findViewById<FilterChip>(ViewIds.chipLayout)?.setChecked(false)
        /* 4種・フィルタ表示 */
        view.findViewById<FilterChip>(ViewIds.chipArea)?.setChecked(false)
        /* 2種・フィルタ表示 */
        view.findViewById<FilterChip>(ViewIds.chipPrice)?.setChecked(false)
        /* 引渡入居 */
        view.findViewById<FilterChip>(ViewIds.chipPeriodToMoveIn).setChecked(false)
        /* モデルルーム */
        view.findViewById<FilterChip>(ViewIds.chipModelroom).setChecked(false)
        /* 販売開始前物件 */
        view.findViewById<FilterChip>(ViewIds.chipSellingStatus).setChecked(false)
    }

    /**
     * フィルタの更新を、すべてのchipのステータスに反映
     */
    fun updateFilters(newFilters: Map<String, String>) {
        // Edits the view model's stored map in place; a fresh map is used only if none is stored.
        val currentFilter = filtersViewModel.filters.value ?: hashMapOf()
        /* 2種・フィルタ */
        if (newFilters.containsKey("price_max") || newFilters.containsKey("price_min")) {
            // Incoming values are positions in the display list, not raw values; a missing or
            // non-numeric bound defaults to the matching end of the range.
            val priceMin = newFilters["price_min"]?.toIntOrNull() ?: 0
            // For example, with five price labels, {"price_min": "2"} gives priceMin 2 and
            // priceMax 4.
            val priceMax = newFilters["price_max"]?.toIntOrNull() ?: prices.size - 1

            // A range spanning both ends means no price limit, so both keys are cleared instead of
            // stored.
            if (!(priceMin == 0 && priceMax == prices.size - 1)) {
                _priceUpdater(priceMin, priceMax, currentFilter)
            } else {
                /* 2種 */
                currentFilter.remove("price_min")
                // Only the first group of keys found in newFilters is applied; the else-if chain
                // skips any later group sent in the same call.
                currentFilter.remove("price_max")
            }
        } else if (newFilters.containsKey("area_max") || newFilters.containsKey("area_min")) {
            val areaMin = newFilters["area_min"]?.toIntOrNull() ?: 0
            val areaMax = newFilters["area_max"]?.toIntOrNull() ?: areas.size - 1

            if (!(areaMin == 0 && areaMax == areas.size - 1)) {
                _areaUpdater(areaMin, areaMax, currentFilter)
            } else {
                /* 4種 */
                currentFilter.remove("area_min")
                currentFilter.remove("area_max")
            }
        } else if (newFilters.containsKey("layout")) {
            /* 3種 */
            val layout = newFilters["layout"]
            // An empty or missing layout string clears the layout condition.
            if (layout.isNullOrEmpty()) {
                currentFilter.remove("layout")
            } else {
                // The comma-separated layout string is stored unchanged; updateChips reads it as
                // 1-based positions into layouts.
                currentFilter["layout"] = layout
            }
        } else if (newFilters.containsKey("period_to_move_in")) {
            /* 引渡入居 */
            val periodToMoveIn = newFilters["period_to_move_in"].toBoolean()
            // toBoolean on a nullable string is true only for "true" in any letter case, so any
            // other value removes the flag.
            if (periodToMoveIn) {
                currentFilter["period_to_move_in"] = "true"
            } else {
                currentFilter.remove("period_to_move_in")
            }
        } else if (newFilters.containsKey("selling_status")) {
            /* 販売開始前物件 */
            val sellingStatus = newFilters["selling_status"].toBoolean()
            if (sellingStatus) {
                currentFilter["selling_status"] = "true"
            } else {
                currentFilter.remove("selling_status")
            }
        } else if (newFilters.containsKey("modelroom_status")) {
            /* モデルルーム */
            val modelroomStatus = newFilters["modelroom_status"].toBoolean()
            if (modelroomStatus) {
                currentFilter["modelroom_status"] = "true"
            } else {
                currentFilter.remove("modelroom_status")
            }
        }
        // Writes the edited map back to the view model before the chips are redrawn from it.
        filtersViewModel.filters.value = currentFilter
        // Redraws every chip, not just the one whose filter changed.
        updateChips()
    }

    /**
     * 価格帯の選択位置をフィルタ条件に反映する
     */
    private fun _priceUpdater(
        priceMin: Int,
        priceMax: Int,
        currentFilter: HashMap<String, String>
    ) {
        // Chooses which bounds to store from whether each position is at its end of the range.
        // Continuing the example, priceMin 2 with priceMax 4 takes the lower-bound-only branch and
        // stores rawPrices[2].
        if (priceMin != 0 && priceMax != prices.size - 1) {
            /* 2種 両方最大最小ではない */
            currentFilter["price_min"] = rawPrices[priceMin].toString()
            currentFilter["price_max"] = rawPrices[priceMax].toString()
        } else if (priceMin != 0 && priceMax == prices.size - 1) {
            /* 2種 下限のみ */
            currentFilter["price_min"] = rawPrices[priceMin].toString()
            // Removing the open bound keeps a value from an earlier call from lingering in the
            // map.
            currentFilter.remove("price_max")
        } else if (priceMin == 0 && priceMax != prices.size - 1) {
            /* 2種 上限のみ */
            currentFilter["price_max"] = rawPrices[priceMax].toString()
            currentFilter.remove("price_min")
        } else {
            /* 2種・両方max/minともに、リセット = price が remove された filterが得られる */
            currentFilter.remove("price_min")
            // Clears both price keys when both positions sit at the ends of the range.
            currentFilter.remove("price_max")
        }
    }

    /**
     * 専有面積の選択位置をフィルタ条件に反映する
     */
    private fun _areaUpdater(
        areaMin: Int,
        areaMax: Int,
        currentFilter: HashMap<String, String>
    ) {
        // Same four-way choice as _priceUpdater, using rawAreas and the size of areas.
        if (areaMin != 0 && areaMax != areas.size - 1) {
            /* 4種 */
            currentFilter["area_min"] = rawAreas[areaMin].toString()
            currentFilter["area_max"] = rawAreas[areaMax].toString()
        } else if (areaMin != 0 && areaMax == areas.size - 1) {
            /* 4種 下限のみ */
            currentFilter["area_min"] = rawAreas[areaMin].toString()
            currentFilter.remove("area_max")
        } else if (areaMin == 0 && areaMax != areas.size - 1) {
            /* 4種 上限のみ */
            currentFilter["area_max"] = rawAreas[areaMax].toString()
            currentFilter.remove("area_min")
        } else {
            /* 4種 両方max/minともに、リセット */
            currentFilter.remove("area_min")
            // Clears both area keys when both positions sit at the ends of the range.
            currentFilter.remove("area_max")
        }
    }

    /* FilterChip の label を更新する */
    fun updateChips() {
        // Resetting first returns chips whose keys are missing from the map to their default label
        // and unchecked state.
        resetChips()
        // Leaves the reset chips as they are when no map is stored.
        val filters = filtersViewModel.filters.value ?: return

        // When both min and max keys are present the same branch runs twice; each pass reads both
        // keys, so the label comes out the same.
        for (filterID in filters.keys) {
            when (filterID) {
            /* 2種・価格帯 */
                "price_min", "price_max" -> {
                    // Maps the stored raw value back to its position. A missing key passes null to
                    // indexOf, and indexOf then returns -1, as it does for a value not found in
                    // the list.
                    var priceMin = rawPrices.indexOf(filters["price_min"]?.toIntOrNull())
                    // A value that cannot be found is shown as the open lower end.
                    if (priceMin == -1) {
                        priceMin = 0
                    }
                    var priceMax = rawPrices.indexOf(filters["price_max"]?.toIntOrNull())
                    if (priceMax == -1) {
                        priceMax = prices.size - 1
                    }

                    // Continuing the example, stored rawPrices[2] gives back position 2, and the
                    // missing max gives 4, so the label uses the no-max format with prices[2].
                    if (priceMin != 0 && priceMax != prices.size - 1) {
                        /* 2種 */
                        view.findViewById<FilterChip>(ViewIds.chipPrice)?.setText(
                            activity.getString(
                                R.string.string_realty_price_filter,
                                prices[priceMin],
                                prices[priceMax]
                            )
                        )
                        view.findViewById<FilterChip>(ViewIds.chipPrice)?.setChecked(true)
                    } else if (priceMin != 0 && priceMax == prices.size - 1) {
                        /* 2種 下限のみ */
                        view.findViewById<FilterChip>(ViewIds.chipPrice)?.setText(
                            activity.getString(R.string.string_realty_price_filter_no_max, prices[priceMin])
                        )
                        view.findViewById<FilterChip>(ViewIds.chipPrice)?.setChecked(true)
                    } else if (priceMin == 0 && priceMax != prices.size - 1) {
                        /* 2種 上限のみ */
                        view.findViewById<FilterChip>(ViewIds.chipPrice)?.setText(
                            activity.getString(R.string.string_realty_price_filter_no_min, prices[priceMax])
                        )
                        view.findViewById<FilterChip>(ViewIds.chipPrice)?.setChecked(true)
                    } else {
                        /* 2種 両方最大/最小値 = リセット */
                        view.findViewById<FilterChip>(ViewIds.chipPrice)?.setText(
                            activity.getString(R.string.string_realty_filter_price)
                        )
                        view.findViewById<FilterChip>(ViewIds.chipPrice)?.setChecked(false)
                    }
                }

            /* 4種・専有面積 */
                "area_min", "area_max" -> {
                    // Same reverse lookup as for price, using rawAreas and areas.
                    var areaMin = rawAreas.indexOf(filters["area_min"]?.toIntOrNull())
                    if (areaMin == -1) {
                        areaMin = 0
                    }
                    var areaMax = rawAreas.indexOf(filters["area_max"]?.toIntOrNull())
                    if (areaMax == -1) {
                        areaMax = areas.size - 1
                    }

                    // Area labels reuse the price format strings, filled with entries from areas.
                    if (areaMin != 0 && areaMax != areas.size - 1) {
                        view.findViewById<FilterChip>(ViewIds.chipArea)?.setText(
                            activity.getString(
                                R.string.string_realty_price_filter,
                                areas[areaMin],
                                areas[areaMax]
                            )
                        )
                        view.findViewById<FilterChip>(ViewIds.chipArea)?.setChecked(true)
                    } else if (areaMin != 0 && areaMax == areas.size - 1) {
                        /* 4種 下限のみ */
                        view.findViewById<FilterChip>(ViewIds.chipArea)?.setText(
                            activity.getString(
                                R.string.string_realty_price_filter_no_max,
                                areas[areaMin]
                            )
                        )
                        view.findViewById<FilterChip>(ViewIds.chipArea)?.setChecked(true)
                    } else if (areaMin == 0 && areaMax != areas.size - 1) {
                        /* 4種 上限のみ */
                        view.findViewById<FilterChip>(ViewIds.chipArea)?.setText(
                            activity.getString(
                                R.string.string_realty_price_filter_no_min,
                                areas[areaMax]
                            )
                        )
                        view.findViewById<FilterChip>(ViewIds.chipArea)?.setChecked(true)
                    } else {
                        /* 4種 両方最大/最小値 = リセット */
                        view.findViewById<FilterChip>(ViewIds.chipArea)?.setText(
                            activity.getString(R.string.string_realty_filter_area)
                        )
                        view.findViewById<FilterChip>(ViewIds.chipArea)?.setChecked(false)
                    }
                }

            /* 3種・間取り */
                "layout" -> {
                    // A non-null value gives at least one element, so the empty check handles a
                    // missing layout value.
                    val split = filters["layout"]?.split(",")
                    if (split.isNullOrEmpty()) {
                        view.findViewById<FilterChip>(ViewIds.chipLayout)?.setText(R.string.string_realty_filter_room)
                        view.findViewById<FilterChip>(ViewIds.chipLayout)?.setChecked(false)
                        // early escape
                        continue
                    }
                    // The first entry is a 1-based position, so layouts[idx - 1] supplies the
                    // label.
                    val idx = split.first().toIntOrNull() ?: return
                    // For "2,5,7" the chip shows layouts[1] together with the count 2 of the other
                    // selected layouts.
                    if (split.size == 1) {
                        view.findViewById<FilterChip>(ViewIds.chipLayout)?.setText(layouts[idx - 1])
                    } else {
                        view.findViewById<FilterChip>(ViewIds.chipLayout)?.setText(activity.getString(
                            R.string.string_realty_room_filter_label,
                            layouts[idx - 1],
                            split.size - 1
                        ))
                    }
                    view.findViewById<FilterChip>(ViewIds.chipLayout)?.setChecked(true)
                }

            // 引渡入居
                "period_to_move_in" -> {
                    // Checked only when the stored value reads as true; the label is left as set
                    // by resetChips.
                    view.findViewById<FilterChip>(ViewIds.chipPeriodToMoveIn)
                        .setChecked(filters["period_to_move_in"]?.toBoolean() ?: false)
                }

            // 販売開始前物件
                "selling_status" -> {
                    // Checked state follows the stored flag, so any value other than "true" shows
                    // as unchecked.
                    view.findViewById<FilterChip>(ViewIds.chipSellingStatus)
                        .setChecked(filters["selling_status"]?.toBoolean() ?: false)
                }

            // モデルルーム
                "modelroom_status" -> {
                    // Same rule as the other flags: only a stored "true" checks the chip.
                    view.findViewById<FilterChip>(ViewIds.chipModelroom)
                        .setChecked(filters["modelroom_status"]?.toBoolean() ?: false)
                }
            }
        }
    }
}
