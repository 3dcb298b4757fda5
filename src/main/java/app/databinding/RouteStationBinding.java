/*
 * Binding for a station entry in a route view: a balloon layout with gate, rail, track, station
 * name, transit time and delay texts, two icons, a spacer and a note view. Subclasses implement
 * the setters and write the protected fields that the getters read back.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation;

/**
 * Holds the views for one route station and five bound variables. Setters are abstract; each
 * variable has a getter.
 */
public abstract class RouteStationBinding extends ViewDataBinding {

    public final Space spacer;
    public final TextView gateName;
    public final TextView railName;
    public final TextView trackNumber;
    public final ImageView icon;
    public final TextView stationName;
    public final TextView delayTimeView;
    public final ConstraintLayout balloonLayout;
    public final ImageView iconStartEnd;
    public final View balloonContainer;
    public final View note;
    public final TextView detailTransitTime;
    /**
     * Until assigned, latitude, longitude and index read as 0 and name and delayTime as null, the
     * Java field defaults.
     */
    protected double latitude;
    protected double longitude;
    protected String name;
    protected int index;
    protected YTRouteStation.DelayTime delayTime;

    /**
     * Parameter names do not match the fields they fill, so subclasses must follow this parameter
     * order.
     */
    protected RouteStationBinding(
        Object _bindingComponent,
        View _root,
        int _localFieldCount,
        Space spacer,
        ConstraintLayout root,
        TextView indexText,
        TextView latitudeText,
        TextView longitudeText,
        ImageView stationIcon,
        TextView distanceText,
        TextView nameText,
        TextView arrivalText,
        ImageView transferIcon,
        View lineFirst,
        View lineSecond
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.spacer = spacer;
        // root is the ConstraintLayout stored as balloonLayout; indexText, latitudeText and
        // longitudeText become gateName, railName and trackNumber.
        this.balloonLayout = root;
        this.gateName = indexText;
        this.railName = latitudeText;
        this.trackNumber = longitudeText;
        // stationIcon becomes icon, distanceText becomes stationName, nameText becomes
        // detailTransitTime and arrivalText becomes delayTimeView.
        this.icon = stationIcon;
        this.stationName = distanceText;
        this.detailTransitTime = nameText;
        this.delayTimeView = arrivalText;
        // transferIcon becomes iconStartEnd, and the two line views become balloonContainer and
        // note.
        this.iconStartEnd = transferIcon;
        this.balloonContainer = lineFirst;
        this.note = lineSecond;
    }

    public abstract void setLatitude(
        double latitude);

    public abstract void setLongitude(
        double longitude);

    public abstract void setName(
        String name);

    public abstract void setIndex(
        int index);

    public abstract void setDelayTime(
        YTRouteStation.DelayTime delayTime);

    /**
     * Each getter returns the field as it is, with no rebind or change check.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public YTRouteStation.DelayTime getDelayTime() {
        return delayTime;
    }

}
