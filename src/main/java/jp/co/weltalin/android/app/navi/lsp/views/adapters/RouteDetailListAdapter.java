/*
 * Base RecyclerView adapter for route detail lists. It holds the section entities, the transit
 * type, and colors and pixel sizes read once from resources. getItemViewType maps each entity to a
 * RouteDetailModule id: HEADER for key points, otherwise a point layout chosen by transit type.
 * onCreateViewHolder inflates that module's layout and wraps it in the matching holder.
 * onBindViewHolder hands off to setData, which here does nothing, so subclasses fill the rows. The
 * hideAll helpers return conditionally shown views to GONE so a subclass can bind a reused holder
 * from a known state.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.weltalin.android.app.navi.lsp.models.entities.RouteSectionEntity;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;
import jp.co.weltalin.android.app.navi.lsp.views.RouteConnectorView;
import jp.co.weltalin.android.app.navi.lsp.views.RouteDetailSectionTimeView;
import jp.co.weltalin.android.apps.map.R;

public class RouteDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    /**
     * Kept as the caller's list and read by position for the item count, view types and binding,
     * so all three see the same contents.
     */
    protected final List<RouteSectionEntity> routeSectionEntities;  // 詳細情報
    /**
     * Chooses which point layout non-key-point rows get in getItemViewType.
     */
    protected RouteSearchManager.TransitType transitType;  // 経路種別
    protected LayoutInflater inflater;
    /**
     * These colors and the sizes below are resolved once in the constructor, so binding a row does
     * no resource lookups.
     */
    protected int colorRouteGreen;
    protected int colorRouteGray;
    protected int widthRouteDefault;
    protected int widthRouteCar;
    protected int widthRouteWalk;
    protected int radiusOuter;
    protected int radiusInner;
    protected int radiusInnerSmall;

    /**
     * Each module ties a view type id to its layout and holder class. The ids 10, 20 and 40 are
     * distinct, so fromId can map a view type back to its module.
     */
    protected enum RouteDetailModule {
        HEADER(10, R.layout.item_route_detail, HeaderHolder.class),
        POINT_WALK(20, R.layout.item_route_detail_point_walk, PointWalkHolder.class),
        POINT_CAR(40, R.layout.item_route_detail_point_car, PointCarHolder.class);

        public final int id;
        public final int resource;
        public final Class<? extends RecyclerView.ViewHolder> holderClass;

        RouteDetailModule(final int id, final int resource, @NonNull final Class<? extends RecyclerView.ViewHolder> holderClass) {
            this.id = id;
            this.resource = resource;
            this.holderClass = holderClass;
        }

        /**
         * Linear search over the three values. An id that matches none returns null.
         */
        public static RouteDetailModule fromId(final int id) {
            for (RouteDetailModule module : RouteDetailModule.values()) {
                if (module.id == id) {
                    return module;
                }
            }
            return null;
        }
    }

    public RouteDetailListAdapter(Context context, List<RouteSectionEntity> routeSectionEntities, RouteSearchManager.TransitType transitType) {
        this.context = context;
        this.routeSectionEntities = routeSectionEntities;
        this.transitType = transitType;

        inflater = LayoutInflater.from(context);

        colorRouteGreen = ContextCompat.getColor(context, R.color.limited_highway_green);
        colorRouteGray = ContextCompat.getColor(context, R.color.routing_emphasis_ui2021);

        Resources resources = context.getResources();
        widthRouteDefault = resources.getDimensionPixelSize(R.dimen.route_detail_width_route_default);
        widthRouteCar = resources.getDimensionPixelSize(R.dimen.route_detail_width_route_car);
        widthRouteWalk = resources.getDimensionPixelSize(R.dimen.route_detail_width_route_walk);
        radiusOuter = resources.getDimensionPixelSize(R.dimen.route_detail_radius_onter);
        radiusInner = resources.getDimensionPixelSize(R.dimen.route_detail_radius_inner);
        radiusInnerSmall = resources.getDimensionPixelSize(R.dimen.route_detail_radius_inner_small);
    }

    @Override
    public int getItemCount() {
        return this.routeSectionEntities.size();
    }

    @Override
    public int getItemViewType(int position) {
        RouteSectionEntity entity = this.routeSectionEntities.get(position);
        if (entity.isKeyPoint()) {  // KeyPoint
            return RouteDetailModule.HEADER.id;
        } else {
            switch (this.transitType) {
            case WALK:
                return RouteDetailModule.POINT_WALK.id;
            case TOTAL:
                if (entity.getStopStationData() == null) {
                    return RouteDetailModule.POINT_WALK.id;
                }
                return RouteDetailModule.POINT_CAR.id;
            case CAR:
                return RouteDetailModule.POINT_CAR.id;
            default:
                throw new RuntimeException("不明タイプ：" + this.transitType);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType comes from getItemViewType, so it is always one of the module ids.
        RouteDetailModule module = RouteDetailModule.fromId(viewType);
        RecyclerView.ViewHolder holder = null;

        // Inflated with attachToRoot false: the parent supplies layout params, and RecyclerView
        // attaches the view itself.
        view = inflater.inflate(module.resource, parent, false);
        switch (module) {
        case HEADER:
            holder = new HeaderHolder(view);
            break;
        case POINT_WALK:
            holder = new PointWalkHolder(view);
            break;
        case POINT_CAR:
            holder = new PointCarHolder(view);
            break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setData(holder, position);
    }

    /**
     * Subclasses override this with the per-row binding. Left as is, rows keep whatever their
     * inflated layout shows.
     */
    protected void setData(RecyclerView.ViewHolder holder, final int position) {
        // サブクラスでオーバーライドしてください。
    }

    /**
     * Hides every optional header view. The name label and route connector are not touched here,
     * so subclasses set them on every bind.
     */
    protected void hideAllHeaderViews(HeaderHolder h) {
        h.transitDividerTop.setVisibility(View.GONE);
        h.transitDividerBottom.setVisibility(View.GONE);
        h.detailSectionTime.setVisibility(View.GONE);
        h.detailSectionArrivalTime.setVisibility(View.GONE);
        h.detailIntervalInfo.setVisibility(View.GONE);
        h.detailSectionIcon.setVisibility(View.GONE);
        h.detailTransitMap.setVisibility(View.GONE);
        h.detailTransitGetOnMap.setVisibility(View.GONE);
        h.detailTransitIcon.setVisibility(View.GONE);
        h.detailTransit.setVisibility(View.GONE);
        h.detailTransitPlatformName.setVisibility(View.GONE);
        h.detailFeeLineTop.setVisibility(View.GONE);
        h.detailFeeLineMiddle.setVisibility(View.GONE);
        h.detailFeeLineBottom.setVisibility(View.GONE);
        h.detailFeeLineText.setVisibility(View.GONE);
        h.detailFeeLineExpressTop.setVisibility(View.GONE);
        h.detailFeeLineExpressMiddle.setVisibility(View.GONE);
        h.detailFeeLineExpressBottom.setVisibility(View.GONE);
        h.detailFeeLineExpressText.setVisibility(View.GONE);
        h.detailTrainIcons.setVisibility(View.GONE);
        h.detailTrainInfo.setVisibility(View.GONE);
        h.detailTrafficLevel.setVisibility(View.GONE);
        h.detailAccidentGroup.setVisibility(View.GONE);
    }

    /**
     * Only the entrance name is optional in walk rows.
     */
    protected void hideAllPointWalkView(PointWalkHolder h) {
        h.detailPointEntranceName.setVisibility(View.GONE);
    }

    /**
     * Only the car fee line is optional in car rows. The subclass sets the line, name and colors
     * on each bind.
     */
    protected void hideAllPointCarView(PointCarHolder h) {
        h.detailFeeLineCar.setVisibility(View.GONE);
    }

    /**
     * Looks up every header child view by id once per inflation, so binding can reach the views
     * without further lookups.
     */
    protected class HeaderHolder extends RecyclerView.ViewHolder {
        View transitDividerTop;
        View transitDividerBottom;
        RouteDetailSectionTimeView detailSectionArrivalTime;
        RouteDetailSectionTimeView detailSectionTime;
        ImageView detailSectionIcon;
        TextView detailSectionName;
        TextView detailIntervalInfo;
        LinearLayout detailTransit;
        ImageView detailTransitIcon;
        TextView detailTransitName;
        TextView detailTransitPlatformName;
        TextView detailTransitGetOnMap;
        TextView detailTransitMap;
        LinearLayout detailTrainIcons;
        LinearLayout detailTrainInfo;
        View detailFeeLineTop;
        View detailFeeLineMiddle;
        View detailFeeLineBottom;
        TextView detailFeeLineText;
        View detailFeeLineExpressTop;
        View detailFeeLineExpressMiddle;
        View detailFeeLineExpressBottom;
        TextView detailFeeLineExpressText;
        RouteConnectorView detailRouteConnector;
        LinearLayout detailTrafficLevel;
        View detailAccidentGroup;


        public HeaderHolder(View view) {
            super(view);

            transitDividerTop = view.findViewById(R.id.transit_divider_top);
            transitDividerBottom = view.findViewById(R.id.transit_divider_bottom);
            detailSectionArrivalTime = view.findViewById(R.id.detail_section_arrival_time);
            detailSectionTime = view.findViewById(R.id.detail_section_time);
            detailSectionIcon = view.findViewById(R.id.detail_section_icon);
            detailSectionName = view.findViewById(R.id.detail_section_name);
            detailIntervalInfo =  view.findViewById(R.id.detail_interval_info);
            detailTransit = view.findViewById(R.id.detail_transit);
            detailTransitIcon = view.findViewById(R.id.detail_transit_icon);
            detailTransitName = view.findViewById(R.id.detail_transit_name);
            detailTransitPlatformName = view.findViewById(R.id.detail_transit_platform_name);
            detailTransitGetOnMap = view.findViewById(R.id.detail_transit_get_on_map);
            detailTransitMap = view.findViewById(R.id.detail_transit_map);
            detailTrainIcons = view.findViewById(R.id.detail_train_icons);
            detailTrainInfo = view.findViewById(R.id.detail_train_info);
            detailFeeLineTop = view.findViewById(R.id.detail_fee_line_top);
            detailFeeLineMiddle = view.findViewById(R.id.detail_fee_line_middle);
            detailFeeLineBottom = view.findViewById(R.id.detail_fee_line_bottom);
            detailFeeLineText = view.findViewById(R.id.detail_fee_line_text);
            detailFeeLineExpressTop = view.findViewById(R.id.detail_fee_line_express_top);
            detailFeeLineExpressMiddle = view.findViewById(R.id.detail_fee_line_express_middle);
            detailFeeLineExpressBottom = view.findViewById(R.id.detail_fee_line_express_bottom);
            detailFeeLineExpressText = view.findViewById(R.id.detail_fee_line_express_text);
            detailRouteConnector = view.findViewById(R.id.detail_route_connector);
            detailTrafficLevel = view.findViewById(R.id.detail_traffic_level);
            detailAccidentGroup = view.findViewById(R.id.detail_accident_group);
        }
    }

    /**
     * Holds the views of a walk pass-through row, looked up once when the holder is created.
     */
    public class PointWalkHolder extends RecyclerView.ViewHolder {
        RelativeLayout detailRoutePointLayout;
        TextView detailPointWalkName;
        TextView detailPointEntranceName;
        RouteConnectorView detailRoutePointerWalk;

        public PointWalkHolder(View view) {
            super(view);

            detailRoutePointLayout = view.findViewById(R.id.detail_route_point_layout);
            detailPointWalkName = view.findViewById(R.id.detail_point_walk_name);
            detailPointEntranceName = view.findViewById(R.id.detail_point_entrance_name);
            detailRoutePointerWalk = view.findViewById(R.id.detail_route_pointer_walk);
        }
    }

    /**
     * Holds the views of a car pass-through row. detailFeeLineCar is the only one the base class
     * hides.
     */
    public class PointCarHolder extends RecyclerView.ViewHolder {
        RelativeLayout detailRoutePointLayout;
        TextView detailPointCarName;
        TextView detailPointCarRoute;
        FrameLayout detailFeeLineCar;
        RouteConnectorView detailRoutePointerCar;

        public PointCarHolder(View view) {
            super(view);

            detailRoutePointLayout = view.findViewById(R.id.detail_route_point_layout);
            detailPointCarName = view.findViewById(R.id.detail_point_car_name);
            detailPointCarRoute = view.findViewById(R.id.detail_point_car_route);
            detailFeeLineCar = view.findViewById(R.id.detail_fee_line_car);
            detailRoutePointerCar = view.findViewById(R.id.detail_route_pointer_car);
        }
    }
}
