/*
 * Holds the alert settings used for an area check: title, message, whether the dialog is kept, and
 * a link string. AlertConfig writes its own value equality, hashing and toString over those four
 * fields. It also implements Parcelable, so it can be passed through a Parcel. The Context
 * constructor fills the title and message from string resources, sets keepDialog to false and uses
 * a fixed link. The primary constructor accepts any AlertConfig.
 */
package jp.co.weltalin.android.yrequiredcondition.config

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import jp.co.weltalin.android.yrequiredcondition.R

class AvailableAreaCheckConfiguration(val alertConfig: AlertConfig) {
    class AlertConfig(
        val title: String?,
        val message: String?,
        val keepDialog: Boolean,
        val url: String?
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Two configs are equal when all four fields match, with null equal only to null; hashCode
         * below combines the same fields, so equal objects hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AlertConfig) return false

            if (title != other.title) return false
            if (message != other.message) return false
            if (keepDialog != other.keepDialog) return false
            if (url != other.url) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title?.hashCode() ?: 0
            result = 31 * result + (message?.hashCode() ?: 0)
            // keepDialog adds 1 or 0, the same values written to the Parcel.
            result = 31 * result + (if (keepDialog) 1 else 0)
            result = 31 * result + (url?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "AlertConfig(title=$title, message=$message, keepDialog=$keepDialog, url=$url)"
        }

        /**
         * The field order here is the wire format. createFromParcel must read title, message, the
         * flag and url in exactly this order, or values land in the wrong fields.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(title)
            out.writeString(message)
            out.writeInt(if (keepDialog) 1 else 0)
            out.writeString(url)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AlertConfig> = object : Parcelable.Creator<AlertConfig> {
                override fun createFromParcel(source: Parcel): AlertConfig {
                    return AlertConfig(
                        title = source.readString(),
                        message = source.readString(),
                        keepDialog = source.readInt() != 0,
                        url = source.readString()
                    )
                }

                // Creates an array of the requested size with every slot null.
                override fun newArray(size: Int): Array<AlertConfig?> = arrayOfNulls(size)
            }
        }
    }

    constructor(context: Context) : this(
        alertConfig = AlertConfig(
            title = context.getString(R.string.area_check_alert_title),
            message = context.getString(R.string.area_check_alert_message),
            keepDialog = false,
            url = "https://privacy.example/areacheck/error.html"
        )
    )

    companion object
}
