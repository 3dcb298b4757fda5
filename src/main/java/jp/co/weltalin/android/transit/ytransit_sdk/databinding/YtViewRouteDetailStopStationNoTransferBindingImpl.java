/*
 * Fills the stop-station row's time views from three variables: a delay-time object, an expanded
 * flag and a scheduled time string. Each setter stores its value, sets a bit in mDirtyFlags under
 * the instance lock and requests a rebind. Property changes inside the delay-time object arrive
 * through onFieldChange and set bits too. executeBindings then takes and clears the bits and
 * derives extra branch bits from the values. It updates only the view attributes whose input bits
 * are set: the time text, style, margin and visibility, and the struck-through scheduled time and
 * its visibility.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.BR;
import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation;
import jp.co.weltalin.android.transit.ytransit_sdk.util.ViewUtil;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class YtViewRouteDetailStopStationNoTransferBindingImpl extends YtViewRouteDetailStopStationNoTransferBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slot 0 (the root) and slots 1 and 2 (the
        // two time views) are absent because mapBindings finds those views by tag instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.tuuka_top, 3);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.tuuka_top_rail_line, 4);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.tuuka_top_price, 5);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.border_top, 6);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.frame, 7);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.guideline, 8);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.imakoko_icon_stop, 9);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.rail_line_top, 10);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.rail_line_bottom1, 11);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.frameLayout, 12);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.dot_closed, 13);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.dot_expanded, 14);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.name, 15);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.icon_congestion, 16);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.name_no_transfer, 17);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.space, 18);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.price_tuuka, 19);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.border_bottom, 20);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.railInfo, 21);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.imakoko_icon_running, 22);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.rail_line_bottom2, 23);
        sViewsWithIds.put(jp.co.weltalin.android.transit.ytransit_sdk.R.id.price, 24);
    }

    public YtViewRouteDetailStopStationNoTransferBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is the slot count, one more than the highest index used below, 24.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private YtViewRouteDetailStopStationNoTransferBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots; setDelayTime uses slot 0. Each cast must match
        // the view type in the layout, or construction fails with ClassCastException.
        super(bindingComponent, root, 1
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailBorderView) bindings[20]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailBorderView) bindings[6]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (android.widget.ImageView) bindings[16]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailImakokoView) bindings[22]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailImakokoView) bindings[9]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[17]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailPriceView) bindings[24]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailPriceView) bindings[19]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailRailInfoView) bindings[21]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[23]
            , (android.view.View) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[18]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.FrameLayout) bindings[3]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailPriceView) bindings[5]
            , (android.view.View) bindings[4]
            );
        // Clears the tags that located the bound views during mapping, then tags the root with
        // this binding and schedules the first full bind.
        this.root.setTag(null);
        this.time.setTag(null);
        this.timeStrikeThrough.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only the full-refresh bit 0x10, replacing any pending bits. Every mask tested in
     * executeBindings includes 0x10, so the next pass refreshes all bound attributes.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * True from any change until the next executeBindings clears the bits.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a value by its variable id to the matching setter. An unknown id returns false and
     * changes nothing; a value of the wrong type fails its cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.delayTime == variableId) {
            setDelayTime((YTRouteStation.DelayTime) variable);
        }
        else if (BR.isExpandedAndNoriire == variableId) {
            setIsExpandedAndNoriire((Boolean) variable);
        }
        else if (BR.scheduledTimeStr == variableId) {
            setScheduledTimeStr((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Registers the object in observable slot 0, replacing any earlier registration, so its
     * property changes reach onFieldChange. It then stores the value, sets bit 0x1, notifies
     * listeners of the delayTime property and requests a rebind.
     */
    @Override
    public void setDelayTime(@Nullable YTRouteStation.DelayTime DelayTime) {
        updateRegistration(0, DelayTime);
        this.mDelayTime = DelayTime;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.delayTime);
        super.requestRebind();
    }
    /**
     * This value is not observed, so only this setter can flag a change: it stores the value, sets
     * bit 0x2 and requests a rebind. setScheduledTimeStr does the same with bit 0x4.
     */
    @Override
    public void setIsExpandedAndNoriire(@Nullable Boolean IsExpandedAndNoriire) {
        this.mIsExpandedAndNoriire = IsExpandedAndNoriire;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isExpandedAndNoriire);
        super.requestRebind();
    }
    @Override
    public void setScheduledTimeStr(@Nullable String ScheduledTimeStr) {
        this.mScheduledTimeStr = ScheduledTimeStr;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.scheduledTimeStr);
        super.requestRebind();
    }

    /**
     * Slot 0 is the only observed slot, so a change reported from any other slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDelayTime((YTRouteStation.DelayTime) object, fieldId);
        }
        return false;
    }
    /**
     * A notification for all properties marks the whole object with 0x1. A change to
     * delayTimeString alone marks 0x8, which reaches the text, style and margin updates but not
     * the time view's visibility. Any other property returns false, so no rebind is requested.
     */
    private boolean onChangeDelayTime(YTRouteStation.DelayTime delayTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.delayTimeString) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the bits in one locked step. A setter that runs during this pass
        // therefore sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        YTRouteStation.DelayTime delayTime = mDelayTime;
        java.lang.Boolean isExpandedAndNoriire = mIsExpandedAndNoriire;
        java.lang.String scheduledTimeStr = mScheduledTimeStr;
        java.lang.String delayTimeString = null;
        boolean delayTimeStringIsEmpty = false;
        boolean delayTimeStringIsNotEmpty = false;
        float timeMarginBottom = 0;

        // 0x1d joins the bits that feed the time text: delay object 0x1, scheduled string 0x4,
        // delay string 0x8 and full refresh 0x10. A null delay object or a null string leaves
        // delayTimeStringIsEmpty false, so that case takes the non-empty branch below.
        if ((dirtyFlags & 0x1dL) != 0) {
            if (delayTime != null) {
                // read delayTime.delayTimeString
                delayTimeString = delayTime.getDelayTimeString();
            }

            if (delayTimeString != null) {
                // read delayTime.delayTimeString.isEmpty()
                delayTimeStringIsEmpty = delayTimeString.isEmpty();
            }

            // Records which branch was taken as extra bits. 0x40 marks an empty delay string and
            // is read later to pick the no-delay style; 0x20 marks a non-empty or missing one and
            // selects the delay style.
            if ((dirtyFlags & 0x19L) != 0) {
                if (delayTimeStringIsEmpty) {
                        dirtyFlags |= 0x40L | 0x4000L;
                }
                else {
                        dirtyFlags |= 0x20L | 0x2000L;
                }
            }
            if ((dirtyFlags & 0x1dL) != 0) {
                if (delayTimeStringIsEmpty) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if ((dirtyFlags & 0x19L) != 0) {
                    delayTimeStringIsNotEmpty = !delayTimeStringIsEmpty;
                    // Runs only for bits 0x19 (delay object, delay string, full refresh). An empty
                    // delay string picks yt_time_non_margin and anything else picks
                    // yt_time_margin; the value is read in pixels from the time view's resources.
                    timeMarginBottom = time.getResources().getDimension(delayTimeStringIsEmpty ? R.dimen.yt_time_non_margin : R.dimen.yt_time_margin);
            }
        }

        boolean isExpandedAndNoriireUnboxed = false;
        // 0x1b covers the expanded flag 0x2 plus the delay bits. safeUnbox turns a null flag into
        // false, and the result sets 0x400 when expanded or 0x200 otherwise.
        if ((dirtyFlags & 0x1bL) != 0) {
            isExpandedAndNoriireUnboxed = ViewDataBinding.safeUnbox(isExpandedAndNoriire);
            if ((dirtyFlags & 0x1bL) != 0) {
                if (isExpandedAndNoriireUnboxed) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
        }

        // Re-reads the delay string when the row is expanded, because a change to the flag alone
        // skips the block above. Example: with only setIsExpandedAndNoriire(true) pending,
        // dirtyFlags is 0x2 and the 0x1d test fails. This block still sets 0x400, so
        // delayTimeStringIsNotEmpty comes from the current delay object for the visibility below.
        if ((dirtyFlags & 0x400L) != 0) {
            if (delayTime != null) {
                // read delayTime.delayTimeString
                delayTimeString = delayTime.getDelayTimeString();
            }

            if (delayTimeString != null) {
                // read delayTime.delayTimeString.isEmpty()
                delayTimeStringIsEmpty = delayTimeString.isEmpty();
            }
            if ((dirtyFlags & 0x19L) != 0) {
                if (delayTimeStringIsEmpty) {
                        dirtyFlags |= 0x40L | 0x4000L;
                }
                else {
                        dirtyFlags |= 0x20L | 0x2000L;
                }
            }
            if ((dirtyFlags & 0x1dL) != 0) {
                    dirtyFlags |= !delayTimeStringIsEmpty ? 0x800L : 0x1000L;
            }

            delayTimeStringIsNotEmpty = !delayTimeStringIsEmpty;
        }

        // the struck-through time is shown only when expanded and a delay is present
        boolean timeStrikeThroughVisible = ((dirtyFlags & 0x1bL) != 0 && isExpandedAndNoriireUnboxed) ? delayTimeStringIsNotEmpty : false;

        boolean delayTimeIsScheduledTime = false;
        // Reached only when the delay string was empty. isScheduledTime then sets 0x100 for the
        // scheduled style or 0x80 for the medium style.
        if ((dirtyFlags & 0x40L) != 0) {
            if (delayTime != null) {
                // read delayTime.isScheduledTime()
                delayTimeIsScheduledTime = delayTime.isScheduledTime();
            }
            if ((dirtyFlags & 0x40L) != 0) {
                if (delayTimeIsScheduledTime) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }

        // Text appearance works out as follows. A non-empty delay string gives
        // yt_time_stop_station_delay_text. An empty one gives yt_time_stop_station_scheduled_text
        // when isScheduledTime is true and yt_medium_text when it is false. Without bit 0x40 the
        // no-delay style stays 0.
        int delayTextStyle = (dirtyFlags & 0x20L) != 0 ? R.style.yt_time_stop_station_delay_text : 0;
        // Shows the scheduled string when the delay string is empty; otherwise shows the delay
        // string, which is null if the delay object or its string is null.
        java.lang.String timeText = (dirtyFlags & 0x1dL) != 0 ? (delayTimeStringIsEmpty ? scheduledTimeStr : delayTimeString) : null;
        int noDelayTextStyle = (dirtyFlags & 0x100L) != 0 ? R.style.yt_time_stop_station_scheduled_text : 0;
        int mediumTextStyle = (dirtyFlags & 0x80L) != 0 ? R.style.yt_medium_text : 0;
        if ((dirtyFlags & 0x40L) != 0) {
            if (!delayTimeIsScheduledTime) {
                    noDelayTextStyle = mediumTextStyle;
            }
        }
        else {
            noDelayTextStyle = 0;
        }
        int timeTextAppearance = (dirtyFlags & 0x19L) != 0 ? (delayTimeStringIsEmpty ? noDelayTextStyle : delayTextStyle) : 0;

        if ((dirtyFlags & 0x1dL) != 0) {
            TextViewBindingAdapter.setText(time, timeText);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // setTextAppearance(int) exists only from API 23. Older devices keep the current
            // appearance, while the margin and strike-through still update.
            if (getBuildSdkInt() >= 23) {
                time.setTextAppearance(timeTextAppearance);
            }
            ViewUtil.layoutMarginBottom(time, timeMarginBottom);
            // The strike flag follows only whether a delay string is present, not the expanded
            // flag.
            ViewUtil.strikeThrough(timeStrikeThrough, delayTimeStringIsNotEmpty);
        }
        // 0x12 is the expanded flag or a full refresh; the time view's visibility follows the
        // unboxed flag alone.
        if ((dirtyFlags & 0x12L) != 0) {
            ViewUtil.setVisibility(time, isExpandedAndNoriireUnboxed);
        }
        // 0x14 is the scheduled string or a full refresh. The struck-through view always holds the
        // scheduled time, whatever the delay.
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(timeStrikeThrough, scheduledTimeStr);
        }
        // Uses the value computed above, which is false whenever the flag is off or no delay
        // string is present.
        if ((dirtyFlags & 0x1bL) != 0) {
            ViewUtil.setVisibility(timeStrikeThrough, timeStrikeThroughVisible);
        }
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces that with 0x10 before
     * the first bind. It is read and written only inside synchronized(this).
     */
    private  long mDirtyFlags = -1L;
}
