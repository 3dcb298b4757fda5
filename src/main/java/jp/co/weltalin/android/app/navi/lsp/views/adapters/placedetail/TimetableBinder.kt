/*
 * Renders a timetable module as rows of inflated cell views inside the holder's timetableParent.
 * bind clears the parent, computes one shared column width from the header's cell count, then
 * appends the header row followed by each data row. Header and data columns line up because they
 * share that width. In every row the first cell is a title cell and the later cells are value
 * cells, and the last cell of a row gets its own background. The description is shown only when it
 * is not blank.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.apps.map.R
import org.apache.commons.lang.StringUtils

class TimetableBinder(private val context: Context) {
    private val resources = context.resources

    /**
     * Upper bound on the table width, applied by calculateColumnWidth on wide screens.
     */
    private val maxTableWidth = ScreenUtils.dpToPx(600)

    /**
     * Appends one horizontal row per entry of rows after whatever timetableParent already holds,
     * so it must run after addDayHeader to keep the header on top. Row lengths are not compared
     * with the header, so columns align only when each row has as many cells as the header.
     */
    private fun addTimetableRows(rows: List<List<String>>, columnWidth: Int, holder: TimeTable001Holder) {
        val height = resources.getDimensionPixelSize(R.dimen.place_detail_timetable_title_element_height)

        for (c in rows.indices) {
            val row = rows[c]
            val rowElm =
                View.inflate(context, R.layout.poi_module_timetable_001_item_sub_row, null) as LinearLayout
            for (k in row.indices) {
                val charge = View.inflate(context, R.layout.poi_module_timetable_001_element, null)

                val tvValue = charge.findViewById<TextView>(R.id.timetable_content_item)
                val tvTitle = charge.findViewById<TextView>(R.id.timetable_title_item)

                val text = row[k]
                if (k == 0) { // set grade title
                    tvTitle.text = text
                    tvValue.visibility = View.GONE
                } else {
                    // Value cells get a fixed width of columnWidth. The first cell gets no layout
                    // params here, so addView gives it the row's default params.
                    tvValue.text = text
                    tvTitle.visibility = View.GONE
                    // for alignment
                    charge.layoutParams = ViewGroup.LayoutParams(
                        columnWidth,
                        height
                    )
                }

                // clear last border bottom
                if (k == row.size - 1) {
                    // Only the last cell of a data row has its backgrounds made transparent; the
                    // other cells keep the background from their layout.
                    tvTitle.setBackgroundResource(R.color.common_bg_transparent)
                    tvValue.setBackgroundResource(R.color.common_bg_transparent)
                }

                rowElm.addView(charge)
            }
            holder.timetableParent.addView(rowElm)
        }
    }

    /**
     * Builds the single header row in the same way as the data rows, using the header item layout
     * and the title item height. Its last cell gets the surface color background instead of a
     * transparent one.
     */
    private fun addDayHeader(list: List<String>, columnWidth: Int, holder: TimeTable001Holder) {
        val height = resources.getDimensionPixelSize(R.dimen.place_detail_timetable_title_item_height)

        val rowElm: ViewGroup = View.inflate(context, R.layout.poi_module_timetable_001_days, null) as ViewGroup
        for (k in list.indices) {
            val charge = View.inflate(context, R.layout.poi_module_timetable_001_item, null)

            val tvValue = charge.findViewById<TextView>(R.id.timetable_content_item)
            val tvTitle = charge.findViewById<TextView>(R.id.timetable_title_item)

            val text = list[k]
            if (k == 0) { // set grade title
                tvTitle.text = text
                tvValue.visibility = View.GONE
            } else {
                tvValue.text = text
                tvTitle.visibility = View.GONE
                // for alignment
                charge.layoutParams = ViewGroup.LayoutParams(
                    columnWidth,
                    height
                )
            }

            // set border bottom
            if (k == list.size - 1) {
                tvTitle.setBackgroundResource(R.color.common_surface2)
                tvValue.setBackgroundResource(R.color.common_surface2)
            }

            rowElm.addView(charge)
        }
        holder.timetableParent.addView(rowElm)
    }

    /**
     * Returns the width of one value column. The usable width is the screen width minus
     * base_margin on both sides, capped at maxTableWidth, and the title column width is subtracted
     * from it before dividing by the count. For example, a usable width of 984 px below the cap, a
     * title width of 240 px and 3 grades give (984 - 240) / 3 = 248 px per column. A count of 0 or
     * less is treated as 1, so the division never fails.
     */
    private fun calculateColumnWidth(rows: Int): Int {
        // margin left & right = base_margin*2
        val marginedScreenWidth = ScreenUtils.getScreenWidth() - resources.getDimensionPixelSize(jp.co.weltalin.android.haas.R.dimen.base_margin) * 2
        val needWidth =
            (if (marginedScreenWidth > maxTableWidth) maxTableWidth else ScreenUtils.getScreenWidth() - resources.getDimensionPixelSize(
                jp.co.weltalin.android.haas.R.dimen.base_margin
            ) * 2) - resources.getDimensionPixelSize(R.dimen.place_detail_timetable_title_item_width)

        // grade width is need width divide by grade count
        return needWidth / rows.coerceAtLeast(1)
    }

    fun bind(timeTable001Holder: TimeTable001Holder, moduleEntity: ModuleEntity) {
        // With no table, the parent is cleared and the description hidden before returning, so
        // views from an earlier bind do not stay visible.
        val table = moduleEntity.contents.table ?: run {
            timeTable001Holder.timetableParent.removeAllViews()
            timeTable001Holder.descriptionText.visibility = View.GONE
            return
        }
        val tableEntityHeader = table.header
        val rows = table.rows

        // Clearing first keeps a rebind of a recycled holder from appending a second table below
        // the old one.
        timeTable001Holder.timetableParent.removeAllViews()

        // The header's first cell is the day title column, so a header of n cells gives n - 1
        // value columns. An empty header gives -1, which calculateColumnWidth raises to 1.
        val gradeCount = tableEntityHeader.size - 1 // except day title
        val columnWidth = calculateColumnWidth(gradeCount)

        addDayHeader(tableEntityHeader, columnWidth, timeTable001Holder)
        addTimetableRows(rows, columnWidth, timeTable001Holder)

        if (StringUtils.isNotBlank(moduleEntity.contents.description)) {
            timeTable001Holder.descriptionText.text = moduleEntity.contents.description
            timeTable001Holder.descriptionText.visibility = View.VISIBLE
        } else {
            timeTable001Holder.descriptionText.visibility = View.GONE
        }
    }
}
