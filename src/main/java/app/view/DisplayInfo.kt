/*
 * Caches display metrics and the night-mode state in process-wide fields that init fills and the
 * properties read. Before init runs, density is 0, the bucket is 2, the sizes are zero and the
 * colors are the day ones, unless the app forces night mode. The colors are recomputed on every
 * read, so they follow AppCompat's default night mode at once. The system night flag changes only
 * when init runs again.
 */
package app.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import androidx.appcompat.app.AppCompatDelegate
import com.mapbox.promoted.R

object DisplayInfo {
    var dimensionPx = 2.5f
        private set

    var density = 0f
        private set
    var densityBucket = 2
        private set // 1: density <= 1, 2: 1 < density < 3, 3: density >= 3
    /**
     * Display size
     */
    var size = Point()
        private set
    /**
     * Real display size
     */
    var realSize = Point()
        private set
    private var uiMode = 0

    /**
     * AppCompat's forced modes take precedence; any other setting falls back to the configuration
     * captured by init.
     */
    private val isNightMode: Boolean
        get() = when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_NO -> false
            AppCompatDelegate.MODE_NIGHT_YES -> true
            else -> uiMode == Configuration.UI_MODE_NIGHT_YES
        }

    val primaryTextColor: Int get() = if (isNightMode) 0xffffffff.toInt() else 0xff373737.toInt()

    val dividerColor: Int get() = if (isNightMode) 0xfff65d6a.toInt() else 0xffca161d.toInt()

    val primaryCardColor: Int get() = if (isNightMode) 0xff1f2329.toInt() else 0xffffffff.toInt()

    fun init(context: Context) {
        dimensionPx = context.getResources().getDimensionPixelSize(R.dimen.a).toFloat()
        density = context.resources.displayMetrics.density
        when {
            density <= 1.0 -> {
                densityBucket = 1
            }
            density > 1.0 && density < 3.0 -> {
                densityBucket = 2
            }
            density >= 3.0 -> {
                densityBucket = 3
            }
        }

        val activity = if (context is Activity) {
            context
        } else {
            null
        }

        // The sizes are filled only when the context is an Activity; otherwise they keep their
        // earlier values.
        activity?.windowManager?.let { windowManager ->
            windowManager.defaultDisplay?.let { display ->
                display.getSize(size)
                display.getRealSize(realSize)
            }
        }

        // Masking keeps only the night bits, so the comparison in isNightMode ignores the other
        // mode flags.
        @Suppress("DEPRECATION")
        uiMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    }
}
