/*
 * Shows a place's detail page as a RecyclerView list with one row per module entity, in list
 * order. Each position is its own view type, so onCreateViewHolder picks the holder from that
 * position's module type and onBindViewHolder fills it. Holders that are ModuleHolder bind
 * themselves; all others are filled through one shared PlaceDetailModuleBinder, which also keeps
 * the map listener and route summary set from outside.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity
import jp.co.weltalin.android.app.navi.lsp.placedetail.PlaceDetailUlt
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.C19Municipality001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.CopyrightHolder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Description001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Ev001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Function001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Image001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Info001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Jam003Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Map001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Notification001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.PlaceOwner001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.holders.EmptyHolder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.holders.ModuleHolder
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ItemClickListener
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import app.place.detail.GoToCampaigns

class PlaceDetailRecyclerAdapter(
    private val mainActivity: MainActivity,
    private val fragment: BaseFragment,
    private val moduleEntities: List<ModuleEntity>,
    private val placeDetailEntity: PlaceDetailEntity,
    private val ult: PlaceDetailUlt,
    private val customLoggerManager: CustomLoggerManager,
    private val showRamenButton: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Worked out once from the result type string at construction and passed to the binder; it
     * does not follow later changes to the entity.
     */
    private val placeResultType = PlaceResultType.getFromTypeString(placeDetailEntity.result.type)
    private val inflater: LayoutInflater = mainActivity.layoutInflater
    /**
     * One binder serves every row, so state set on it through setStaticMapListener or
     * setSummaryInfo applies to all binds that follow.
     */
    private val viewInflater = PlaceDetailModuleBinder(
        mainActivity,
        moduleEntities,
        ult,
        customLoggerManager,
        placeResultType,
        fragment,
        placeDetailEntity)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // create view holder & view
        val moduleType = moduleEntities[viewType].type
        // A type that findByType does not know, or one that yields no holder, gets an EmptyHolder
        // around a bare View.
        return PlaceDetailModule.findByType(moduleType)?.createHolder(inflater, parent) ?: EmptyHolder(View(mainActivity))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // get module entity
        val moduleEntity = moduleEntities[position]
        // ModuleHolder rows bind from the whole entity set and return early, so the when below
        // only sees the other holder classes.
        if (holder is ModuleHolder) {
            holder.bind(mainActivity,
                fragment,
                placeDetailEntity,
                moduleEntity,
                ult,
                customLoggerManager)
            return
        }
        // Each cast relies on createHolder returning the matching holder class for the same module
        // type; a mismatch throws ClassCastException here.
        when (PlaceDetailModule.findByType(moduleEntity.type)) {
            PlaceDetailModule.TIME_001 -> {
                viewInflater.bindTime(holder as Time001Holder, moduleEntity)
            }
            PlaceDetailModule.TAG_001 -> {
                viewInflater.bindTags(holder as Tag001Holder, moduleEntity)
            }
            PlaceDetailModule.TIME_TABLE_001 -> {
                viewInflater.bindTimeTable(holder as TimeTable001Holder, moduleEntity)
            }
            PlaceDetailModule.DESCRIPTION_001 -> {
                viewInflater.bindDescription(holder as Description001Holder, moduleEntity)
            }
            // Both jam types share Jam003Holder and are bound from the place gid, not from the
            // module entity.
            PlaceDetailModule.JAM_002,
            PlaceDetailModule.JAM_003 -> {
                viewInflater.bindJam(holder as Jam003Holder, placeDetailEntity.result.gid)
            }
            PlaceDetailModule.FUNCTION_001 -> {
                viewInflater.bindFunction(
                    holder as Function001Holder,
                    moduleEntity,
                    placeDetailEntity.result.supplementsEntity?.let { with(GoToCampaigns) { it.toGoToCampaignType() } },
                    placeDetailEntity.result.share?.url
                )
            }
            PlaceDetailModule.MAP_001 -> {
                viewInflater.bindMap(holder as Map001Holder, moduleEntity)
            }
            PlaceDetailModule.IMAGE_001 -> {
                viewInflater.bindImage(holder as Image001Holder, moduleEntity)
            }
            PlaceDetailModule.FEEDBACK001 -> {
                viewInflater.bindFeedback(holder as Feedback001Holder, moduleEntity, showRamenButton)
            }
            PlaceDetailModule.INFO_001 -> {
                viewInflater.bindInfo(holder as Info001Holder, moduleEntity)
            }
            PlaceDetailModule.TRANSIT_001 -> {
                viewInflater.bindTransit(holder as Transit001Holder, moduleEntity)
            }
            PlaceDetailModule.DIAINFO_001 -> {
                viewInflater.bindDiainfo(holder as Diainfo001Holder, moduleEntity)
            }
            PlaceDetailModule.HEADER_001 -> {
                viewInflater.bindHeader(holder as Header001Holder, moduleEntity)
            }
            // From here on the binder gets only the holder, not the module entity.
            PlaceDetailModule.COPYRIGHT -> {
                viewInflater.bindCopyright(holder as CopyrightHolder)
            }
            PlaceDetailModule.MDATA_001 -> {
                viewInflater.bindMdata(holder as Mdata001Holder)
            }
            PlaceDetailModule.NOTIFICATION001 -> {
                viewInflater.bindNotification(holder as Notification001Holder)
            }
            PlaceDetailModule.PLACEOWNER001 -> {
                viewInflater.bindPlaceOwner(holder as PlaceOwner001Holder)
            }
            PlaceDetailModule.EV_001 -> {
                viewInflater.bindEv(holder as Ev001Holder)
            }
            PlaceDetailModule.C19_MUNICIPALITY001 -> {
                viewInflater.bindMunicipality(holder as C19Municipality001Holder)
            }
            else -> {
                // no action
            }
        }
    }

    override fun getItemCount(): Int {
        return moduleEntities.size
    }

    /**
     * Returning the position makes every row its own view type, so a holder is only recycled for
     * the same position; onCreateViewHolder depends on this to find its module entity.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Uses equals on the list, so it returns the first match, or -1 when the entity is not in it.
     */
    fun indexOf(moduleEntity: ModuleEntity): Int {
        return this.moduleEntities.indexOf(moduleEntity)
    }

    /**
     * Only stores the listener on the binder; rows bound earlier are not rebound by this call.
     */
    fun setStaticMapListener(listener: ItemClickListener?) {
        viewInflater.setListener(listener)
    }

    /**
     * Hands the summary to the shared binder without notifying the adapter, so only rows bound
     * afterwards can use it.
     */
    fun setSummaryInfo(summaryInfo: RouteSearchManager.SummaryInfo) {
        viewInflater.setSummaryInfo(summaryInfo)
    }
}
