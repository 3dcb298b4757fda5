/*
 * Shows each ViaPoint as one row in an editable list of route points, and lets the user start
 * dragging a row by its handle. onCreateViewHolder inflates a row binding, and onBindViewHolder
 * passes the row's position, the item and the shared ViaEditViewModel to ViaViewHolder.bind. bind
 * styles the title, shows or hides the drag and delete controls, and picks the pin icon from the
 * row's position and the view model. Pressing the drag handle sends the holder to the view model
 * through setFocusedHolder, so the view model learns which row was grabbed.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViaItemBinding
import jp.co.weltalin.android.app.navi.lsp.models.ViaPoint
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.ViaEditViewModel
import jp.co.weltalin.android.apps.map.R

/**
 * 経由地一覧 RecyclerView.Adapter
 */
class ViaListAdapter(
    private val viewModel: ViaEditViewModel
) : ListAdapter<ViaPoint, ViaListAdapter.ViaViewHolder>(DiffCallback) {

    /**
     * The holder is also passed as its own last argument so that the touch listener set inside
     * bind can hand it to the view model.
     */
    override fun onBindViewHolder(holder: ViaViewHolder, position: Int) {
        val via = getItem(position)
        holder.bind(position, via, viewModel, holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViaViewHolder {
        // attachToParent is false because RecyclerView adds the row itself; parent is passed only
        // so the root's layout params are resolved.
        val binding = ViaItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViaViewHolder(binding)
    }

    /**
     * Rows are recycled, so bind sets the typeface, colour and both visibilities in every branch
     * instead of relying on layout defaults.
     */
    class ViaViewHolder(private val binding: ViaItemBinding) : RecyclerView.ViewHolder(binding.getRoot()) {

        /**
         * The pin icon checks position 0 first, so the first row always gets the start icon; the
         * goal check runs before the numbered via icons, so with rows 0..2 where isGoalIndex(2) is
         * true, row 2 shows the goal icon, not via02.
         */
        @SuppressLint("ClickableViewAccessibility")
        fun bind(position: Int, via: ViaPoint, viewModel: ViaEditViewModel, holder: ViaViewHolder) {
            binding.setModel(via)
            binding.setViewModel(viewModel)

            // A row without coordinates is a placeholder; the handles are set to INVISIBLE rather
            // than GONE, so the row keeps its layout width.
            if (via.hasNoCoordinates()) {
                // 未入力状態
                binding.titleText.typeface = Typeface.DEFAULT
                binding.titleText.setTextColor(binding.root.context.getColor(R.color.text_common_thirdly_ui2021))
                // D&D、削除ボタンを非表示
                binding.viaSort.visibility = View.INVISIBLE
                binding.viaDelete.visibility = View.INVISIBLE

            } else {
                // 入力済み状態
                binding.titleText.typeface = Typeface.DEFAULT_BOLD
                binding.titleText.setTextColor(binding.root.context.getColor(R.color.text_common_primary_ui2021))
                // D&D、削除ボタンを表示
                binding.viaSort.visibility = View.VISIBLE
                binding.viaDelete.visibility = View.VISIBLE
            }

            // This runs after the coordinate branch, so it overrides the delete button even on
            // filled rows whenever the view model reports no vias.
            if (viewModel.hasNoVias()) {
                // 経由地がない状態
                // 経由地削除ボタンを非表示
                binding.viaDelete.visibility = View.INVISIBLE
            }

            // Pin アイコン設定
            if (position == 0) {
                // 経由地index=0は出発地点
                binding.iconRight.setImageResource(R.drawable.ic_icon_start_input_fill_black_16)
            } else if (viewModel.isGoalIndex(position)) {
                // 到着地点は到着地点アイコン
                binding.iconRight.setImageResource(R.drawable.ic_icon_goal_input_fill_black_16)
            } else if (position == 1) {
                // 経由地1
                binding.iconRight.setImageResource(R.drawable.ic_icon_via01_edit_muti_16)
            } else if (position == 2) {
                // 経由地2
                binding.iconRight.setImageResource(R.drawable.ic_icon_via02_edit_muti_16)
            } else if (position == 3) {
                // 経由地3
                binding.iconRight.setImageResource(R.drawable.ic_icon_via03_edit_muti_16)
            } else if (position == 4) {
                // 経由地4
                binding.iconRight.setImageResource(R.drawable.ic_icon_via04_edit_muti_16)
            } else if (position == 5) {
                // 経由地5
                binding.iconRight.setImageResource(R.drawable.ic_icon_via05_edit_muti_16)
            }

            // D&Dアイコンに TouchEvent 時の処理を設定
            binding.viaSort.setOnTouchListener { _, event ->
                when (event.actionMasked) {
                    // Only a press is acted on: it records this holder as the focused one in the
                    // view model, and every other action is ignored.
                    MotionEvent.ACTION_DOWN -> {
                        // D&Dアイコン(viaSort)の押下時に、focusedHolderを設定
                        viewModel.setFocusedHolder(holder)
                    }
                    else -> null
                }
                // Returning true for every action makes the handle consume the whole gesture.
                true
            }

            // Applies the model and viewModel bindings immediately, so the row shows the new
            // values before it is laid out instead of on a later frame.
            binding.executePendingBindings()
        }
    }
}
