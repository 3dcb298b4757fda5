/*
 * Models a bus-location response that Gson fills from JSON and that can be passed around as
 * Serializable, and turns each trip entity into status display resources. Each Entity looks up its
 * raw tripStatus string in TripStatus, then getStatusPattern combines that with whether tripUpdate
 * is present and with tripPosition to pick a StatusPattern. Most of the view getters branch on
 * that pattern, and the rest branch on TripStatus.isRunning, isDelayed or the vehicle occupancy
 * level. A null result from a getter means the element is not shown. Nothing is cached, so every
 * getter recomputes from the current public var fields each time it is called.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api.data

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.util.YTDisplayMessageUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.YTMessageBuilder

/**
 * Outer wrapper of the response; location is nullable, so callers must handle a body that has no
 * location object.
 */
data class YTLocationBusData(
  @JvmField @SerializedName("location") var location: Location?
) : Serializable {

  data class Location(
    @JvmField @SerializedName("header") var header : Header,
    @JvmField @SerializedName("entities") var entities : ArrayList<Entity>
  ) : Serializable{

    data class Header(
      @JvmField @SerializedName("updateFrequencySec") var updateFrequencySec: Int
    ) : Serializable

    /**
     * One trip. tripStatus is a string code resolved through TripStatus, and tripPosition only
     * affects the result while the status is "2".
     */
    data class Entity(
      @JvmField @SerializedName("tripId") var tripId : String,
      @JvmField @SerializedName("tripStatus") var tripStatus : String,
      @JvmField @SerializedName("tripPosition") var tripPosition : Int,
      @JvmField @SerializedName("tripUpdate") var tripUpdate : TripUpdate?,
      @JvmField @SerializedName("vehicle") var vehicle : Vehicle?
    ) : Serializable {

      /**
       * tripStatusに対応する表示パターンを返す
       * 不明なtripStatusの場合はnullが返る
       */
      fun getStatusPattern() : StatusPattern? {
        // An unknown code gives a null TripStatus, and Unspecified ("0") has no branch of its own,
        // so both fall into else and return null.
        return when(getTripStatus()){
          // [1 未発車]
          TripStatus.NotYetDeparted ->{
            // Only the presence of tripUpdate matters here, so a tripUpdate with delayMin null or
            // 0 still gives B.
            return if(tripUpdate == null){
              StatusPattern.A   // 時刻変更なし
            } else {
              StatusPattern.B   // 時刻変更あり
            }
          }
          // [2 発車・未到着]
          TripStatus.DepartedNotArrived-> {
            // For example, tripPosition -2 gives C_1 and -1 gives C_2, while 0, 3 or any other
            // value gives C_0.
            return when (tripPosition) {
              -2 -> StatusPattern.C_1
              -1 -> StatusPattern.C_2
              else -> StatusPattern.C_0
            }
          }

          // [3 発車・運行区間中]
          TripStatus.DepartedSectionRunning -> StatusPattern.D
          // [4 経過]
          TripStatus.Passing -> StatusPattern.E_1
          // [5 運行終了]
          TripStatus.OperationEnd -> StatusPattern.E_2
          // [6 発車(判定不能)]
          TripStatus.Departed -> StatusPattern.F
          // [9 運休]
          TripStatus.StopOperation -> StatusPattern.G
          // [8 位置取得不可]
          TripStatus.PositioningImpossible -> StatusPattern.H
          // 不正データ（0 情報なし / 予期せぬ値）
          else -> null
        }
      }

      /**
       * delayMin is nullable, and a null value is read as having no delay information at all.
       */
      data class TripUpdate(
        @JvmField @SerializedName("delayMin") var delayMin : Int?
      ) : Serializable


      /**
       * occupancy.status is read by the congestion getters as a level from 0 to 6.
       */
      data class Vehicle(
        @JvmField @SerializedName("stopId") var stopId : String?,
        @JvmField @SerializedName("status") var status : Int,
        @JvmField @SerializedName("occupancy") var occupancy : Occupancy?
      ) : Serializable{
        data class Occupancy(
          @JvmField @SerializedName("type") var type : String,
          @JvmField @SerializedName("status") var status : Int
        ) : Serializable
      }

      /**
       * Resolves the raw string each call; a code absent from TripStatus, such as "7", yields
       * null.
       */
      fun getTripStatus() : TripStatus? {
        return TripStatus.getTripStatus(tripStatus)
      }

      /**
       * 到着済み(経過・運行終了)かどうか
       */
      fun isArrived() : Boolean{
        // True only for status codes 4 and 5. Unknown statuses give a null pattern and therefore
        // false.
        return when(getStatusPattern()){
          StatusPattern.E_1, StatusPattern.E_2 -> true
          else -> false
        }
      }

      /**
       * 遅延しているかどうか。遅延情報が無い場合はnull
       */
      fun isDelayed() : Boolean?{
        // For example, delayMin 3 gives true, while 0 or any negative value gives false. A missing
        // tripUpdate or delayMin gives null, which the callers treat as "no info".
        return tripUpdate?.delayMin?.run{
          this > 0
        }
      }

      /**
       * 遅延時間の表示文字列取得用
       */
      fun getDelayDisplayString(): String? {
        // Formatting of the minutes is left to YTDisplayMessageUtil; the result is null whenever
        // isDelayed would be null.
        return tripUpdate?.delayMin?.let { YTDisplayMessageUtil.minuteToDisplayTimeString(it) }
      }

      /**
       * [使用箇所] [AdjustDia]
       */
      @DrawableRes
      fun getStatusViewBackgroundColorForAdjustDia() : Int?{
        // The else branch is reached only by C_0, C_1, C_2 and D, the running patterns, whose
        // background then depends on the three-way delay state. H and unknown statuses get no
        // background.
        return when(getStatusPattern()){
          StatusPattern.A, StatusPattern.F, StatusPattern.E_1, StatusPattern.B,
          StatusPattern.E_2 -> R.drawable.yt_bg_dia_location_bus_status_normal
          StatusPattern.G -> R.drawable.yt_bg_dia_location_bus_status_cancel
          StatusPattern.H, null -> null
          else -> {
            when(isDelayed()){
              true -> R.drawable.yt_bg_dia_location_bus_status_delay
              false -> R.drawable.yt_bg_dia_location_bus_status_running
              null -> R.drawable.yt_bg_dia_location_bus_status_no_info
            }
          }
        }
      }

      /**
       * [使用箇所] [DetailView]
       */
      @DrawableRes
      fun getStatusViewBackgroundColorForDetail() : Int?{
        // Same pattern-to-state mapping as the AdjustDia variant with detail drawables; a change
        // to one mapping usually needs the same change in the other.
        return when(getStatusPattern()){
          StatusPattern.A, StatusPattern.F, StatusPattern.E_1, StatusPattern.B,
          StatusPattern.E_2 -> R.drawable.yt_bg_detail_location_bus_status_normal
          StatusPattern.G -> R.drawable.yt_bg_detail_location_bus_status_cancel
          StatusPattern.H, null -> null
          else -> {
            when(isDelayed()){
              true -> R.drawable.yt_bg_detail_location_bus_status_delay
              false -> R.drawable.yt_bg_detail_location_bus_status_running
              null -> R.drawable.yt_bg_detail_location_bus_status_no_info
            }
          }
        }
      }

      /**
       * [使用箇所] [AdjustDia][DetailView]
       */
      @StyleRes
      fun getStatusViewStatusTextStyle() : Int? {
        // This when lists every StatusPattern plus null and has no else, so adding an enum value
        // requires a new branch here to compile.
        return when (getStatusPattern()) {
          StatusPattern.A, StatusPattern.F, StatusPattern.E_1, StatusPattern.B,
          StatusPattern.E_2  -> R.style.yt_statusview_status_normal_text
          StatusPattern.G -> R.style.yt_statusview_status_operation_stop_text
          StatusPattern.D, StatusPattern.C_0,
            StatusPattern.C_1, StatusPattern.C_2 -> R.style.yt_statusview_status_running_text
          StatusPattern.H, null -> null
        }
      }

      /**
       * 非表示の場合はnull
       */
      @ColorRes
      fun getStatusViewIconDrawableColor() : Int?{
        return when(getStatusPattern()){
          // Every shown pattern except a cancelled trip (G) uses the secondary color; H and
          // unknown return null like the icon getter.
          StatusPattern.G -> R.color.yt_text_common_operation_stop_ui2021
          StatusPattern.H, null -> null
          else -> R.color.yt_text_common_secondary_ui2021
        }
      }

      /**
       * ステータスが無く、非表示の場合はnull
       */
      @DrawableRes
      fun getStatusViewIconDrawable() : Int? {
        // Matches the null cases of the icon color getter, so the icon and its tint are hidden
        // together.
        return when(getStatusPattern()){
          StatusPattern.G -> R.drawable.yt_ic_operation_stop
          StatusPattern.H, null -> null
          else -> R.drawable.yt_ic_realtime
        }
      }

      /**
       * ステータスが無く、非表示の場合はnull
       */
      fun getStatusViewStatusTextForAdjustDia() : YTMessageBuilder? {
        val builder = YTMessageBuilder()
        // Exhaustive like the style getter. E_2 (operation end) shows the departed text here,
        // while the detail view shows arrived text, and D and E_1 show no text.
        return when(getStatusPattern()){
          StatusPattern.F, StatusPattern.E_2 -> {
            builder.append(R.string.yt_route_detail_location_bus_status_departed)
          }
          StatusPattern.G -> {
            builder.append(R.string.yt_route_detail_location_bus_status_stop_operation)
          }
          StatusPattern.A,
          StatusPattern.B -> {
            builder.append(R.string.yt_route_detail_location_bus_status_not_yet_departed)
          }
          StatusPattern.C_0 -> {
            builder.append(R.string.yt_route_detail_location_bus_status_departed_not_arrived_adjust_dia)
          }
          StatusPattern.C_1, StatusPattern.C_2 -> {
            // Only C_1 or C_2 reach this branch, so tripPosition is -2 or -1 here; -2 passes 2 to
            // the string and -1 passes 1.
            builder.append(R.string.yt_route_detail_location_bus_status_departed_not_arrived_stop_position, if(tripPosition == -2)2 else 1)
          }
          StatusPattern.D, StatusPattern.E_1, StatusPattern.H, null -> null
        }
      }

      /**
       * ステータス表示テキストを取得
       */
      fun getStatusViewStatusTextForDetailView() : YTMessageBuilder? {
        val builder = YTMessageBuilder()
        return when(getStatusPattern()){
          StatusPattern.E_1, StatusPattern.E_2 -> {
            builder.append(R.string.yt_route_detail_location_bus_status_arrived)
          }
          StatusPattern.G -> {
            builder.append(R.string.yt_route_detail_location_bus_status_stop_operation)
          }
          StatusPattern.D -> {
            builder.append(R.string.yt_route_detail_location_bus_status_departed_section_running)
          }
          // Not-yet-departed without time changes (A), the undeterminable-departure case (F), H
          // and unknown statuses have no detail text.
          StatusPattern.A, StatusPattern.F, StatusPattern.H, null -> null
          StatusPattern.C_0 -> {
            builder.append(R.string.yt_route_detail_location_bus_status_departed_not_arrived_detail)
          }
          StatusPattern.B -> {
            builder.append(R.string.yt_route_detail_location_bus_status_not_yet_departed)
          }
          StatusPattern.C_1, StatusPattern.C_2 -> {
            builder.append(R.string.yt_route_detail_location_bus_status_departed_not_arrived_stop_position, if(tripPosition == -2)2 else 1)
          }
        }
      }

      /**
       * nullの場合非表示
       */
      fun getStatusViewDelayText() : YTMessageBuilder?{
        // The builder is created up front and is discarded when the method returns null.
        val builder = YTMessageBuilder()
        // tripStatusと遅延の有無により表示が変わる
        val isRunning = getTripStatus()?.isRunning() == true
        // 走行中
        return if(isRunning){
          // Running means status code 2 or 3; this test uses TripStatus directly, not the pattern.
          when(isDelayed()){
            null -> null
            // The formatted delay goes in as the string argument, for example the result of
            // minuteToDisplayTimeString(5) for delayMin 5.
            true -> builder.append(R.string.yt_route_detail_location_bus_delay_text, getDelayDisplayString())
            false -> builder.append(R.string.yt_route_detail_location_bus_ontime_text)
          }
        } else if(getTripStatus() == TripStatus.NotYetDeparted){
          // 未発車
          when(isDelayed()){
            null -> null
            // Before departure, a positive delay is shown as a prospective delay, and zero or less
            // shows the scheduled text.
            true -> builder.append(R.string.yt_route_detail_location_bus_delay_prospect_text, getDelayDisplayString())
            false -> builder.append(R.string.yt_route_detail_location_bus_scheduled_text)
          }
        } else {
          // Passing, ended, cancelled, undeterminable and unknown statuses show no delay text.
          null
        }
      }

      /**
       * nullの場合は非表示
       */
      @ColorRes
      fun getStatusViewDelayTextColor() : Int?{
        // tripStatusと遅延の有無により表示が変わる
        val isRunning = getTripStatus()?.isRunning() == true
        // 走行中
        return if(isRunning){
          // Running trips show the alert color when late and the success color when on time.
          when(isDelayed()){
            true -> R.color.yt_text_common_alert_ui2021
            false -> R.color.yt_text_common_success_ui2021
            null -> null
          }
        } else if(getStatusPattern() == StatusPattern.B){
          when(isDelayed()){
            true -> R.color.yt_text_common_alert_ui2021
            false -> R.color.yt_text_common_thirdly_ui2021
            null -> null
          }
        } else {
          null
        }
      }

      /**
       * nullの場合は非表示
       */
      @DrawableRes
      fun getStatusViewCongestionIcon() : Int?{
        val isRunning = getTripStatus()?.isRunning() == true
        return if(isRunning){
          // Levels 0 and 1 share the first icon. A missing vehicle or occupancy, or a level
          // outside 0 to 6, gives null.
          when(vehicle?.occupancy?.status){
            0, 1 -> R.drawable.yt_ic_realtime_congestion_lv1
            2 -> R.drawable.yt_ic_realtime_congestion_lv2
            3 -> R.drawable.yt_ic_realtime_congestion_lv3
            4 -> R.drawable.yt_ic_realtime_congestion_lv4
            5 -> R.drawable.yt_ic_realtime_congestion_lv5
            6 -> R.drawable.yt_ic_realtime_congestion_lv6
            else -> null
          }
        } else {
          null
        }
      }

      /**
       * nullの場合は非表示
       */
      fun getStatusViewCongestionText() : YTMessageBuilder?{
        val isRunning = getTripStatus()?.isRunning() == true
        return if(isRunning){
          // Level mapping mirrors the congestion icon; keep both getters in step so the text and
          // icon agree.
          when(vehicle?.occupancy?.status){
            0, 1 -> {
              YTMessageBuilder(R.string.yt_route_detail_location_bus_congestion_lv1)
            }
            2 -> {
              YTMessageBuilder(R.string.yt_route_detail_location_bus_congestion_lv2)
            }
            3 -> {
              YTMessageBuilder(R.string.yt_route_detail_location_bus_congestion_lv3)
            }
            4 -> {
              YTMessageBuilder(R.string.yt_route_detail_location_bus_congestion_lv4)
            }
            5 -> {
              YTMessageBuilder(R.string.yt_route_detail_location_bus_congestion_lv5)
            }
            6 -> {
              YTMessageBuilder(R.string.yt_route_detail_location_bus_congestion_lv6)
            }
            else -> null
          }
        } else {
          null
        }
      }

      /**
       * nullの場合は非表示
       */
      @ColorRes
      fun getStatusViewCongestionTextColor() : Int?{
        val isRunning = getTripStatus()?.isRunning() == true
        return if(isRunning){
          // The color depends only on level 6, so any other value gets the thirdly color. For
          // example, level 7 gets a color even though the icon and text are null.
          vehicle?.occupancy?.let {
            if(it.status == 6){
              R.color.yt_text_common_operation_stop_ui2021
            } else {
              R.color.yt_text_common_thirdly_ui2021
            }
          }
        } else {
          null
        }
      }

      /**
       * Realtimeアイコン或いはテキストのアニメーション制御実行判定に使用
       */
      fun isRealtimeIconVisible() : Boolean{
        // Visible for B, C_0, C_1, C_2, D, E_1 and E_2. Cancelled, A, F, H and unknown statuses
        // hide the realtime icon.
        return when(getStatusPattern()){
          StatusPattern.G,
          StatusPattern.A, StatusPattern.F, StatusPattern.H, null  -> false
          else -> true
        }
      }

      /**
       * With a previous entity, returns true only when the icon goes from hidden to visible. With
       * no previous entity, returns true whenever the icon is now visible.
       */
      fun shouldUpdateViewBeforeAnimation(oldBusData: Entity?) : Boolean{
        return if(oldBusData != null) {
          when {
            !oldBusData.isRealtimeIconVisible() && isRealtimeIconVisible() -> true
            else -> false
          }
        } else {
          isRealtimeIconVisible()
        }
      }

      /**
       * For example, old C_0 and new E_1 give true, and old E_1 and new E_2 give false. Old G and
       * new A give false because neither shows the icon.
       */
      fun shouldPlayRealtimeAnimation(oldBusData: Entity?) : Boolean{
        return if(oldBusData == null) {
          isRealtimeIconVisible()
        } else {
            when {
              oldBusData.isArrived() && isArrived() -> false
              oldBusData.isRealtimeIconVisible() || isRealtimeIconVisible() -> true
              else -> false
            }
          }
      }

      /**
       * [使用箇所] [AdjustDia]
       */
      fun getStatusViewDisplayForAdjustDia() : Boolean {
        // AdjustDia hides the status view for D, E_1, H and unknown statuses.
        return when(getStatusPattern()){
          null, StatusPattern.D, StatusPattern.E_1,
            StatusPattern.H -> false
          else -> true
        }
      }

      /**
       * [使用箇所] [DetailView]
       */
      fun getStatusViewDisplayForDetailView() : Boolean {
        // The detail view hides A, F, H and unknown statuses; these are the same cases that have
        // no detail text.
        return when(getStatusPattern()){
          null, StatusPattern.A, StatusPattern.F, StatusPattern.H -> false
          else -> true
        }
      }

    }
  }

  /**
   * Helpers for callers that hold only the raw string; a null or unrecognised code gives false.
   */
  companion object{

    /**
     * 通過系tripStatusかどうか取得
     */
    @JvmStatic
    fun isTripStatusPassing(tripStatus : String?) : Boolean{
      return TripStatus.getTripStatus(tripStatus)?.isPassing() ?: false
    }

    /**
     * 走行系tripStatusかどうか取得
     */
    @JvmStatic
    fun isTripStatusRunning(tripStatus : String?) : Boolean{
      return TripStatus.getTripStatus(tripStatus)?.isRunning() ?: false
    }
  }

  /**
   * Codes are compared as strings, and no constant exists for "7".
   */
  enum class TripStatus(val status : String) {
    /** 0 情報無し */
    Unspecified("0"),
    /** [1] 未発車 */
    NotYetDeparted("1"),
    /** [2] 発車・未到着 */
    DepartedNotArrived("2"),
    /** [3] 発車・運行区間中 */
    DepartedSectionRunning("3"),
    /** [4] 経過 */
    Passing("4"),
    /** [5] 運行終了 */
    OperationEnd("5"),
    /** [6] 発車(判定不能) */
    Departed("6"),
    /** [8] 位置取得不可 */
    PositioningImpossible("8"),
    /** [9] 運休 */
    StopOperation("9");

    /**
     * Codes 4 and 5, the same statuses isArrived detects through E_1 and E_2.
     */
    fun isPassing() : Boolean {
      return when(this){
        Passing, OperationEnd -> true
        else -> false
      }
    }

    /**
     * Codes 2 and 3; this set gates the delay text, the delay color and the congestion getters.
     */
    fun isRunning() : Boolean {
      return when(this){
        DepartedNotArrived, DepartedSectionRunning-> true
        else -> false
      }
    }

    /**
     * Codes 1, 2 and 3, the running statuses plus not yet departed.
     */
    fun isStatusForShowRealTimeBusDelay(): Boolean {
      return when(this){
        NotYetDeparted, DepartedNotArrived, DepartedSectionRunning -> true
        else -> false
      }
    }

    companion object {
      @JvmStatic
      fun getTripStatus(status : String?) : TripStatus? {
        // Linear scan with exact string equality, so a null input or a value with extra spaces
        // such as " 1" finds nothing and returns null.
        TripStatus.values().forEach {
          if(it.status == status){
            return it
          }
        }
        return null
      }
    }
  }

  /**
   * The bracketed numbers give the tripStatus code that produces each pattern.
   */
  enum class StatusPattern{
    A,                         // [1] 時刻変更なし
    B,                         // [1] 時刻変更あり
    C_0,                       // [2] tripPositionが-2, -1以外
    C_1,                       // [2] tripPositionが-2
    C_2,                       // [2] tripPositionが-1
    D,                         // [3]
    E_1,                       // [4]
    E_2,                       // [5]
    F,                         // [6]
    G,                         // [9]
    H,                         // [8]
  }
}
