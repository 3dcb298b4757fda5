/*
 * Hosts the offline map screen through data binding and records which entry point opened it.
 * createArguments wraps a From value in a serializable object under the "extras" key. getFrom
 * reads that same key back from the launching intent, so the bundle must reach the intent's extras
 * for the value to be found.
 */
package jp.co.weltalin.android.app.map.offline

import android.os.Bundle

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity

import app.databinding.FragmentHostBinding

import java.io.Serializable

import jp.co.weltalin.android.apps.map.R

/**
 * オフラインマップ
 */
class OfflineMapActivity : FragmentActivity() {
    private lateinit var binding: FragmentHostBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_offline_map)
        setContentView(binding.root)
    }

    /**
     * オフラインマップ表示の遷移元
     */
    enum class From(val value: String) {
        TOP("top"),
        DIALOG("dialog"),
        PUSH("push")
    }

    /**
     * オフラインマップ表示の遷移元を取得する
     *
     * @return オフラインマップ表示の遷移元
     */
    fun getFrom(): From? {
        val args: Serializable? = intent.getSerializableExtra("extras")
        // Returns null when the extra is absent or holds any other type.
        return if (args is OfflineMapArguments) {
            args.from
        } else {
            null
        }
    }

    data class OfflineMapArguments(
        internal val from: From
    ) : Serializable

    internal companion object {
        /**
         * Arguments生成
         */
        @JvmStatic
        fun createArguments(from: From): Bundle {
            val args = OfflineMapArguments(from)
            val bundle = Bundle()
            bundle.putSerializable("extras", args)
            return bundle
        }
    }
}
