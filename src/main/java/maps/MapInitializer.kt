package maps

import android.app.Application
import app.view.DisplayInfo

/**
 * Sets up what the map screens read before any map is shown: the display metrics and night mode
 * that the map styles take their sizes and colours from.
 */
object MapInitializer {

    @JvmStatic
    fun init(application: Application) {
        DisplayInfo.init(application)
    }
}
