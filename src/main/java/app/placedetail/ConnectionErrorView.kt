/*
 * Builds a connection-error screen inside a given container and wires its single button to a
 * caller-supplied listener. show() inflates the layout, installs its toolbar as the activity's
 * action bar, fills in the texts, then appends the view to the container.
 */
package app.placedetail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import jp.co.weltalin.android.apps.map.R

class ConnectionErrorView(private val appCompatActivity: AppCompatActivity,
                          private val errorContainerView:ViewGroup,
                          private val listener:View.OnClickListener) {

    fun show() {
        val errorView = View.inflate(appCompatActivity, R.layout.connection_error_layout, null)
        val reloadButton = errorView.findViewById<TextView>(R.id.reload_button)
        val errorTitleText = errorView.findViewById<TextView>(R.id.error_title_text)
        val errorMessageText = errorView.findViewById<TextView>(R.id.error_message_text)
        val toolbar = errorView.findViewById<Toolbar>(R.id.error_toolbar_layout)
        toolbar.title = ""
        // Replaces the activity's action bar, so the up arrow enabled next belongs to this
        // toolbar.
        appCompatActivity.setSupportActionBar(toolbar)
        appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        errorTitleText.setText(R.string.fragment_event_not_found_title)
        errorMessageText.setText(R.string.fragment_event_not_found_message)
        reloadButton.setText(R.string.common_dialog_label_close)
        reloadButton.setOnClickListener(listener)
        // Each call inflates and adds another copy; nothing here removes earlier ones.
        errorContainerView.addView(errorView)
    }
}
