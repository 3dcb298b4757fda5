/*
 * Hosts a lock error alert over its own layout; the alert cannot be cancelled by Back or outside
 * taps, so only its close button, which finishes the activity, dismisses it.
 */
package jp.co.weltalin.android.app.navi.lsp.activities

import android.app.AlertDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import jp.co.weltalin.android.apps.map.R

class LockErrorDialogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock_error_dialog)
        AlertDialog.Builder(this)
                .setMessage(R.string.review_post_lock_dialog)
                .setPositiveButton(
                        R.string.common_dialog_label_close
                ) { _,_ ->
                    finish()
                }
                .setCancelable(false)
                .show()
    }
}
