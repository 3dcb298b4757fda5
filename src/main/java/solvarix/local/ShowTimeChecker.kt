/*
 * Reports a push as due when its flag is set and its fire time is now or earlier.
 */
package solvarix.local

import java.util.Calendar

class ShowTimeChecker {
    fun isDue(showPushFlag: Boolean, fireDayTime: Calendar?): Boolean {
        val now = Calendar.getInstance()
        return showPushFlag && now.compareTo(fireDayTime) >= 0
    }
}
