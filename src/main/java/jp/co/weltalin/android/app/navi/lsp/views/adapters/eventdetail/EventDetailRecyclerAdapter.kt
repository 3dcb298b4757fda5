/*
 * Shows an event's detail modules as RecyclerView rows, one row per ModuleEntity in list order.
 * Each position is its own view type, so onCreateViewHolder reads the entity at that index and
 * builds the holder named in its EventDetailModule. onBindViewHolder then casts the holder back by
 * the same lookup and hands the filling work to a single PlaceDetailBinder. The listener and
 * summary setters forward to that binder, which is created once from the place result.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.eventdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.placedetail.PlaceDetailPage
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.CopyrightHolder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Description001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Function001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Image001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Info001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Map001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.NoMatchHolder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Notification001Holder
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ItemClickListener
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import place.detail.module.PlaceDetailBinder

class EventDetailRecyclerAdapter(
    mainActivity: MainActivity,
    fragment: BaseFragment,
    private val moduleEntities: List<ModuleEntity>,
    private val placeDetailEntity: PlaceDetailEntity,
    ult: PlaceDetailPage,
    customLoggerManager: CustomLoggerManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val context: Context = mainActivity
    /**
     * Built once per adapter; the result type is parsed from the result's type string, and the
     * share URL may be null when the result has no share data.
     */
    private val viewInflater: PlaceDetailBinder = PlaceDetailBinder(
        mainActivity,
        moduleEntities,
        ult,
        customLoggerManager,
        PlaceResultType.getFromTypeString(placeDetailEntity.result.type),
        fragment,
        placeDetailEntity.result,
        placeDetailEntity.result.share?.url
    )

    override fun getItemCount(): Int {
        return moduleEntities.size
    }

    /**
     * Uses List.indexOf, so it returns -1 for null or for an entity not in the list.
     */
    fun indexOf(moduleEntity: ModuleEntity?): Int {
        return moduleEntities.indexOf(moduleEntity)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // NoMatchHolder rows get no data, so binding skips the lookup entirely.
        if (holder is NoMatchHolder) {
            return
        }
        val moduleEntity = moduleEntities[position]
        moduleEntity.let {
            val eventDetailModule = EventDetailModule.findByType(it.type)
            // Each cast matches because onCreateViewHolder made this holder from the same entity's
            // type; if the list changed between create and bind, a cast could fail.
            when (eventDetailModule) {
                EventDetailModule.TITLE_001 -> this.viewInflater.bindTitle(holder as Title001Holder, moduleEntity)
                EventDetailModule.TIME_001 -> this.viewInflater.bindTime(holder as Time001Holder, moduleEntity)
                EventDetailModule.DESCRIPTION_001 -> this.viewInflater.bindDescription(holder as Description001Holder, moduleEntity)
                EventDetailModule.FUNCTION_001 -> this.viewInflater.bindFunction(holder as Function001Holder, moduleEntity, placeDetailEntity.result.share?.url)
                EventDetailModule.MAP_001 -> this.viewInflater.bindMap(holder as Map001Holder, moduleEntity)
                EventDetailModule.IMAGE_001 -> this.viewInflater.bindImage(holder as Image001Holder, moduleEntity)
                EventDetailModule.INFO_001 -> this.viewInflater.bindInfo(holder as Info001Holder, moduleEntity)
                EventDetailModule.COPYRIGHT -> this.viewInflater.bindCopyright(holder as CopyrightHolder)
                EventDetailModule.NOTIFICATION001 -> this.viewInflater.bindNotification(holder as Notification001Holder)
                EventDetailModule.NO_MATCH -> {
                }
            }
        }
    }

    /**
     * Returning the position gives every row its own view type, so holders are never reused across
     * positions and onCreateViewHolder can treat viewType as a list index.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val moduleEntity = moduleEntities[viewType]

        return moduleEntity.let {
            val moduleType = EventDetailModule.findByType(it.type)
            val itemView = LayoutInflater.from(this.context).inflate(moduleType.resource, parent, false)
            // Reflection needs a public constructor taking a single View on holderClass; the
            // layout is inflated without attaching to parent, as RecyclerView requires.
            moduleType.holderClass.getConstructor(View::class.java).newInstance(itemView) as RecyclerView.ViewHolder
        }
    }

    /**
     * Passes the listener, possibly null, to the binder that performs every bind.
     */
    fun setStaticMapListener(listener: ItemClickListener?) {
        viewInflater.setListener(listener)
    }

    /**
     * Forwards the summary to the binder; the adapter itself keeps no copy.
     */
    fun setSummaryInfo(summaryInfo: RouteSearchManager.SummaryInfo) {
        viewInflater.setSummaryInfo(summaryInfo)
    }
}
