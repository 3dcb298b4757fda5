/*
 * Hides basemap POI symbols whose ids appear in the current search results or in the selected
 * marker. It does this by putting a match exclusion in front of the filters of tappable symbol
 * layers. Search results and the selected marker feed two id sets, uid and bkid, and the selected
 * marker's ids stay in those sets while the results change. Layers and their filters are recorded
 * when a style is applied. Every new filter is built on the recorded one, and the recorded filters
 * are put back when the style is removed.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.dsl.generated.get
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiListViewModel
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver
import app.selectedmarker.SelectedMarker
import jalronex.MarkerViewModel

internal class PoiFeaturesOptimizer(loader: MapLoader) : MapStyleObserver(loader) {

    companion object {
        /**
         * Tappable layers listed here are filtered by uid only.
         */
        private val restaurantLayerIds = arrayOf(
            "brandlogo-restaurant-tappable",
            "restaurant-tappable",
        )
        /**
         * Tappable layers listed here are filtered by bkid, which is compared with source_id,
         * only. Any other tappable layer that has a filter gets both.
         */
        private val zenrinLayerIds = arrayOf(
            "brandlogo-zenrin-tappable",
            "poi-label-tappable",
        )

        /**
         * Returns whether the set changed. For example, {a,b} with except b becomes {b} and
         * returns true, while {b} with except b stays as it is and returns false. A null except,
         * or one not in the set, clears the set.
         */
        private fun <T> clearExcept(set: MutableSet<T>, except: T?): Boolean {
            when {
                set.isEmpty() -> return false
                except == null || except !in set -> set.clear()
                set.size <= 1 -> return false
                else -> {
                    set.clear()
                    set.add(except!!)
                }
            }
            return true
        }

        private fun <T, E> replaceContents(
            current: MutableSet<T>,
            list: Collection<E>,
            transform: (E) -> T?,
            except: T?,
        ): Boolean {
            // Builds the new contents from the list, dropping null ids, and adds except. Equal
            // size plus containsAll means equal sets, so current is only rewritten on a real
            // difference. For example, current {a,b} with a list giving a,b and except c becomes
            // {a,b,c} and returns true.
            return HashSet<T>().run {
                list.mapNotNull { transform(it) }.let { this += it }
                if (except != null) this += except
                if (size != current.size || !current.containsAll(this)) {
                    current.clear()
                    current += this
                    true
                } else {
                    false
                }
            }
        }

        /**
         * Returns true only when a non-null value was actually inserted.
         */
        private fun <T : Any> addIfAbsent(set: MutableSet<T>, value: T?): Boolean {
            return when {
                value == null || value in set -> false
                else -> {
                    set.add(value)
                    true
                }
            }
        }

        /**
         * Creates a match expression for a set of string values, or null when the set is empty.
         *
         * Expression template:
         * ```
         * [
         *   "match",
         *   <targetExpression>,
         *   ["id1", "id2", "id3", ...],
         *   false,  // Output when matched (exclude)
         *   true    // Fallback when not matched (include)
         * ]
         * ```
         */
        private fun buildMatchExpression(
            set: Set<String>,
            targetExpression: Expression,
        ): Expression? {
            // An empty set gives null, so applyFilter leaves that criterion out entirely.
            return if (set.isEmpty()) {
                null
            } else {
                val gson = Gson()
                val array = JsonArray().apply {
                    add("match")           // Match operator
                    add(targetExpression.toJson())  // Target expression to match against
                    // Features whose target value is one of these labels match to false and are
                    // hidden. All other features fall back to true.
                    add(gson.toJsonTree(set))
                    add(false)
                    add(true)
                }
                Expression.fromRaw(array.toString())
            }
        }
    }

    private val poiEntitiesViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(PoiListViewModel::class.java)
    }

    private val jalroNex by lazy {
        ViewModelProviders.of(loader.activity).get(MarkerViewModel::class.java)
    }

    /**
     * Holds only tappable layers that already had a filter. Layers without a filter are never
     * recorded, so they are never filtered.
     */
    private val layerFilters = HashMap<SymbolLayer, Expression>()
    private val restaurantLayers = ArrayList<SymbolLayer>()
    private val zenrinLayers = ArrayList<SymbolLayer>()
    /**
     * These are the ids currently excluded from the basemap. They are rebuilt from the search
     * results plus the selected marker.
     */
    private val selectedUids = HashSet<String>()
    private val selectedBkids = HashSet<String>()
    private var selectedPoi: SelectedMarker? = null

    private val entitiesObserver: Observer<List<PoiResultEntity>?> = Observer { entities ->
        val empty = entities.isNullOrEmpty()
        val uidChanged = when {
            // When the results are empty, only the selected marker's id survives in the set.
            empty -> clearExcept(selectedUids, selectedPoi?.uid)
            else -> replaceContents(selectedUids, entities.orEmpty(), { it.uid }, selectedPoi?.uid)
        }
        val bkidChanged = when {
            empty -> clearExcept(selectedBkids, selectedPoi?.bkid)
            else -> replaceContents(selectedBkids, entities.orEmpty(), { it.bkid }, selectedPoi?.bkid)
        }
        applyFilters(uidChanged, bkidChanged)
    }

    private val selectedMarkerObserver: Observer<SelectedMarker?> = Observer {
        updateSelectedPoi(it)
    }

    override fun onStarted() {
        super.onStarted()
        // These observers are registered on start, not on style apply, so the sets fill before any
        // layer is known. applyFilters then has no layers to update until onStyleApplied runs.
        poiEntitiesViewModel.poiList.observe(this, entitiesObserver)
        jalroNex.data.observe(this, selectedMarkerObserver)
    }

    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        restaurantLayers.clear()
        zenrinLayers.clear()
        // Restores each layer's original filter before the layers are forgotten.
        layerFilters.forEach { it.key.filter(it.value) }
        layerFilters.clear()
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        style.styleLayers.forEach {
            val layer = style.getLayer(it.id)
            if (layer !is SymbolLayer) return@forEach
            // Layers whose ids start with app- are skipped, so they are never filtered here.
            if (!layer.layerId.startsWith("app-") && layer.layerId.endsWith("-tappable")) {
                layer.filter?.let { filter ->
                    layerFilters[layer] = filter
                }
                when (layer.layerId) {
                    in restaurantLayerIds -> restaurantLayers.add(layer)
                    in zenrinLayerIds -> zenrinLayers.add(layer)
                }
            }
        }
        // Forces both exclusions onto the newly found layers, because the sets may already hold
        // ids gathered before this style loaded.
        applyFilters(true, true)
    }

    private fun applyFilters(uidChanged: Boolean, bkidChanged: Boolean) {
        if (!uidChanged && !bkidChanged) return

        val uidMatch = buildMatchExpression(selectedUids, Expression.get("uid"))
        // source_id is converted to a string so that it compares against the string labels in the
        // bkid set.
        val bkidMatch = buildMatchExpression(selectedBkids, Expression.toString(get("source_id")))

        layerFilters.forEach { (layer, filter) ->
            when {
                // A layer that only uses one id set is rebuilt only when that set changed.
                layer in restaurantLayers -> if (uidChanged) applyFilter(layer, uidMatch, null, filter)
                layer in zenrinLayers -> if (bkidChanged) applyFilter(layer, null, bkidMatch, filter)
                else -> applyFilter(layer, uidMatch, bkidMatch, filter)
            }
        }
    }

    private fun updateSelectedPoi(value: SelectedMarker?) {
        val uidChanged = when {
            // Equal ids, including both null, mean no change. For example, when the selection
            // moves from uid x to uid y and neither is in the results, x is removed, y is added,
            // and uidChanged is true.
            value?.uid == selectedPoi?.uid -> false
            else -> {
                val removed = selectedPoi?.uid?.let { selectedUids.remove(it) } ?: false
                val added = addIfAbsent(selectedUids, value?.uid)
                removed || added
            }
        }
        val bkidChanged = when {
            value?.bkid == selectedPoi?.bkid -> false
            else -> {
                val removed = selectedPoi?.bkid?.let { selectedBkids.remove(it) } ?: false
                val added = addIfAbsent(selectedBkids, value?.bkid)
                removed || added
            }
        }
        // This is stored before filtering so that the next results update keeps the new marker's
        // ids as the exception.
        selectedPoi = value
        applyFilters(uidChanged, bkidChanged)
    }

    private fun applyFilter(layer: SymbolLayer, uidMatch: Expression?, bkidMatch: Expression?, filter: Expression) {
        val expression = when {
            // Expression.all needs every part to be true. A feature therefore shows only when it
            // is outside the id sets and also passes its original filter.
            uidMatch != null && bkidMatch != null -> Expression.all(uidMatch, bkidMatch, filter)
            uidMatch != null -> Expression.all(uidMatch, filter)
            bkidMatch != null -> Expression.all(bkidMatch, filter)
            else -> filter
        }
        layer.filter(expression)
    }
}
