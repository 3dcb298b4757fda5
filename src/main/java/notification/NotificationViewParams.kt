/*
 * Holds what one quick-tool notification entry shows: its text, a View visibility constant for the
 * badge, and a QuickToolButton. Equality, hashing and toString are written out over all three
 * fields, so instances with equal fields compare equal.
 */
package notification

import jp.co.weltalin.android.app.navi.lsp.quicktool.NotificationViewBuilder.QuickToolButton

class NotificationViewParams(
    val text: CharSequence,
    val badgeVisibility: Int,
    val button: QuickToolButton,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationViewParams) return false
        if (text != other.text) return false
        if (badgeVisibility != other.badgeVisibility) return false
        return button == other.button
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + badgeVisibility
        result = 31 * result + button.hashCode()
        return result
    }

    override fun toString(): String = "NotificationViewParams(text=$text, badgeVisibility=$badgeVisibility, button=$button)"
}
