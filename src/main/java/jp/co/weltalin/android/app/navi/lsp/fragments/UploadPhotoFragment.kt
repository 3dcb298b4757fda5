/*
 * Lets the user choose photos for a place from the device camera roll, the system picker or the
 * camera, then either hands the selection to PhotoUploadService or returns it to the screen that
 * opened this one. The selection is the list inside the activity-scoped TaggingPhotoViewModel.
 * Handlers change that list in place and then call updateList to refresh the thumbnail strip, the
 * camera-roll grid and the submit button. Camera and picker actions check permissions and the
 * photo limit first. Permission results and activity results return under shared request codes
 * that resume the matching action.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.io.Serializable
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.extension.isSameImageUri
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewEditCompleteFragment
import jp.co.weltalin.android.app.navi.lsp.review.CameraRollListAdapter
import jp.co.weltalin.android.app.navi.lsp.review.PhotoUploadKey
import jp.co.weltalin.android.app.navi.lsp.review.PhotoUploadListAdapter
import jp.co.weltalin.android.app.navi.lsp.review.PhotoUploadService
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPhotoHelper
import jp.co.weltalin.android.app.navi.lsp.review.TagEntity
import jp.co.weltalin.android.app.navi.lsp.review.TaggingPhotoEntity
import jp.co.weltalin.android.app.navi.lsp.review.TaggingPhotoViewModel
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * Receives thumbnail delete and tap events from PhotoUploadListAdapter, camera-roll tap and
 * long-press events from CameraRollListAdapter, and edited tags from PhotoTagEditFragment through
 * onTagEditCompleted.
 */
