/*
 * Concrete binding for a transit route station detail row. It observes a YTRouteStation.DelayTime
 * as local field 0: setDelayTime registers the new object and marks it dirty. Changes that object
 * reports arrive through onFieldChange and onChangeDelayTime as dirty bits. executeBindings writes
 * the delay string into delayTimeView when any relevant bit is set. Index, latitude, longitude and
 * name also come in through setVariable but trigger no rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation;

/**
 * Binds delayTime's delay string to delayTimeView. Index, latitude, longitude and name are only
 * stored. Bit 0x1 marks a new or changed delayTime, 0x20 one of its field changes, and 0x40 a full
 * rebind.
 */
public class RouteDetailTransitBinding extends RouteStationBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 11 hold views without expressions. Slot 0 is the root and slot 1 is
        // delayTimeView.
        sViewsWithIds.put(R.id.note, 2);
        sViewsWithIds.put(R.id.detail_transit_icon, 3);
        sViewsWithIds.put(R.id.detail_section_name, 4);
        sViewsWithIds.put(R.id.detail_transit_name, 5);
        sViewsWithIds.put(R.id.detail_transit_departure_track, 6);
        sViewsWithIds.put(R.id.detail_entrance_name, 7);
        sViewsWithIds.put(R.id.icon_start_end, 8);
        sViewsWithIds.put(R.id.detail_transit_time, 9);
        sViewsWithIds.put(R.id.balloon_bottom_margin, 10);
        sViewsWithIds.put(R.id.margin, 11);
    }

    /**
     * Starts all ones; the constructor's invalidateAll replaces it with 0x40, so the first pass
     * writes delayTimeView.
     */
    private long mDirtyFlags = -1L;

    public RouteDetailTransitBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private boolean onChangeDelayTime(YTRouteStation.DelayTime DelayTime1, int fieldId) {
        // Field id 0 is the data binding id for all properties, sent on a general change; it marks
        // the delay time dirty as a whole.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setIndex(int index) {
        // Stored only: no dirty bit and no requestRebind, so changing it alone never updates a
        // view.
        this.index = index;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String delayTimeDelayTimeString = null;
        YTRouteStation.DelayTime delayTime = this.delayTime;

        // 0x61 is 0x40 | 0x20 | 0x1. Example: a property 5 change sets 0x20, and 0x20 & 0x61 is
        // nonzero, so the string is read again; a bit outside the mask would leave the text
        // unchanged.
        if ((dirtyFlags & 0x61L) != 0) {

            // A null delayTime leaves the string null, which empties delayTimeView.
            if (delayTime != null) {
                // read delayTime.delayTimeString
                delayTimeDelayTimeString = delayTime.getDelayTimeString();
            }
        }
        if ((dirtyFlags & 0x61L) != 0) {

            TextViewBindingAdapter.setText(this.delayTimeView, delayTimeDelayTimeString);
        }
    }

    @Override
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    @Override
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    @Override
    public void setName(String name) {
        this.name = name;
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
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDelayTime((YTRouteStation.DelayTime) object, fieldId);
        }
        return false;
    }

    @Override
    public void setDelayTime(YTRouteStation.DelayTime delayTime) {
        // updateRegistration moves the change listener from the old DelayTime to the new one
        // before the field is replaced; a null argument just drops the old registration.
        updateRegistration(0, delayTime);
        this.delayTime = delayTime;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Latitude, longitude and index arrive boxed and are unboxed on the setter call. A null
        // value for ids 14, 12 or 8 throws NullPointerException, and a wrong type throws
        // ClassCastException.
        if (14 == variableId) {
            setLongitude((java.lang.Double) variable);
        }
        else if (15 == variableId) {
            setName((java.lang.String) variable);
        }
        else if (8 == variableId) {
            setIndex((java.lang.Integer) variable);
        }
        else if (4 == variableId) {
            setDelayTime((jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation.DelayTime) variable);
        }
        else if (12 == variableId) {
            setLatitude((java.lang.Double) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    private RouteDetailTransitBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 matches the single observed DelayTime. The arguments follow the
        // superclass parameter order, not slot numbers: slot 10 comes first and the root from slot
        // 0 second.
        super(bindingComponent, root, 1
            , (android.widget.Space) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[2]
            );
        // balloonLayout is the slot 0 root; only it and delayTimeView have their tags cleared, as
        // the views touched by the binding.
        this.balloonLayout.setTag(null);
        this.delayTimeView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
