/*
 * Turns a view count into display text, or returns null when the count is null or zero.
 */
package jp.co.weltalin.android.app.navi.lsp.massthememap

import android.content.res.Resources
import java.text.DecimalFormat
import jp.co.weltalin.android.apps.map.R

object ViewCountFormatter
{
    fun formatViewCount(viewCount: Int?, resources: Resources): String?
    {
        if (viewCount == null || viewCount == 0)
        {
            return null
        }
        if (viewCount < 100000)
        {
            val countFormat = DecimalFormat("###,###")
            return countFormat.format(viewCount)
        }
        // From 100000 up to 99999999, the count is divided by 10000 and truncated, so 1234567
        // gives 123 plus the ten_thousand string; larger counts give the over_one_million string.
        return if (viewCount < 100000000)
        {
            (viewCount / 10000).toString() + resources.getString(R.string.ten_thousand)
        }
        else
        {
            resources.getString(R.string.over_one_million)
        }
    }
}
