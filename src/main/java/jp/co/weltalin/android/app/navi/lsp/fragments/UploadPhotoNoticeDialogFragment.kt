package jp.co.weltalin.android.app.navi.lsp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import jp.co.weltalin.android.app.navi.lsp.review.PhotoUploadKey
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.map.R

/**
 * The notice that UploadPhotoFragment places in its layoutContainer the first time the upload
 * screen shows. OK closes it through the parent's closeAlert; with "never show" checked,
 * PhotoUploadKey.DIALOG_SHOW is stored as false, so the upload screen no longer offers it.
 */
class UploadPhotoNoticeDialogFragment : Fragment() {

    companion object {
        private const val KEY_GID = "gid"
        private const val KEY_NAME = "name"

        fun newInstance(gid: String, name: String): UploadPhotoNoticeDialogFragment {
            return UploadPhotoNoticeDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_GID, gid)
                    putString(KEY_NAME, name)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_upload_photo_notice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val name = arguments?.getString(KEY_NAME) ?: ""
        view.findViewById<TextView>(R.id.upload_photo_notice_message).text =
            getString(R.string.upload_photo_notice_message, name)
        view.findViewById<Button>(R.id.upload_photo_notice_ok).setOnClickListener {
            if (view.findViewById<CheckBox>(R.id.upload_photo_notice_never_show).isChecked) {
                StorageManager.write(PhotoUploadKey.DIALOG_SHOW, false)
            }
            (parentFragment as? UploadPhotoFragment)?.closeAlert()
        }
    }
}
