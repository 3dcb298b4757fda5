/*
 * Renders one stop-station row by choosing the text, style, bottom margin and strike-through of
 * the two time views from the bound station and scheduled time string. Setters and change
 * callbacks only set bits in mDirtyFlags and request a rebind. executeBindings later copies and
 * clears those bits, derives every value from the current fields, and writes to the views only for
 * the bits that are set. Bit 0x1 marks a new station, 0x2 a new time string, 0x4 a change to the
 * station's delay time, and 0x8 a full refresh; higher bits are set locally to record which branch
 * was taken.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.BR;
import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStopStation;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailImakokoView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRealtimeModuleView;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class YtViewRouteDetailStopStationItemBindingImpl extends YtViewRouteDetailStopStationItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no expressions get slots 3 to 9; slots 0 to 2 belong to frame,
        // timeStrikeThrough and time, the views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.name, 3);
        sViewsWithIds.put(R.id.icon_congestion, 4);
        sViewsWithIds.put(R.id.space, 5);
        sViewsWithIds.put(R.id.imakoko_icon_stop, 6);
        sViewsWithIds.put(R.id.imakoko_icon_running, 7);
        sViewsWithIds.put(R.id.rail_line, 8);
        sViewsWithIds.put(R.id.realtime_module_view, 9);
    }

    public YtViewRouteDetailStopStationItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the seven ids above plus frame at 0, timeStrikeThrough at 1 and time at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private YtViewRouteDetailStopStationItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, which setStation uses to watch the station.
        super(bindingComponent, root, 1
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[4]
            , (RouteDetailImakokoView) bindings[7]
            , (RouteDetailImakokoView) bindings[6]
            , (TextView) bindings[3]
            , (View) bindings[8]
            , (RouteDetailRealtimeModuleView) bindings[9]
            , (View) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        // Clears the layout tags on the three views that carry bound values, leaving setRootTag to
        // tag the root with this binding.
        this.frame.setTag(null);
        this.time.setTag(null);
        this.timeStrikeThrough.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit and falls inside every mask executeBindings tests
                // (0xf, 0xd and 0xa), so the next pass rewrites every bound view.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches by BR id; an unknown id changes nothing and makes the method return false.
        if (BR.station == variableId) {
            setStation((YTRouteStopStation) variable);
        }
        else if (BR.scheduledTimeStr == variableId) {
            setScheduledTimeStr((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStation(@Nullable YTRouteStopStation Station) {
        // Registers the new station in local field slot 0, replacing any earlier one, so its
        // property notifications arrive in onFieldChange.
        updateRegistration(0, Station);
        this.mStation = Station;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners on this binding, then schedules executeBindings instead of updating
        // the views now.
        notifyPropertyChanged(BR.station);
        super.requestRebind();
    }
    @Override
    public void setScheduledTimeStr(@Nullable String ScheduledTimeStr) {
        // The string is not observed like the station is, so only a new call to this setter sets
        // bit 0x2.
        this.mScheduledTimeStr = ScheduledTimeStr;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.scheduledTimeStr);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the station, is ever registered, so any other slot is ignored.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeStation((YTRouteStopStation) object, fieldId);
    }

    private boolean onChangeStation(YTRouteStopStation station, int fieldId) {
        // A change to all properties counts as a new station (0x1) and a delay-time change sets
        // 0x4; any other property returns false and causes no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == BR.stopStationDelayTime) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock, so a setter that runs during this pass
        // marks a fresh rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String stationStopStationDelayTime = null;
        java.lang.String scheduledTimeStr = mScheduledTimeStr;
        jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStopStation station = mStation;
        boolean stationStopStationDelayTimeEmpty = false;
        boolean timeStrikeThroughBooleanValue = false;
        float mboundView1Androidly = 0;
        boolean stationIsScheduledTime = false;

        // 0xf covers every input, so the delay time and its emptiness are read whenever anything
        // changed. A null station or a null delay time leaves stationStopStationDelayTimeEmpty
        // false, the same result as a non-empty delay.
        if ((dirtyFlags & 0xfL) != 0) {



                if (station != null) {
                    // read station.getStopStationDelayTime()
                    stationStopStationDelayTime = station.getStopStationDelayTime();
                }


                if (stationStopStationDelayTime != null) {
                    // read station.getStopStationDelayTime().isEmpty()
                    stationStopStationDelayTimeEmpty = stationStopStationDelayTime.isEmpty();
                }
            // 0xd covers the station-dependent inputs; on an empty delay, 0x80 asks for the
            // scheduled-time check, and otherwise 0x40 selects the delay style.
            if((dirtyFlags & 0xdL) != 0) {
                if(stationStopStationDelayTimeEmpty) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0xfL) != 0) {
                if(stationStopStationDelayTimeEmpty) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            // An empty delay hides the strike-through and uses the yt_time_non_margin dimension;
            // any other case shows the strike-through with yt_time_margin, and the same holds for
            // a null station.
            if((dirtyFlags & 0xdL) != 0) {
                if(stationStopStationDelayTimeEmpty) {
                        timeStrikeThroughBooleanValue = false;
                        mboundView1Androidly = time.getResources().getDimension(R.dimen.yt_time_non_margin);
                }
                else {
                        timeStrikeThroughBooleanValue = true;
                        mboundView1Androidly = time.getResources().getDimension(R.dimen.yt_time_margin);
                }
            }
        }

            // isScheduledTime is read only on the empty-delay path, and its result sets 0x20 for
            // true or 0x10 for false.
            if ((dirtyFlags & 0x80L) != 0) {


                    if (station != null) {
                        // read station.isScheduledTime()
                        stationIsScheduledTime = station.isScheduledTime();
                    }
                    if((dirtyFlags & 0x80L) != 0) {
                        if(stationIsScheduledTime) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }
            }

        // Each style id starts at 0 and is assigned only when its branch bit is set, so branches
        // that were not taken stay 0.
        int stationStopStationDelayTimeEmptyScheduledTimeStrTimeViewTextString = 0;
        if ((dirtyFlags & 0x40L) != 0) {

                    stationStopStationDelayTimeEmptyScheduledTimeStrTimeViewTextString = R.style.yt_time_stop_station_delay_text;
            }

        java.lang.String stationStopStationDelayTimeEmptyScheduledTimeStr = null;
        if ((dirtyFlags & 0xfL) != 0) {

                    // Worked cases: an empty delay gives scheduledTimeStr; a non-empty delay gives
                    // the delay itself; a null station gives a null delay that is not empty, so
                    // time shows null text.
                    stationStopStationDelayTimeEmptyScheduledTimeStr = stationStopStationDelayTimeEmpty ? scheduledTimeStr : stationStopStationDelayTime;
            }
        int stationIsScheduledTimeTextViewTextAppearanceYtTimeStopStationScheduleItaliTextViewTextAppearanceYtTimeStopStationInvalid = 0;
        if ((dirtyFlags & 0x20L) != 0) {

                    stationIsScheduledTimeTextViewTextAppearanceYtTimeStopStationScheduleItaliTextViewTextAppearanceYtTimeStopStationInvalid = R.style.yt_time_stop_station_scheduled_text;
            }
        int stationIsScheduledTimeTextViewTextAppearanceYtMedium = 0;
        if ((dirtyFlags & 0x10L) != 0) {

                stationIsScheduledTimeTextViewTextAppearanceYtMedium = R.style.yt_medium_text;
            }

        int stationIsScheduledTimeTextViewTextAppearanceYtMediumYtTimeStopStationScheduleItaliTextViewTextAppearanceYtTimeStopStationInvalid = 0;
        if ((dirtyFlags & 0x80L) != 0) {

                    // Style for the empty-delay path: yt_time_stop_station_scheduled_text when the
                    // station reports a scheduled time, otherwise yt_medium_text.
                    stationIsScheduledTimeTextViewTextAppearanceYtMediumYtTimeStopStationScheduleItaliTextViewTextAppearanceYtTimeStopStationInvalid = stationIsScheduledTime ? stationIsScheduledTimeTextViewTextAppearanceYtTimeStopStationScheduleItaliTextViewTextAppearanceYtTimeStopStationInvalid : stationIsScheduledTimeTextViewTextAppearanceYtMedium;
            }

        int stationIsScheduledTimeTextViewTextAppearanceYtMediumYtTimeStopStationScheduleItaliTextViewTextAppearanceYtTimeStopStationInvalidStationStopStationDelayTimeEmptyScheduledTimeStrTimeViewTextString = 0;
        if ((dirtyFlags & 0xdL) != 0) {


                // Final style for time: the empty-delay choice above, or
                // yt_time_stop_station_delay_text when the delay is non-empty or the station is
                // null.
                stationIsScheduledTimeTextViewTextAppearanceYtMediumYtTimeStopStationScheduleItaliTextViewTextAppearanceYtTimeStopStationInvalidStationStopStationDelayTimeEmptyScheduledTimeStrTimeViewTextString = stationStopStationDelayTimeEmpty ? stationIsScheduledTimeTextViewTextAppearanceYtMediumYtTimeStopStationScheduleItaliTextViewTextAppearanceYtTimeStopStationInvalid : stationStopStationDelayTimeEmptyScheduledTimeStrTimeViewTextString;
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // setTextAppearance(int) is called only on API 23 and above; on older devices the
            // layout's appearance stays, while margin, text and strike-through still update.
            if (getBuildSdkInt() >= 23) {
                this.time.setTextAppearance(stationIsScheduledTimeTextViewTextAppearanceYtMediumYtTimeStopStationScheduleItaliTextViewTextAppearanceYtTimeStopStationInvalidStationStopStationDelayTimeEmptyScheduledTimeStrTimeViewTextString);
            }
            jp.co.weltalin.android.transit.ytransit_sdk.util.ViewUtil.layoutMarginBottom(this.time, mboundView1Androidly);
            // One flag both shows timeStrikeThrough and strikes its text, so the view is visible
            // exactly when the delay is not known to be empty.
            jp.co.weltalin.android.transit.ytransit_sdk.util.ViewUtil.setVisibility(this.timeStrikeThrough, timeStrikeThroughBooleanValue);
            jp.co.weltalin.android.transit.ytransit_sdk.util.ViewUtil.strikeThrough(this.timeStrikeThrough, timeStrikeThroughBooleanValue);
        }
        if ((dirtyFlags & 0xfL) != 0) {

            // Updated on any change, because the chosen text depends on both the station and
            // scheduledTimeStr.
            TextViewBindingAdapter.setText(this.time, stationStopStationDelayTimeEmptyScheduledTimeStr);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // Uses mask 0xa (new time string or full refresh), so timeStrikeThrough always holds
            // the raw scheduled time, whether or not it is visible.
            TextViewBindingAdapter.setText(this.timeStrikeThrough, scheduledTimeStr);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
