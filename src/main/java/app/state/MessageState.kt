/*
 * Holds one message with its type and flag, which can only be written together through setMessage,
 * and that call marks the observable changed.
 */
package app.state

import java.util.Observable

class MessageState : Observable() {
    var message: String = ""
        private set
    var messageType: Int = 0
        private set
    var messageFlag: Boolean = false
        private set

    /**
     * メッセージを更新する
     */
    fun setMessage(message: String, messageType: Int, flag: Boolean) {
        this.message = message
        this.messageType = messageType
        this.messageFlag = flag
        setChanged()
    }
}
