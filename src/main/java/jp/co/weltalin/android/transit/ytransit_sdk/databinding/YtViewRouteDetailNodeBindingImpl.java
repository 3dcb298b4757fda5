/*
 * Concrete node binding that turns four inputs into the look of the time views: text and
 * appearance of time, tint of iconDia, and text, visibility and strike-through of
 * timeStrikeThrough. Each setter stores its value, sets one bit in mDirtyFlags and requests a
 * rebind; the delay object is also registered as local field 0, so a change to its delay string
 * sets another bit through onFieldChange. executeBindings takes and clears the bits under the
 * lock, derives extra bits for the branches it needs and writes only views whose inputs changed.
 * An empty delay string means no delay.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.BR;
import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation;
import jp.co.weltalin.android.transit.ytransit_sdk.util.ViewUtil;

import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class YtViewRouteDetailNodeBindingImpl extends YtViewRouteDetailNodeBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds
            = new SparseIntArray();
    static {
        // Slots 0 to 3 are not listed here; they hold the header, timeStrikeThrough, time and
        // iconDia, the views whose tags the constructor clears.
        sViewsWithIds.put(R.id.icon, 4);
        sViewsWithIds.put(R.id.imakoko_icon, 5);
        sViewsWithIds.put(R.id.name, 6);
        sViewsWithIds.put(R.id.icon_congestion, 7);
        sViewsWithIds.put(R.id.space, 8);
        sViewsWithIds.put(R.id.icon_start_end, 9);
        sViewsWithIds.put(R.id.tap_area_barrier, 10);
        sViewsWithIds.put(R.id.tap_area, 11);
    }
    /**
     * Bits: 0x1 delayTime, 0x2 defaultStyleForTime, 0x4 scheduledTimeStr, 0x8 canDiaAdjust, 0x10
     * delay string, 0x20 full invalidate; higher bits exist only inside executeBindings to record
     * which branch applies.
     */
    private long mDirtyFlags = -1L;

    public YtViewRouteDetailNodeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 12 slots: the root at 0 plus views 1 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private YtViewRouteDetailNodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, slot 0, is used to observe the delay object.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[9]
            , (jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailImakokoView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[11]
            , (androidx.constraintlayout.widget.Barrier) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.header.setTag(null);
        this.iconDia.setTag(null);
        this.time.setTag(null);
        this.timeStrikeThrough.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone reaches every write, since each mask tested later (0x3f, 0x31, 0x3b,
                // 0x35, 0x24) includes it.
                mDirtyFlags = 0x20L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Each known id goes to its typed setter; any other id returns false and changes nothing.
        if (BR.defaultStyleForTime == variableId) {
            setDefaultStyleForTime((Integer) variable);
        }
        else if (BR.delayTime == variableId) {
            setDelayTime((YTRouteStation.DelayTime) variable);
        }
        else if (BR.scheduledTimeStr == variableId) {
            setScheduledTimeStr((String) variable);
        }
        else if (BR.canDiaAdjust == variableId) {
            setCanDiaAdjust((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDefaultStyleForTime(int DefaultStyleForTime) {
        this.mDefaultStyleForTime = DefaultStyleForTime;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Listeners of this binding hear of the new value, then executeBindings is scheduled.
        notifyPropertyChanged(BR.defaultStyleForTime);
        super.requestRebind();
    }
    public void setDelayTime(YTRouteStation.DelayTime DelayTime) {
        // Swaps the object watched in slot 0, so property changes on the new delay object reach
        // onFieldChange and the old one is no longer observed.
        updateRegistration(0, DelayTime);
        this.mDelayTime = DelayTime;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.delayTime);
        super.requestRebind();
    }
    public void setScheduledTimeStr(String ScheduledTimeStr) {
        this.mScheduledTimeStr = ScheduledTimeStr;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.scheduledTimeStr);
        super.requestRebind();
    }
    public void setCanDiaAdjust(Boolean CanDiaAdjust) {
        this.mCanDiaAdjust = CanDiaAdjust;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.canDiaAdjust);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDelayTime((YTRouteStation.DelayTime) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDelayTime(YTRouteStation.DelayTime DelayTime, int fieldId) {
        // BR._all counts as setting the whole object again (0x1); a change of the delay string
        // gets its own bit 0x10; any other property returns false and triggers no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.delayTimeString) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock; a setter that runs after this sets
            // fresh bits and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied into locals so this pass works on one set of values.
        int defaultStyleForTime = mDefaultStyleForTime;
        YTRouteStation.DelayTime delayTime = mDelayTime;
        String scheduledTimeStr = mScheduledTimeStr;
        Boolean canDiaAdjust = mCanDiaAdjust;
        String delayTimeDelayTimeString = null;
        boolean delayTimeDelayTimeStringIsEmpty = false;
        int iconDiaTintColor = 0;
        boolean delayTimeDelayTimeStringIsEmptyNot = false;
        int delayStyleForTime = 0;
        boolean canDiaAdjustNot = false;
        String timeText = null;
        boolean delayTimeIsScheduledTime = false;
        int scheduledStyleForTime = 0;
        int textAppearanceForTime = 0;

        // 0x3f covers every input, so this block runs whenever anything changed.
        if ((dirtyFlags & 0x3fL) != 0) {


            // With a null delay object or a null string the empty test stays false, so the node is
            // drawn as delayed: time gets a null text, the strike-through shows and the alert tint
            // is used.
            if (delayTime != null) {
                // read delayTime.delayTimeString
                delayTimeDelayTimeString = delayTime.getDelayTimeString();
            }


            if (delayTimeDelayTimeString != null) {
                // read delayTime.delayTimeString.isEmpty
                delayTimeDelayTimeStringIsEmpty = delayTimeDelayTimeString.isEmpty();
            }
            if ((dirtyFlags & 0x31L) != 0) {
                if (delayTimeDelayTimeStringIsEmpty) {
                    dirtyFlags |= 0x800L;
                }
                else {
                    dirtyFlags |= 0x400L;
                }
            }
            // 0x3b covers the inputs of the time appearance; 0x2000 means the default or scheduled
            // style is needed, 0x1000 the delay style.
            if ((dirtyFlags & 0x3bL) != 0) {
                if (delayTimeDelayTimeStringIsEmpty) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0x35L) != 0) {
                if (delayTimeDelayTimeStringIsEmpty) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0x31L) != 0) {
                // the scheduled time is struck through while a delay is shown
                delayTimeDelayTimeStringIsEmptyNot = !delayTimeDelayTimeStringIsEmpty;
                if (delayTimeDelayTimeStringIsEmpty) {
                    // Key colour when there is no delay, alert colour when a delay string is
                    // shown.
                    iconDiaTintColor = getColorFromResource(iconDia, R.color.yt_text_common_key_ui2021);
                }
                else {
                    iconDiaTintColor = getColorFromResource(iconDia, R.color.yt_text_common_alert_ui2021);
                }
            }
        }

        if ((dirtyFlags & 0x1000L) != 0) {
                delayStyleForTime = R.style.yt_time_node_delay_text;
        }

        if ((dirtyFlags & 0x2000L) != 0) {
                // safeUnbox turns a null canDiaAdjust into false, which makes canDiaAdjustNot
                // true.
                canDiaAdjustNot = !safeUnbox(canDiaAdjust);
                // 0x80 marks that the delay object must be asked whether it is a scheduled time.
                if (canDiaAdjustNot) {
                    dirtyFlags |= 0x80L;
                }
                else {
                    dirtyFlags |= 0x40L;
                }
        }

        if ((dirtyFlags & 0x35L) != 0) {
                // E.g. an empty delay string with scheduled text "10:05" shows "10:05"; a delay
                // string "10:12" shows "10:12".
                timeText = delayTimeDelayTimeStringIsEmpty ? scheduledTimeStr : delayTimeDelayTimeString;
        }

        if ((dirtyFlags & 0x80L) != 0) {
            if (delayTime != null) {
                // read delayTime.isScheduledTime()
                delayTimeIsScheduledTime = delayTime.isScheduledTime();
            }
        }

        // When canDiaAdjust is true the answer is forced to false, so the scheduled style applies
        // only when adjustment is not possible and the delay object reports a scheduled time.
        if ((dirtyFlags & 0x2000L) != 0) {
                if (!canDiaAdjustNot) {
                    delayTimeIsScheduledTime = false;
                }
                if (delayTimeIsScheduledTime) {
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x100L;
                }
        }
        else {
                delayTimeIsScheduledTime = false;
        }

        if ((dirtyFlags & 0x200L) != 0) {
                scheduledStyleForTime = R.style.yt_time_node_scheduled_text;
        }

        // Otherwise mDefaultStyleForTime is kept; when 0x2000 is clear a delay is shown, and the
        // zero set below is never chosen.
        if ((dirtyFlags & 0x2000L) != 0) {
                if (delayTimeIsScheduledTime) {
                    defaultStyleForTime = scheduledStyleForTime;
                }
        }
        else {
                defaultStyleForTime = 0;
        }

        if ((dirtyFlags & 0x3bL) != 0) {
                // E.g. no delay, canDiaAdjust null and isScheduledTime true gives the scheduled
                // style; the same with canDiaAdjust true gives mDefaultStyleForTime; any delay
                // gives the delay style.
                textAppearanceForTime = delayTimeDelayTimeStringIsEmpty ? defaultStyleForTime : delayStyleForTime;
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // setImageTintList needs API 21; older devices keep the icon's own colours.
            if (getBuildSdkInt() >= 21) {
                this.iconDia.setImageTintList(Converters.convertColorToColorStateList(iconDiaTintColor));
            }
            ViewUtil.setVisibility(this.timeStrikeThrough, delayTimeDelayTimeStringIsEmptyNot);
            ViewUtil.strikeThrough(this.timeStrikeThrough, delayTimeDelayTimeStringIsEmptyNot);
        }
        if ((dirtyFlags & 0x35L) != 0) {
            TextViewBindingAdapter.setText(this.time, timeText);
        }
        if ((dirtyFlags & 0x3bL) != 0) {
            // setTextAppearance(int) needs API 23; below that the time keeps its current style.
            if (getBuildSdkInt() >= 23) {
                this.time.setTextAppearance(textAppearanceForTime);
            }
        }
        // 0x24 is only scheduledTimeStr or a full invalidate; the struck-through view always holds
        // the scheduled time, and its visibility decides whether it appears.
        if ((dirtyFlags & 0x24L) != 0) {
            TextViewBindingAdapter.setText(this.timeStrikeThrough, scheduledTimeStr);
        }
    }
}
