/*
 * Holds the coupon module row view; it looks up no child views.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class Coupon001Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
