package app.route

import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionData

/**
 * The sections of a walking route that its detail list shows: the first (start) and the last
 * (goal), and between them each section that carries a guide expression, which the list reads for
 * the name of a via point or a crossing.
 */
object SectionFilter {

    @JvmStatic
    fun filterSections(sections: List<NKSectionData>): List<NKSectionData> =
        sections.filterIndexed { index, section ->
            index == 0 || index == sections.size - 1 || section.guideExpression != null
        }
}
