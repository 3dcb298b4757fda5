/*
 * Shows one tagged photo with a set of single-choice tag buttons and reports the chosen tag to a
 * listener. The entity, place type and source are read back from the arguments that create stores.
 * The place type picks the restaurant or the other tag list. When opened from a comment, the tag
 * list and its title are hidden and only the photo is shown.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton

import com.google.android.flexbox.FlexboxLayout

import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.review.TaggingPhotoEntity
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import jp.co.weltalin.android.apps.map.R

class PhotoEditItemFragment : BaseFragment() {
    companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_ENTITY = "entity"
        private const val FROM = "from"
        const val FROM_PHOTO = 0
        const val FROM_COMMENT = 1

        /**
         * The entity and type must be Serializable bundle values, because the getters below cast
         * them back without a null check.
         */
        fun create(entity: TaggingPhotoEntity, type: PlaceResultType, from: Int): PhotoEditItemFragment {
            return PhotoEditItemFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_ENTITY, entity)
                    putSerializable(KEY_TYPE, type)
                    putInt(FROM, from)
                }
            }
        }
    }
    private val tagButtons = mutableListOf<AppCompatRadioButton>()

    /**
     * This cast throws if the arguments or the entity entry are missing.
     */
    private val entity: TaggingPhotoEntity
        get() = arguments?.getSerializable(KEY_ENTITY) as TaggingPhotoEntity

    /**
     * The source falls back to FROM_PHOTO only when there are no arguments at all, and getInt
     * itself returns 0, also FROM_PHOTO, for a missing key.
     */
    private val from: Int
        get() = arguments?.getInt(FROM) ?: FROM_PHOTO

    private val type: PlaceResultType
        get() = arguments?.getSerializable(KEY_TYPE) as PlaceResultType

    /**
     * The string array is read again from resources on every access, and the list is chosen by
     * whether type is RESTAURANT.
     */
    private val tags: Array<String>
        get() = if (type == PlaceResultType.RESTAURANT) resources.getStringArray(R.array.photo_tag_list_restaurant)
            else resources.getStringArray(R.array.photo_tag_list_other)

    var listener: SelectionListener? = null

    fun interface SelectionListener {
        fun onSelected(tag: String, index: Int)
    }

    private fun initRadioGroup() {
        view?.findViewById<FlexboxLayout>(ViewIds.radio_group_tag_list)?.removeAllViews()
        tags.forEach { label ->
            val button = (layoutInflater.inflate(R.layout.layout_radio_button_photo_tag, view?.findViewById<FlexboxLayout>(ViewIds.radio_group_tag_list), false) as AppCompatRadioButton).apply {
                text = label
                // Tags are numbered from one by first match, so the first label gets 1 and the
                // third gets 3.
                tag = tags.indexOf(label) + 1
            }
            tagButtons.add(button)
            view?.findViewById<FlexboxLayout>(ViewIds.radio_group_tag_list)?.addView(button)
            // The saved tag is checked before the listener is attached, so showing it does not
            // call onSelected.
            if (label == entity.tag?.tag) button.isChecked = true
            // The buttons sit in a FlexboxLayout rather than a RadioGroup, so exclusivity is done
            // by hand, and the unchecks it causes arrive with b false and are ignored.
            button.setOnCheckedChangeListener { it, b: Boolean ->
                if (b) {
                    tagButtons.forEach { other ->
                        if (other != it) {
                            other.isChecked = false
                        }
                    }
                    listener?.onSelected(it.text.toString(), it.tag as Int)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_photo_tag_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRadioGroup()
        ImageLoader.with(requireView().findViewById<ImageView>(ViewIds.image_photo))
            .load(Uri.parse(entity.imageUri))
            .into(requireView().findViewById<ImageView>(ViewIds.image_photo))

        // In comment mode the buttons are still built, but they are hidden along with the title,
        // so no tag can be chosen.
        if (from == FROM_COMMENT) {
            requireView().findViewById<FlexboxLayout>(ViewIds.radio_group_tag_list).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.tag_title).visibility = View.GONE
        }

        super.onViewCreated(view, savedInstanceState)
    }
}
