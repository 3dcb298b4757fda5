/*
 * Holds a place for navigation: a road-matched guide point plus a name, an address and several
 * ids. It can be passed through an Android Parcel. Constructors keep their defaults for null or
 * empty inputs, so strings start empty and guidePoint starts at 0,0 with road type 0. Getters turn
 * null or empty values back into defaults, and guidePointCopy returns a new point instead of the
 * stored one.
 */
package jp.co.weltalin.android.app.carnavi.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import jp.co.weltalin.android.app.carnavi.constant.enums.LocationType
import jp.co.weltalin.android.app.carnavi.map.LatLng
import jp.co.weltalin.android.app.carnavi.map.MatchedRoadPoint

class LocationModel : Parcelable {

    /**
     * The shown code only ever assigns a non-null value here, and writeToParcel relies on that
     * through !!.
     */
    private var guidePoint: MatchedRoadPoint? = MatchedRoadPoint(LatLng(0.0, 0.0), 0)
    private var name: String? = ""
    private var address: String? = ""
    private var gid: String? = ""
    private var uid: String? = ""
    private var brandid: String? = ""
    private var fixed: Boolean = false
    /**
     * Reads as PREFERENCE while unset, so callers never see null; only the constructors can set
     * it.
     */
    var type: LocationType? = null
        get() = if (field == null) LocationType.PREFERENCE else field
        private set

    /**
     * コンストラクタ
     *
     * @param guidePoint 案内座標
     * @param name       表示名
     * @param address    住所
     * @param uid        場所UID
     * @param type       場所種別
     */
    constructor(guidePoint: MatchedRoadPoint?, name: String?, address: String?, gid: String?, uid: String?, brandid: String?, type: LocationType?) {
        if (guidePoint != null) {
            this.guidePoint = guidePoint
        }
        // TextUtils.isEmpty treats null and "" alike, so both keep the empty default.
        if (!TextUtils.isEmpty(name)) {
            this.name = name
        }
        if (!TextUtils.isEmpty(address)) {
            this.address = address
        }
        if (!TextUtils.isEmpty(gid)) {
            this.gid = gid
        }
        if (!TextUtils.isEmpty(uid)) {
            this.uid = uid
        }
        if (!TextUtils.isEmpty(brandid)) {
            this.brandid = brandid
        }
        if (type != null) {
            this.type = type
        }
    }

    /** コンストラクタ  */
    constructor(guidePoint: MatchedRoadPoint?, name: String?, gid: String?, uid: String?, brandid: String?, type: LocationType?) : this(guidePoint, name, name, gid, uid, brandid, type)
    /**
     * Builds a point with road type 0. Through the constructor above, name is also used as the
     * address.
     */
    constructor(lat: Double, lng: Double, name: String?, gid: String?, uid: String?, brandid: String?, type: LocationType?) : this(MatchedRoadPoint(LatLng(lat, lng), 0), name, gid, uid, brandid, type)

    /** コンストラクタ  */
    private constructor(parcel: Parcel) {
        val lat = parcel.readDouble()
        val lng = parcel.readDouble()
        // readString can return null here; getName and getGid turn that into an empty string.
        name = parcel.readString()
        address = parcel.readString()
        gid = parcel.readString()
        uid = parcel.readString()
        brandid = parcel.readString()
        val type = parcel.readInt()
        guidePoint = MatchedRoadPoint(LatLng(lat, lng), type)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun getName(): String? {
        return if (TextUtils.isEmpty(name)) "" else name
    }

    fun getGid(): String? {
        return if (TextUtils.isEmpty(gid)) "" else gid
    }

    fun getFixed(): Boolean {
        return fixed
    }

    /**
     * 案内座標アクセサ
     *
     * @return 案内座標
     */
    val guidePointCopy: MatchedRoadPoint?
        get() {
            // Missing parts fall back to 0, so a copy is returned even when there is no guide
            // point.
            val lat = guidePoint?.latLng?.latitude ?: 0.0
            val lng = guidePoint?.latLng?.longitude ?: 0.0
            val roadType = guidePoint?.roadType ?: 0
            val copy = MatchedRoadPoint(LatLng(lat, lng), roadType)
            // The copy carries marker, but writeToParcel does not write it.
            copy.marker = guidePoint?.marker ?: 0
            return copy
        }
    val latitude: Double
        get() = if (guidePoint?.latLng == null) 0.0 else guidePoint?.latLng!!.latitude.toDouble()
    val longitude: Double
        get() = if (guidePoint?.latLng == null) 0.0 else guidePoint?.latLng!!.longitude.toDouble()

    /**
     * Field order must match the Parcel constructor. A new field has to be added to both at the
     * same position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(guidePoint!!.latLng!!.latitude)
        dest.writeDouble(guidePoint!!.latLng!!.longitude)
        dest.writeString(name)
        dest.writeString(address)
        dest.writeString(gid)
        dest.writeString(uid)
        dest.writeString(brandid)
        dest.writeInt(guidePoint!!.roadType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationModel> = object : Parcelable.Creator<LocationModel> {
            override fun createFromParcel(parcel: Parcel): LocationModel? {
                return LocationModel(parcel)
            }

            override fun newArray(size: Int): Array<LocationModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
