/*
 * Holds one MainActivity reference in a process-wide object. The static registerMainActivity and
 * the nested accessor both write through setMainActivity, and every read returns that single
 * field. Storing null clears it.
 */
package jp.co.weltalin.android.app.carnavi.engine

import android.content.Context
import jp.co.weltalin.android.apps.mic.maps.MainActivity

object MainActivityHolder {
    private var mainActivity: MainActivity? = null

    val instance: MainActivityAccessor = MainActivityAccessor

    fun setMainActivity(mainActivity: MainActivity?) {
        this.mainActivity = mainActivity
    }

    @JvmStatic
    fun registerMainActivity(mainActivity: MainActivity) {
        // @JvmStatic lets Java call this on the class itself; it goes through the accessor to the
        // same field.
        instance.registerMainActivity(mainActivity)
    }

    fun getMainActivity(): MainActivity? {
        return this.mainActivity
    }

    object MainActivityAccessor {
        fun storeMainActivity(mainActivity: MainActivity?) {
            MainActivityHolder.setMainActivity(mainActivity)
        }

        fun registerMainActivity(mainActivity: MainActivity) {
            this.storeMainActivity(mainActivity)
        }

        fun getMainActivity(): MainActivity? {
            return MainActivityHolder.getMainActivity()
        }

        fun getApplicationContext(): Context? {
            val mainActivity = this.getMainActivity()
            // Returns null while no activity is held, for example before registration or after
            // null is stored.
            return mainActivity?.getApplicationContext()
        }
    }
}
