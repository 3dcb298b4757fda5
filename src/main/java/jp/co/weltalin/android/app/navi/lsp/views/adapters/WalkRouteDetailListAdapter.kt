/*
 * Displays a walking route as a RecyclerView list in which each section entity becomes either a
 * header row for a start, via or goal point, or a simpler pass-through walk row, chosen by the
 * entity's isNotWalkPass flag. The list is filled by setList or changed in place by updateItems,
 * and both redraw every row. getItemViewType maps the flag to a module id, onCreateViewHolder
 * turns that id back into a layout and holder, and setData casts the holder using the same flag,
 * so these three must stay in step. Each bind first hides the optional views and then shows only
 * what the entity needs, because holders are reused across positions. A tap on a row passes its
 * entity to the onClickItem callback.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.app.navi.lsp.models.entities.WalkRouteSectionEntity
import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil
import jp.co.weltalin.android.app.navi.lsp.utils.DistanceUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.app.navi.lsp.views.RouteConnectorView

import jp.co.weltalin.android.apps.map.R

class WalkRouteDetailListAdapter(private val context: Context, private val onClickItem: (WalkRouteSectionEntity) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created on first use, so the context is only read when the first row is inflated.
     */
    private val inflater: LayoutInflater by lazy {
        LayoutInflater.from(context)
    }

    /**
     * Backing list owned by the adapter; setList copies entries into it rather than keeping the
     * caller's list.
     */
    private val routeSectionEntities: MutableList<WalkRouteSectionEntity> = mutableListOf()

    /**
     * Line width in pixels and line colour are resolved once at construction and shared by every
     * connector drawn in setData.
     */
    private val widthRouteWalk: Int = px(R.dimen.route_detail_width_route_walk)
    private val colorRouteGray: Int = ContextCompat.getColor(context, R.color.common_divider)

    /**
     * Replaces the whole content and redraws all rows; an empty list simply yields zero rows.
     */
    fun setList(entityList: List<WalkRouteSectionEntity>) {
        routeSectionEntities.apply {
            clear()
            addAll(entityList)
        }
        notifyDataSetChanged()
    }

    /**
     * Applies the callback to each stored entity in place, for example to change a field on every
     * section, then redraws everything, since the adapter cannot tell which rows changed.
     */
    fun updateItems(update: (WalkRouteSectionEntity) -> Unit) {
        routeSectionEntities.forEach { update(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return routeSectionEntities.size
    }

    /**
     * Entities with isNotWalkPass set get HEADER (id 10), all others POINT_WALK (id 20); setData
     * relies on the same flag to choose its cast.
     */
    override fun getItemViewType(position: Int): Int {
        return if (routeSectionEntities[position].isNotWalkPass) {
            RouteDetailModule.HEADER.id
        } else {
            RouteDetailModule.POINT_WALK.id
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        setData(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // An id that matches no module falls back to POINT_WALK, so the when below always produces
        // a holder.
        val module = RouteDetailModule.fromId(viewType)
        val root = inflater.inflate(module.resource, parent, false)
        return when (module) {
            RouteDetailModule.HEADER -> HeaderHolder(root)
            RouteDetailModule.POINT_WALK -> PointWalkHolder(root)
        }
    }

    /**
     * Resets the optional header parts before each bind, so a recycled row does not keep the icon,
     * entrance or totals from its previous entity.
     */
    private fun hideAllHeaderViews(holder: HeaderHolder) {
        holder.detailSectionIcon.visibility = View.GONE
        holder.detailEntrance.visibility = View.GONE
        holder.detailTransit.visibility = View.GONE
    }

    /**
     * Walk rows leave the entrance-name line hidden, and setData never makes it visible again.
     */
    private fun hideAllPointWalkView(pointWalkHolder: PointWalkHolder) {
        pointWalkHolder.detailPointEntranceName.visibility = View.GONE
    }

    /**
     * Converts a dimension resource to whole pixels for the current display.
     */
    private fun px(id: Int): Int = context.resources.getDimensionPixelSize(id)

    private fun setData(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val entity = routeSectionEntities[position]
        if (entity.isNotWalkPass) {
            // Safe only because getItemViewType created a HeaderHolder for every entity with this
            // flag set.
            val holder = viewHolder as HeaderHolder
            hideAllHeaderViews(holder)

            // Enum constants are singletons, so the identity comparison behaves like equals here.
            if (entity.sectionType === WalkRouteSectionEntity.SectionType.START) {
                holder.detailSectionName.text = entity.sectionName
                holder.detailSectionIcon.setImageResource(R.drawable.route_detail_start);
                holder.detailSectionIcon.visibility = View.VISIBLE

                // Totals appear only when both time and distance are present; if either is null,
                // the transit block stays hidden from the reset above.
                if (entity.totalTimeMinute != null && entity.totalDistanceMeter != null) {
                    holder.detailTransitInfo.text = ResourceUtils.getFormattedString(
                        R.string.route_detail_info,
                        DateTimeUtil.formatHoursFull(entity.totalTimeMinute),
                        DistanceUtils.formatDistanceRounded(entity.totalDistanceMeter.toDouble())
                    )
                    holder.detailTransit.visibility = View.VISIBLE
                }

                // The start point draws only the line after it and clears the line before and the
                // circles, so the connector begins at this row.
                holder.detailRouteConnector.setLineAfterPoint(widthRouteWalk, colorRouteGray)
                holder.detailRouteConnector.resetBeforeLine()
                holder.detailRouteConnector.resetCircles()
            } else if (entity.sectionType === WalkRouteSectionEntity.SectionType.VIA) {
                holder.detailSectionName.text = entity.sectionName
                holder.detailRouteConnector.setLineBeforePoint(widthRouteWalk, colorRouteGray)
                holder.detailRouteConnector.setLineAfterPoint(widthRouteWalk, colorRouteGray)

                // Indexes 0 to 4 select one of five numbered via icons; any other index sets no
                // image here.
                when (entity.viaPointIndex) {
                    0 -> holder.detailSectionIcon.setImageResource(R.drawable.ic_route_detail_via1)
                    1 -> holder.detailSectionIcon.setImageResource(R.drawable.ic_route_detail_via2)
                    2 -> holder.detailSectionIcon.setImageResource(R.drawable.ic_route_detail_via3)
                    3 -> holder.detailSectionIcon.setImageResource(R.drawable.ic_route_detail_via4)
                    4 -> holder.detailSectionIcon.setImageResource(R.drawable.ic_route_detail_via5)
                }
                holder.detailSectionIcon.visibility = View.VISIBLE
            } else if (entity.sectionType === WalkRouteSectionEntity.SectionType.GOAL) {
                holder.detailSectionName.text = entity.sectionName
                holder.detailSectionIcon.setImageResource(R.drawable.route_detail_goal);
                holder.detailSectionIcon.visibility = View.VISIBLE

                // The goal mirrors the start: only the line before is drawn, so the connector ends
                // at this row.
                holder.detailRouteConnector.setLineBeforePoint(widthRouteWalk, colorRouteGray)
                holder.detailRouteConnector.resetAfterLine()
                holder.detailRouteConnector.resetCircles()
            }

            // Runs for all three header types, while the name is set separately inside each
            // branch.
            holder.detailSectionTime.text = entity.formatDepartureTime()

            // An entrance line is shown only for start and goal points with a non-empty name; a
            // via point never shows it, even when it has a name.
            if (!TextUtils.isEmpty(entity.entranceName)) {
                if (entity.sectionType === WalkRouteSectionEntity.SectionType.START) {
                    holder.detailEntranceType.text = "駅出口："
                    holder.detailEntranceName.text = entity.entranceName
                    holder.detailEntrance.visibility = View.VISIBLE
                } else if (entity.sectionType === WalkRouteSectionEntity.SectionType.GOAL) {
                    holder.detailEntranceType.text = "駅入口："
                    holder.detailEntranceName.text = entity.entranceName
                    holder.detailEntrance.visibility = View.VISIBLE
                }
            }

            // Each bind sets a new listener that captures this position's entity, replacing the
            // one left by a previous bind of the same holder.
            holder.detailSectionNameLayout.setOnClickListener {
                onClickItem(entity)
            }
        } else {
            val pointWalkHolder = viewHolder as PointWalkHolder
            hideAllPointWalkView(pointWalkHolder)
            pointWalkHolder.detailPointWalkName.text = entity.sectionName
            // Walk rows draw only the trailing line segment.
            pointWalkHolder.detailRouteConnector.setLineAfterPoint(widthRouteWalk, colorRouteGray)
            pointWalkHolder.detailRoutePointLayout.setOnClickListener {
                onClickItem(entity)
            }
        }
    }

    /**
     * Pairs each view type id with the layout that onCreateViewHolder inflates for it.
     */
    enum class RouteDetailModule(val id: Int, val resource: Int, val holderClass: Class<out RecyclerView.ViewHolder>) {
        HEADER(10, R.layout.item_route_detail_walk, RouteDetailListAdapter.HeaderHolder::class.java),
        POINT_WALK(20, R.layout.item_route_detail_point_walk, RouteDetailListAdapter.PointWalkHolder::class.java);

        companion object {

            fun fromId(id: Int) = values().firstOrNull { it.id == id } ?: POINT_WALK
        }
    }

    /**
     * Looks up each child view once when the holder is created, so binds only assign values.
     */
    private data class HeaderHolder(private val itemView: View) : RecyclerView.ViewHolder(itemView) {
        var detailSectionName: TextView
        var detailSectionIcon: ImageView
        var detailSectionTime: TextView
        var detailTransit: LinearLayout
        var detailTransitInfo: TextView
        var detailEntrance: ConstraintLayout
        var detailEntranceType: TextView
        var detailEntranceName: TextView
        var detailRouteConnector: RouteConnectorView
        var detailSectionNameLayout: ConstraintLayout

        init {
            detailSectionName = itemView.findViewById(R.id.detail_section_name)
            detailSectionIcon = itemView.findViewById(R.id.detail_section_icon)
            detailSectionTime = itemView.findViewById(R.id.detail_section_time)
            detailTransit = itemView.findViewById(R.id.detail_transit)
            detailTransitInfo = itemView.findViewById(R.id.detail_transit_info)
            detailEntrance = itemView.findViewById(R.id.detail_entrance)
            detailEntranceType = itemView.findViewById(R.id.detail_entrance_type)
            detailEntranceName = itemView.findViewById(R.id.detail_entrance_name)
            detailRouteConnector = itemView.findViewById(R.id.detail_route_connector)
            detailSectionNameLayout = itemView.findViewById(R.id.detail_section_name_layout)
        }
    }

    /**
     * The connector here is found under a different view id than in the header layout.
     */
    private data class PointWalkHolder(private val itemView: View) : RecyclerView.ViewHolder(itemView) {
        var detailRoutePointLayout: RelativeLayout
        var detailPointWalkName: TextView
        var detailPointEntranceName: TextView
        var detailRouteConnector: RouteConnectorView

        init {
            detailRoutePointLayout = itemView.findViewById(R.id.detail_route_point_layout)
            detailPointWalkName = itemView.findViewById(R.id.detail_point_walk_name)
            detailPointEntranceName = itemView.findViewById(R.id.detail_point_entrance_name)
            detailRouteConnector = itemView.findViewById(R.id.detail_route_pointer_walk)
        }
    }
}
