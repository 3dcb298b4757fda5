/*
 * Runs a block on a fresh editor, then applies it asynchronously.
 */
package jp.co.weltalin.android.securedpreferences.preferences

import android.content.SharedPreferences

fun SharedPreferences.edit(action: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    action(editor)
    editor.apply()
}