class UploadPhotoFragment : BaseFragment(), PhotoUploadListAdapter.OnPhotoActionListener,
    CameraRollListAdapter.ImageClickListener, TagEditCompletionListener {

    /**
     * The model is scoped to the activity, so every fragment of that activity that asks for
     * TaggingPhotoViewModel gets this same instance and sees the same photos list. Changes made
     * here remain visible after this fragment finishes.
     */
    private val photosViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(TaggingPhotoViewModel::class.java)
    }
    private var cameraRollListAdapter: CameraRollListAdapter? = null
    private var adapter: PhotoUploadListAdapter? = null
    /**
     * Holds the file handed to the camera in takePhoto. The CAMERA_REQUEST_CODE branch of
     * onActivityResult reads it back, because the camera result carries no file of its own.
     */
    private var cameraPhotoFile: File? = null
    /**
     * A copy of the photos that were already selected when the fragment opened from somewhere
     * other than the upload flow. Choosing yes in back() puts these photos back into the shared
     * list.
     */
    private val selectedPhotos = mutableListOf<TaggingPhotoEntity>()
    private var dialog: UploadPhotoNoticeDialogFragment? = null
    private var dialogShowed = false

    // 写真投稿から直接遷移しているかどうか
    // それに依存して閉じる処理を変更
    private val fromPhotoUpload get() = arguments?.getBoolean(KEY_FROM_PHOTO_UPLOAD) ?: true

    private val gid: String get() = arguments?.getString(KEY_GID) ?: ""

    /**
     * open stores the limit with putSerializable, and this getter reads it back with getInt. When
     * no arguments are set, the limit falls back to MAX_PHOTOS.
     */
    private val maxPostAmount: Int get() = arguments?.getInt(KEY_MAX_POST) ?: MAX_PHOTOS

    private val name: String get() = arguments?.getString(KEY_NAME) ?: ""

    private val poiType: String get() = arguments?.getString(KEY_TYPE) ?: ""

    /**
     * Casts a stored value to Boolean on every read, so the stored entry must hold a Boolean.
     */
    private val isDialogShown: Boolean
        get() = StorageManager.readValue(PhotoUploadKey.DIALOG_SHOW) as Boolean

    /**
     * checkStoragePermission, checkCameraPermission and the allow-access button set this flag to
     * false before they request a permission. logPhotoAccess reads it to decide which value it
     * logs.
     */
    private val isFirstPermissionRequest: Boolean
        get() = StorageManager.readValue(PhotoUploadKey.IS_FIRST_PERMISSION_REQUEST) as Boolean

    companion object {
        /**
         * Codes 1001 and 1002 serve twice: startActivityForResult and requestPermissions both use
         * them. onActivityResult and onRequestPermissionsResult each branch on the same code to
         * continue the same action. Codes 1003 and 1004 only tag permission requests.
         */
        private const val PHOTO_SELECT_REQUEST_CODE = 1001
        private const val CAMERA_REQUEST_CODE = 1002
        private const val PHOTO_DISPLAY_REQUEST_CODE = 1003
        private const val PHOTO_DISPLAY_BUTTON_REQUEST_CODE = 1004

        /**
         * The index given to the TagEntity that initPhotoTag attaches to every newly added photo.
         */
        private const val INDEX_OTHER = 4

        private const val KEY_GID = "gid"
        private const val KEY_NAME = "name"
        private const val KEY_DIALOG = "dialog"
        private const val KEY_PHOTOS = "photos"
        private const val KEY_TYPE = "type"

        private const val KEY_FROM_PHOTO_UPLOAD = "fromPhotoUpload"
        private const val KEY_MAX_POST = "max"

        /**
         * 一度に選択可能な写真枚数最大値
         */
        const val MAX_PHOTOS = 100

        @JvmStatic
        @Suppress("LongParameterList")
        fun open(
            activity: MainActivity,
            gid: String,
            name: String,
            type: String,
            max: Int = MAX_PHOTOS,
            fromPhotoUpload: Boolean = true,
        ) {
            // Stores every setting in the fragment's arguments, so the property getters above can
            // read them back when the fragment is created again.
            val fragment = UploadPhotoFragment()
            val args = Bundle()
            args.putString(KEY_GID, gid)
            args.putString(KEY_NAME, name)
            args.putString(KEY_TYPE, type)
            args.putSerializable(KEY_MAX_POST, max)
            args.putBoolean(KEY_FROM_PHOTO_UPLOAD, fromPhotoUpload)
            fragment.arguments = args
            activity.openOuterFragment(fragment)
        }
    }

    /**
     * The toolbar's back arrow first tries back(). finish() runs only when back() returns false,
     * that is when no photos are selected and so no confirmation dialog appeared.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarToActionBar(R.id.toolbarLayout, name, view, true)
        view.findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener {
            customLoggerManager.logClick("hed", "bak", 0)
            if (back().not()) {
                finish()
            }
        }
        // Logs the permission state before initView, because initView may start a permission
        // request that changes the state.
        logPhotoAccess()
        initView()
    }

    /**
     * Logs "0" while the first-request flag is still set. After that it logs "2" if either camera
     * or storage permission is granted and "1" if neither is.
     */
    private fun logPhotoAccess() {
        customLoggerManager.let { logger ->
            if (isFirstPermissionRequest) {
                // 写真アップ未許可
                logger.logEvent("phtauth", hashMapOf("phtath" to "0"))
            } else {
                val cameraPermission = ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED

                val externalStoragePermission = ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
                logger.logEvent(
                    "phtauth",
                    hashMapOf("phtath" to (if (cameraPermission || externalStoragePermission) "2" else "1"))
                ) // 写真アップ許可 ：写真アップ未許可
            }
        }
    }

    /**
     * Wires the thumbnail strip, the help link, the submit button and the camera and album
     * buttons. It then shows either the camera-roll grid or the allow-access panel, depending on
     * storage permission, and ends with updateList to set the submit button's state.
     */
    private fun initView() {
        view?.let { view ->
            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            view.findViewById<RecyclerView>(ViewIds.r_v_photo_upload_thumbnail).layoutManager =
                linearLayoutManager
            val photos = photosViewModel.photos.value
            photos?.let {
                // Both branches build the same adapter over the shared list. Only when the
                // fragment opens from another screen with photos already chosen does it first copy
                // them into selectedPhotos.
                adapter = if (photos.isNotEmpty() && fromPhotoUpload.not()) {
                    selectedPhotos.addAll(photos)
                    PhotoUploadListAdapter(mainActivity!!, photos, this)
                } else {
                    PhotoUploadListAdapter(mainActivity!!, photos, this)
                }
            }
            view.findViewById<RecyclerView>(ViewIds.r_v_photo_upload_thumbnail).adapter = adapter

            view.findViewById<TextView>(ViewIds.tv_photo_upload_help).setOnClickListener {
                openHelp()
                customLoggerManager.logClick(
                    "help",
                    "helplink",
                    0
                )
            }
            // 写真投稿以外から遷移した場合、ボタンの文言を変える
            if (fromPhotoUpload.not()) {
                requireView().findViewById<TextView>(ViewIds.tv).text =
                    getString(R.string.string_btn_decide_photo)
            }
            requireView().findViewById<TextView>(ViewIds.tv).setOnClickListener {
                // Upload flow: serialises the shared list into the service intent, opens the
                // completion screen, logs the count, and only then clears the list. Clearing
                // earlier would log a count of 0 and empty the list before the service received
                // it. Other flow: the list is left as it is for the calling screen.
                if (fromPhotoUpload) {
                    val intent = Intent(requireContext(), PhotoUploadService::class.java)
                    intent.putExtra(
                        "data",
                        photosViewModel.photos.value as Serializable
                    )
                    requireContext().startService(intent)
                    ReviewEditCompleteFragment.open(
                        mainActivity!!,
                        name,
                        true
                    )
                    val photoCount = (photosViewModel.photos.value?.size ?: 0).toString()
                    customLoggerManager.logEvent("postpht", hashMapOf("phtcnt" to photoCount))
                    customLoggerManager.logClick("post", "postbtn", 0)
                    photosViewModel.photos.value?.clear()
                } else {
                    customLoggerManager.logClick("post", "slctbtn", 0)
                    // Setting the list back onto itself makes LiveData notify its active
                    // observers, so the screen that opened this one sees the in-place changes.
                    photosViewModel.photos.setValue(photosViewModel.photos.value)
                    finish()
                }
            }
            // Both mode buttons use a throttled listener, which limits repeated taps. The action
            // runs only when permission is already held. Otherwise the permission result resumes
            // it through onRequestPermissionsResult.
            ClickListenerUtils.setThrottledClickListener(requireView().findViewById<ImageView>(ViewIds.img_view_photo_upload_camera_mode)) {
                    customLoggerManager.logClick(
                        "mode",
                        "camera",
                        0
                    )
                    if (checkCameraPermission()) {
                        takePhoto()
                    }
                }
            ClickListenerUtils.setThrottledClickListener(requireView().findViewById<ImageView>(ViewIds.img_view_photo_upload_album_mode)) {
                    customLoggerManager.logClick(
                        "mode",
                        "album",
                        0
                    )
                    if (checkStoragePermission()) {
                        selectImages()
                    }
                }
            // With storage permission the grid loads at once. Without it, a request is made under
            // PHOTO_DISPLAY_REQUEST_CODE, and the allow-access panel gives the user a second way
            // to ask, under PHOTO_DISPLAY_BUTTON_REQUEST_CODE.
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                requireView().findViewById<RecyclerView>(ViewIds.r_v_photo_upload).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.l_layout_allow_access).visibility =
                    View.GONE
                showImages()
            } else {
                requestStoragePermission(PHOTO_DISPLAY_REQUEST_CODE)
                requireView().findViewById<RecyclerView>(ViewIds.r_v_photo_upload).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.l_layout_allow_access).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.tv_photo_upload_allow_access)
                    .setOnClickListener {
                        customLoggerManager.logClick("permit", "prmtbtn", 0)
                        // Setting this flag makes later calls to logPhotoAccess log the
                        // granted-or-not value instead of "0".
                        StorageManager.write(PhotoUploadKey.IS_FIRST_PERMISSION_REQUEST, false)
                        requestStoragePermission(PHOTO_DISPLAY_BUTTON_REQUEST_CODE)
                    }
            }
            updateList()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_photo_upload, container, false)
    }

    /**
     * Collects the URIs to add into selectedImages and passes them to initPhotoTag. Cancelled
     * results do nothing. A pick that would pass the limit returns early, so none of its photos
     * are added.
     */
    @Suppress("NestedBlockDepth")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val selectedImages = ArrayList<Uri>()
        var alreadySelected = false
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // With EXTRA_ALLOW_MULTIPLE, a multi-photo pick comes back in clipData and a
                // single pick in data.
                PHOTO_SELECT_REQUEST_CODE -> {
                    if (data != null) {
                        if (data.clipData != null) {
                            // The limit check counts every picked item, duplicates included.
                            // Example: with 98 selected, a limit of 100 and 3 picked, 98 + 3 = 101
                            // > 100, so the over-limit dialog opens and nothing is added.
                            val currentPhotoCount = photosViewModel.photos.value?.size ?: 0
                            // 複数写真選択
                            if (currentPhotoCount + data.clipData!!.itemCount > maxPostAmount) {
                                showOverMaxCountDialog()
                                return
                            }
                            // URIs that match an already selected photo by isSameImageUri are
                            // skipped and flagged. The remaining URIs are still added.
                            for (i in 0 until data.clipData!!.itemCount) {
                                val uri = data.clipData!!.getItemAt(i).uri
                                if (photosViewModel.photos.value?.any {
                                        it.isSameImageUri(uri)
                                    } == true) {
                                    alreadySelected = true
                                } else {
                                    selectedImages.add(uri)
                                }
                            }
                        } else {
                            // 単一写真選択
                            data.data?.let { uri ->
                                if ((photosViewModel.photos.value?.size ?: 0) >= maxPostAmount) {
                                    // Example: with 100 selected and a limit of 100, 100 >= 100,
                                    // so a single pick is rejected.
                                    showOverMaxCountDialog()
                                    return
                                }
                                if (photosViewModel.photos.value?.any {
                                        it.isSameImageUri(uri)
                                    } == true) {
                                    alreadySelected = true
                                } else {
                                    selectedImages.add(uri)
                                }
                            }
                        }

                        // One notice covers any number of skipped duplicates. Duplicates are
                        // detected only for picker results.
                        if (alreadySelected) {
                            AlertDialog.Builder(context)
                                .setMessage(R.string.string_btn_dialog_already_selected_photo)
                                .setPositiveButton(R.string.common_dialog_label_ok, null)
                                .create().show()
                        }
                    }
                }

                CAMERA_REQUEST_CODE -> {
                    // Adds the shot by its file URI. The camera itself wrote through the
                    // FileProvider URI made in takePhoto.
                    cameraPhotoFile?.run {
                        val photoURI = Uri.fromFile(this)
                        selectedImages.add(photoURI)
                        // Scanning registers the new file with MediaStore, so the camera roll
                        // query in initCameraRollAdapter can find it. The camera roll is loaded
                        // again once the scan completes.
                        MediaScannerConnection.scanFile(context, arrayOf(this.toString()),
                            arrayOf(this.name)) { _, _ ->
                            activity?.runOnUiThread {
                                if (isAdded && view != null) {
                                    initCameraRollAdapter()
                                }
                            }
                        }
                    }
                }
            }
            // Runs for every RESULT_OK, even when nothing was added. The true flag rebuilds the
            // camera roll; a camera shot shows up in it once its scan completes.
            initPhotoTag(selectedImages, true)
        }
    }

    /**
     * Saves the list only when it is non-empty. The list must be Serializable, or the cast fails.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val photos = photosViewModel.photos.value
        if ((photos?.size ?: 0) > 0) {
            outState.putSerializable(KEY_PHOTOS, photosViewModel.photos.value as Serializable)
        }
        outState.putBoolean(KEY_DIALOG, dialogShowed)
    }

    /**
     * Saved photos fill the shared list only when that list is empty. A list still held by the
     * activity-scoped model takes precedence over the saved copy.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        val photos = savedInstanceState?.getSerializable(KEY_PHOTOS) as? MutableList<TaggingPhotoEntity>
        val taggingPhotos = photosViewModel.photos.value
        if (taggingPhotos != null && photos != null) {
            if (taggingPhotos.isEmpty()) {
                taggingPhotos.addAll(photos)
            }
        }
        // With no saved state, dialogShowed becomes true.
        dialogShowed = savedInstanceState?.getBoolean(KEY_DIALOG, true) ?: true
        super.onViewStateRestored(savedInstanceState)
    }

    private fun requestStoragePermission(requestCode: Int) {
        requestPermissions(
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            requestCode
        )
    }

    /**
     * Returns true only if read permission is already held. Otherwise it asks under
     * PHOTO_SELECT_REQUEST_CODE, and a grant then reruns selectImages.
     */
    private fun checkStoragePermission(): Boolean {
        if (ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ) {
            return true
        }
        StorageManager.write(PhotoUploadKey.IS_FIRST_PERMISSION_REQUEST, false)
        requestStoragePermission(PHOTO_SELECT_REQUEST_CODE)
        return false
    }

    /**
     * The camera path needs both camera and storage read permission. A grant of both through
     * CAMERA_REQUEST_CODE reruns takePhoto.
     */
    private fun checkCameraPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ) {
            return true
        }
        StorageManager.write(PhotoUploadKey.IS_FIRST_PERMISSION_REQUEST, false)
        requestPermissions(
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE),
            CAMERA_REQUEST_CODE
        )
        return false
    }

    /**
     * Returns false and shows the limit dialog when the list already holds maxPostAmount photos or
     * more. Passing true keeps the dialog's button from reopening the picker.
     */
    private fun checkPhotoMaxCount(): Boolean {
        if ((photosViewModel.photos.value?.size ?: 0) >= maxPostAmount) {
            showOverMaxCountDialog(true)
            return false
        }
        return true
    }

    /**
     * Nothing starts if no app can handle image capture or if ReviewPhotoHelper.createImageFile
     * returns null, because photoURI then stays null.
     */
    private fun takePhoto() {
        if (checkPhotoMaxCount() == false) return
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var photoFile: File? = null
        val photoURI =
            if (cameraIntent.resolveActivity(requireActivity().packageManager) != null) {
                photoFile = ReviewPhotoHelper.createImageFile()
                photoFile?.run {
                    // FileProvider.getUriForFile throws if no provider is configured with this
                    // authority. The authority must therefore be the package name followed by
                    // ".fileprovider".
                    FileProvider.getUriForFile(requireContext(),
                        requireActivity().packageName + ".fileprovider",
                        this)
                }
            } else {
                null
            }
        if (photoURI != null) {
            cameraPhotoFile = photoFile
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            // Lets the camera app write the picture into this app's file through the content URI.
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE)
        }
    }

    @SuppressLint("Recycle")
    private fun showImages() {
        requireView().findViewById<RecyclerView>(ViewIds.r_v_photo_upload).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(ViewIds.l_layout_allow_access).visibility = View.GONE
        // The grid's column count comes from CameraRollListAdapter.calculateColumnCount.
        requireView().findViewById<RecyclerView>(ViewIds.r_v_photo_upload).layoutManager =
            GridLayoutManager(context,
                CameraRollListAdapter.calculateColumnCount(mainActivity!!),
                RecyclerView.VERTICAL, false)
        initCameraRollAdapter()
    }

    /**
     * Rebuilds the camera roll from scratch on every call and replaces the grid's adapter. It also
     * receives the view model, which it can use to mark photos already chosen.
     */
    private fun initCameraRollAdapter() {
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val photoList = ArrayList<Uri>()
        val projection = arrayOf(MediaStore.Images.Media._ID)
        // Asks only for image IDs, newest first by DATE_ADDED. If the activity is detached the
        // cursor is null and the grid shows an empty list.
        val cursor = activity?.contentResolver?.query(
            collection,
            projection,
            null,
            null,
            MediaStore.Images.Media.DATE_ADDED + " DESC",
        )
        cursor?.run {
            while (moveToNext()) {
                val id = getLong(getColumnIndex(MediaStore.Images.Media._ID))
                // Each content URI is the external images collection with the row ID appended to
                // its path.
                val imageUri = Uri.withAppendedPath(collection, id.toString() + "")
                photoList.add(imageUri)
            }
            close()
        }
        cameraRollListAdapter =
            CameraRollListAdapter(mainActivity!!, photoList, this, photosViewModel)
        requireView().findViewById<RecyclerView>(ViewIds.r_v_photo_upload).adapter =
            cameraRollListAdapter
    }

    private fun selectImages() {
        if (checkPhotoMaxCount() == false) return
        val intent = Intent()
        intent.action = Intent.ACTION_GET_CONTENT
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/png", "image/jpeg", "image/bmp",
            "image/gif"))
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

        startActivityForResult(
            Intent.createChooser(intent,
                getString(R.string.string_title_photo_select)),
            PHOTO_SELECT_REQUEST_CODE)
    }

    /**
     * Runs each time this fragment returns to the front. It attaches the back-key handler again
     * and scrolls the thumbnail strip to its newest item.
     */
    override fun onForeground() {
        super.onForeground()
        setOnKeyListener()
        adapter?.let {
            view?.findViewById<RecyclerView>(ViewIds.r_v_photo_upload_thumbnail)
                ?.scrollToPosition(it.itemCount - 1)
        }
    }

    /**
     * The work is posted so it runs once the view is attached. Key events reach only a focused
     * view, which is why the view is made focusable in touch mode and given focus.
     */
    private fun setOnKeyListener() {
        view?.post {
            // Reacts only to back-key ACTION_UP. It returns back()'s result, so with no photos
            // selected the key is not consumed and the default back handling runs.
            view?.setOnKeyListener { _: View?, keyCode: Int, event: KeyEvent ->
                if (keyCode != KeyEvent.KEYCODE_BACK || event.action != KeyEvent.ACTION_UP) {
                    return@setOnKeyListener false
                }

                back()
            }

            view?.isFocusableInTouchMode = true
            view?.requestFocus()
        }
    }

    /**
     * Returns true when it has shown the leave confirmation, and false when the list is empty so
     * the caller can close the screen itself.
     */
    private fun back(): Boolean {
        if ((photosViewModel.photos.value?.size ?: 0) > 0) {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.string_msg_photo_back_dialog)
                .setPositiveButton(R.string.string_msg_photo_back_yes) { _, _ ->
                    photosViewModel.photos.value?.clear()
                    // Choosing yes discards the edits: the list is cleared and, when the fragment
                    // opened from another screen, refilled with the photos present at that time.
                    if (selectedPhotos.isNotEmpty() && fromPhotoUpload.not()) {
                        photosViewModel.photos.value?.addAll(selectedPhotos)
                    }
                    finish()
                }
                .setNegativeButton(R.string.string_msg_photo_back_cancel, null)
                .show()
            return true
        }
        return false
    }

    private fun showNoticeDialog() {
        if (!isDialogShown) return
        if (dialogShowed) return
        fragmentManager ?: return
        dialogShowed = true

        if (mainActivity?.lastFragmentOfManager is UploadPhotoFragment) {
            dialog = UploadPhotoNoticeDialogFragment.newInstance(gid, name)
            childFragmentManager.beginTransaction()
                .replace(R.id.layoutContainer, dialog!!)
                .commit()
        }
    }

    /**
     * Removes the notice dialog if one is held and clears the reference, so a second call does
     * nothing.
     */
    fun closeAlert() {
        dialog?.let {
            childFragmentManager.beginTransaction().remove(it).commit()
            dialog = null
        }
    }

    private fun openHelp() {
        BrowserFragment.open(mainActivity!!,
            resources.getString(R.string.string_url_photo_upload_help))
    }

    /**
     * Wraps each URI in a TaggingPhotoEntity with the default tag, the URI as a string and gid,
     * and appends them in order. Example: two picked URIs add two entities to the end of the list.
     */
    private fun initPhotoTag(photos: List<Uri>, fromCameraRole: Boolean = false) {
        val taggingPhotos = ArrayList<TaggingPhotoEntity>(photos.size)
        for (photo in photos) {
            val tagEntity = TagEntity(getString(R.string.string_tag_restaurant_other),
                INDEX_OTHER)
            taggingPhotos.add(TaggingPhotoEntity(tagEntity, photo.toString(), gid))
        }
        photosViewModel.photos.value?.addAll(taggingPhotos)
        // Returns the same activity-scoped instance as photosViewModel. Assigning the list to
        // itself makes LiveData notify observers of the in-place append.
        ViewModelProviders.of(requireActivity())
            .get(TaggingPhotoViewModel::class.java).photos.value = photosViewModel.photos.value
        updateList(fromCameraRole)
    }

    // 撮影・アルバムから追加した場合はカメラロールを読み込み直す
    private fun updateList(fromCameraRole: Boolean = false) {
        // With fromCameraRole set, the camera-roll grid is queried again so new photos appear.
        // Otherwise its current adapter only redraws.
        adapter?.notifyDataSetChanged()
        if (fromCameraRole) {
            initCameraRollAdapter()
        } else {
            cameraRollListAdapter?.notifyDataSetChanged()
        }
        // The submit button is blue, bold and enabled only while at least one photo is selected.
        // With none selected it is greyed and disabled.
        view?.run {
            findViewById<TextView>(ViewIds.tv)?.let {
                val count = photosViewModel.photos.value?.size ?: 0
                val isExistPhoto = count > 0
                val color = if (isExistPhoto) R.color.primary_blue else R.color.common_thirdly_parts
                it.setTextColor(ContextCompat.getColor(requireContext(), color))
                it.typeface = if (isExistPhoto) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                it.isEnabled = isExistPhoto
            }
        }

        adapter?.let {
            view?.findViewById<RecyclerView>(ViewIds.r_v_photo_upload_thumbnail)
                ?.scrollToPosition(it.itemCount - 1)
        }
    }

    /**
     * Removes the photo at the strip position from the shared list, then refreshes both lists and
     * the button.
     */
    override fun deletePhoto(position: Int) {
        customLoggerManager.logClick("chose", "phtdel", position)
        photosViewModel.photos.value?.removeAt(position)
        updateList()
    }

    /**
     * Opens the tag editor with the whole list and the tapped position. This fragment is passed as
     * the listener, so edits come back through onTagEditCompleted.
     */
    override fun onItemClick(position: Int) {
        if (mainActivity == null) return
        customLoggerManager.logClick("chose", "pht", position)
        photosViewModel.photos.value?.let {
            PhotoTagEditFragment.launch(
                mainActivity!!, it, gid, name, position, this, type = poiType
            )
        }
    }

    @Suppress("NestedBlockDepth")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // パーミッション許可状態であるか判定
        val isNotGranted = grantResults.isNotEmpty() && grantResults.filter {
            it != PackageManager.PERMISSION_GRANTED
        }.isEmpty()
        // The flag is true only when at least one result came back and every one is granted. An
        // empty result array counts as not granted.
        if (isNotGranted) {
            // Each code resumes the action that asked for permission. The two display codes both
            // load the grid, and only the button code logs the grant.
            when (requestCode) {
                PHOTO_SELECT_REQUEST_CODE -> {
                    selectImages()
                }

                CAMERA_REQUEST_CODE -> {
                    takePhoto()
                }

                PHOTO_DISPLAY_REQUEST_CODE -> {
                    showImages()
                }

                PHOTO_DISPLAY_BUTTON_REQUEST_CODE -> {
                    customLoggerManager.logClick("prmdlog", "allow", 0)
                    showImages()
                }
            }
        } else {
            // A denial is logged only for requests made from the allow-access button.
            if (requestCode == PHOTO_DISPLAY_BUTTON_REQUEST_CODE) {
                customLoggerManager.logClick("prmdlog", "dntallow", 0)
            }
            shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * Reached with the default false from onActivityResult, where the button reopens the picker.
     * selectImages checks the limit again first. Calls from the camera-roll grid and from
     * checkPhotoMaxCount pass true, so the button only closes the dialog.
     */
    private fun showOverMaxCountDialog(isFromCameraRole: Boolean = false) {
        AlertDialog.Builder(context)
            .setMessage(R.string.string_msg_dialog_photo_max_count)
            .setNegativeButton(R.string.string_btn_dialog_photo_max) { _, _ ->
                if (isFromCameraRole.not()) {
                    selectImages()
                }
            }
            .show()
    }

    /**
     * Toggles one camera-roll image. A selected image is removed and its check turned off. An
     * unselected one is added while below the limit, otherwise the limit dialog opens.
     */
    override fun onImageClick(imageView: ImageView, uri: Uri) {
        customLoggerManager.logEvent("phtlst", hashMapOf("action" to "tap"))
        var contains = false
        val photos = ArrayList<Uri>()
        photosViewModel.photos.value?.forEach {
            if (it.isSameImageUri(uri)) {
                photosViewModel.photos.value?.remove(it)
                imageView.setImageResource(R.drawable.check_off)
                contains = true
                updateList()
                // Returning right after the removal stops the loop, so it never advances over the
                // changed list.
                return
            }
        }

        if (contains.not()) {
            // Example with a limit of 100: 99 selected lets a tap add the hundredth photo, while
            // 100 selected opens the limit dialog.
            if ((photosViewModel.photos.value?.size ?: 0) < maxPostAmount) {
                photos.add(uri)
                initPhotoTag(photos)
            } else {
                showOverMaxCountDialog(true)

            }
        }

    }

    /**
     * Shows a full preview of the image. Its button either selects or deselects the image,
     * depending on the current state.
     */
    override fun onImageLongClick(itemView: View, uri: Uri) {
        customLoggerManager.logEvent("phtlst", hashMapOf("action" to "press"))
        val content = layoutInflater.inflate(R.layout.dialog_photo_detail, null)
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        builder.setView(content)
        val dialog = builder.create()

        content.findViewById<ImageView>(ViewIds.iv_dialog_photo_detail).setImageURI(uri)
        // すでに選択済みの場合、setTextを変える
        photosViewModel.photos.value?.any {
            it.isSameImageUri(uri)
        }?.let {
            // The default button text stays when the image is not selected. It changes to the
            // remove text only when the image is already in the list.
            if (it) {
                content.findViewById<TextView>(ViewIds.tv_photo_detail).text =
                    this.resources.getText(R.string.string_btn_dialog_remove_photo)
            }
        }
        // Reuses onImageClick to toggle the image, then reads the list again to set the item's
        // selected icon to match the new state.
        content.findViewById<TextView>(ViewIds.tv_photo_detail).setOnClickListener {
            onImageClick(itemView.findViewById<ImageView>(ViewIds.img_view_camera_role_item_select_img),
                uri)
            val isSelected = photosViewModel.photos.value?.any { it.isSameImageUri(uri) } == true
            itemView.findViewById<ImageView>(ViewIds.img_view_camera_role_item_selected).setImageResource(
                if (isSelected) R.drawable.check_on else R.drawable.check_off)
            dialog.dismiss()
        }
        dialog.setCancelable(true)
        dialog.show()
    }

    override fun getHierarchyId(): SpaceId {
        return SpaceId.DetailPostPhoto
    }

    /**
     * Declares every link that the log calls in this fragment can report, grouped by area.
     */
    override fun getPageViewParam(): PageViewParam {
        val linkItems: MutableList<UltLink> = mutableListOf()
        // Adds a pht and a phtdel link for each number from 1 to the limit. Example: a limit of
        // 100 yields 200 links.
        for (i in 1..maxPostAmount) {
            linkItems.add(UltLink("pht", i.toString()))
            linkItems.add(UltLink("phtdel", i.toString()))
        }
        val linkList: List<LinkData> = listOf(
            LinkData("hed", false, listOf(UltLink("bak", "0"))),
            LinkData("mode", false,
                listOf(UltLink("album", ""), UltLink("camera", "0"))),
            LinkData("chose", false, linkItems),
            LinkData("post", false,
                listOf(UltLink("postbtn", "0"),
                    UltLink("slctbtn", "0"))),
            LinkData("help", false, listOf(UltLink("helplink", "0"))),
            LinkData("permit", false, listOf(UltLink("prmtbtn", "0"))),
            LinkData("prmdlog", false,
                listOf(UltLink("allow", "0"),
                    UltLink("dntallow", "0"))))
        return PageViewParam("写真投稿",
            "DetailPoiPhotoPost",
            true,
            mapOf("pagetype" to PageParam("detail", true),
                "conttype" to PageParam("pphtpost", true),
                "ctsid" to PageParam(gid, true),
                "poiname" to PageParam(name, true)),
            linkList)
    }

    /**
     * Matches photos by their imageUri string. A known photo takes the new tag in place, and an
     * unknown one is appended. A null list changes nothing, but the views still refresh.
     */
    override fun onTagEditCompleted(photos: List<TaggingPhotoEntity>?) {
        for (photo in photos ?: mutableListOf()) {
            val tempPhoto = photosViewModel.photos.value?.firstOrNull {
                it.imageUri == photo.imageUri
            }
            // 選択済みの写真だった場合は、タグを変更する
            if (tempPhoto != null) {
                tempPhoto.tag = photo.tag
            } else {
                photosViewModel.photos.value?.add(photo)
            }
        }
        updateList()
    }
}
