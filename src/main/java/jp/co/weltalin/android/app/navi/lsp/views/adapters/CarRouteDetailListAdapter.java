/*
 * Binds car route sections to the rows of a route detail list. Key points become header rows and
 * the points in between become pass-through rows. A segment is drawn as a green line when the
 * section's traffic bit marks a toll road, and as a gray line otherwise. The base adapter calls
 * setData for each bind. setData first hides every optional view, then fills the name through
 * setSectionName, then sets the icon, connector, time and fee markers for the section type. Start,
 * goal and via names come from the RouteSearchManager singleton's search conditions, so the order
 * of the via places there must match the order of VIA entities in the list.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.app.navi.lsp.models.entities.RouteSectionEntity;
import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionData;

/**
 * Passes TransitType.CAR to the base class, so its getItemViewType gives every non-key-point
 * entity the POINT_CAR type. The PointCarHolder cast in setData depends on that.
 */
public class CarRouteDetailListAdapter extends RouteDetailListAdapter {

    public CarRouteDetailListAdapter(Context context, List<RouteSectionEntity> routeSectionEntities) {
        super(context, routeSectionEntities, RouteSearchManager.TransitType.CAR);
    }

    /**
     * The holder type always matches what getItemViewType returned for this position: HeaderHolder
     * for key points and PointCarHolder for everything else. Optional views are shown only in the
     * branches that need them, which is why hiding comes first.
     */
    @Override
    protected void setData(RecyclerView.ViewHolder holder, final int position) {
        String text;
        RouteSearchManager.getInstance();

        RouteSectionEntity entity = this.routeSectionEntities.get(position);
        NKSectionData sectionData = entity.getSectionData();

        if (entity.isKeyPoint()) {
            HeaderHolder h = (HeaderHolder) holder;
            // Must run before anything is made visible, because a recycled row may still show the
            // fee lines, transit label or interval text of the entity it last displayed.
            hideAllHeaderViews(h);

            setSectionName(h, entity, position);

            // The start has nothing before it, so only the after-line is drawn and the before-line
            // is reset.
            if (entity.getSectionType() == RouteSectionEntity.SectionType.START) {
                h.detailSectionIcon.setImageResource(R.drawable.route_detail_start);
                h.detailSectionIcon.setVisibility(View.VISIBLE);
                // On a toll road the line is green at the default width and has a filled circle
                // (inner radius 0), with the fee label and bottom fee line below it. Otherwise the
                // line is gray at the car width and no circles are drawn.
                if (isTollRoad(entity)) {
                    h.detailRouteConnector.setLineAfterPoint(widthRouteDefault, colorRouteGreen);
                    h.detailRouteConnector.setCircleCommon(radiusOuter, 0, colorRouteGreen);
                    h.detailFeeLineText.setText(R.string.car_route_detail_list_Fee);
                    h.detailFeeLineText.setVisibility(View.VISIBLE);
                    h.detailFeeLineBottom.setVisibility(View.VISIBLE);
                } else {
                    h.detailRouteConnector.setLineAfterPoint(widthRouteCar, colorRouteGray);
                    h.detailRouteConnector.resetCircles();
                }
                h.detailRouteConnector.resetBeforeLine();
                // Start rows show departure time, while goal and via rows show arrival time.
                text = DateTimeUtil.formatTime(sectionData.getDepartureDatetime());
                h.detailSectionTime.setText(text);
                // Duration and distance share one label on two lines.
                h.detailIntervalInfo.setText(entity.getDurationText() + "\n" + entity.getDistanceText());
                h.detailIntervalInfo.setVisibility(View.VISIBLE);
                // With an empty section name the transit label stays hidden from
                // hideAllHeaderViews.
                if (EmptyUtils.isNotEmptyString(entity.getSectionName())) {
                    h.detailTransitName.setText(entity.getSectionName());
                    h.detailTransit.setVisibility(View.VISIBLE);
                }
            } else if (entity.getSectionType() == RouteSectionEntity.SectionType.GOAL) {
                h.detailSectionIcon.setImageResource(R.drawable.route_detail_goal);
                h.detailSectionIcon.setVisibility(View.VISIBLE);
                if (isTollRoad(entity)) {
                    h.detailRouteConnector.setLineBeforePoint(widthRouteDefault, colorRouteGreen);
                    h.detailRouteConnector.setCircleCommon(radiusOuter, 0, colorRouteGreen);
                    // Only the top fee line is shown, because the toll segment ends at the goal.
                    h.detailFeeLineTop.setVisibility(View.VISIBLE);
                } else {
                    h.detailRouteConnector.setLineBeforePoint(widthRouteCar, colorRouteGray);
                    h.detailRouteConnector.resetCircles();
                }
                h.detailRouteConnector.resetAfterLine();
                text = DateTimeUtil.formatTime(sectionData.getArrivalDatetime());
                h.detailSectionTime.setText(text);
            } else if (entity.getSectionType() == RouteSectionEntity.SectionType.VIA) {
                // 1-based number of this via point among all via points
                int viaCount = 1;
                // Counts VIA entities before this position. Example: for entities [START, VIA, X,
                // VIA] at position 3, one earlier VIA gives viaCount 2, which selects the second
                // via icon.
                for (int i = 0; i < position; i++) {
                    if (this.routeSectionEntities.get(i).getSectionType() == RouteSectionEntity.SectionType.VIA) {
                        viaCount++;
                    }
                }
                switch (viaCount) {
                case 1:
                    h.detailSectionIcon.setImageResource(R.drawable.ic_icon_via01_detail_muti_16);
                    break;
                case 2:
                    h.detailSectionIcon.setImageResource(R.drawable.ic_icon_via02_detail_muti_16);
                    break;
                case 3:
                    h.detailSectionIcon.setImageResource(R.drawable.ic_icon_via03_detail_muti_16);
                    break;
                case 4:
                    h.detailSectionIcon.setImageResource(R.drawable.ic_icon_via04_detail_muti_16);
                    break;
                case 5:
                    h.detailSectionIcon.setImageResource(R.drawable.ic_icon_via05_detail_muti_16);
                    break;
                }
                h.detailSectionIcon.setVisibility(View.VISIBLE);
                // A via point sits inside the route, so both lines are drawn in the same style. On
                // a toll road it also shows the fee label and bottom fee line.
                if (isTollRoad(entity)) {
                    h.detailRouteConnector.setLineBeforePoint(widthRouteDefault, colorRouteGreen);
                    h.detailRouteConnector.setLineAfterPoint(widthRouteDefault, colorRouteGreen);
                    h.detailRouteConnector.setCircleCommon(radiusOuter, 0, colorRouteGreen);
                    h.detailFeeLineText.setText(R.string.car_route_detail_list_Fee);
                    h.detailFeeLineText.setVisibility(View.VISIBLE);
                    h.detailFeeLineBottom.setVisibility(View.VISIBLE);
                } else {
                    h.detailRouteConnector.setLineBeforePoint(widthRouteCar, colorRouteGray);
                    h.detailRouteConnector.setLineAfterPoint(widthRouteCar, colorRouteGray);
                    h.detailRouteConnector.resetCircles();
                }
                text = DateTimeUtil.formatTime(sectionData.getArrivalDatetime());
                h.detailSectionTime.setText(text);
                h.detailIntervalInfo.setText(entity.getDurationText() + "\n" + entity.getDistanceText());
                h.detailIntervalInfo.setVisibility(View.VISIBLE);
                if (EmptyUtils.isNotEmptyString(entity.getSectionName())) {
                    h.detailTransitName.setText(entity.getSectionName());
                    h.detailTransit.setVisibility(View.VISIBLE);
                }
            } else {
                // The remaining key points are tollway entries and exits. An entry turns the line
                // from gray to green and opens the fee marking below. An exit turns the line from
                // green back to gray and shows only the top fee line.
                if (entity.getSectionType() == RouteSectionEntity.SectionType.CAR_TOLLWAY_ENTER) {
                    h.detailRouteConnector.setLineBeforePoint(widthRouteCar, colorRouteGray);
                    h.detailRouteConnector.setLineAfterPoint(widthRouteDefault, colorRouteGreen);
                    h.detailFeeLineText.setText(R.string.car_route_detail_list_Fee);
                    h.detailFeeLineText.setVisibility(View.VISIBLE);
                    h.detailFeeLineBottom.setVisibility(View.VISIBLE);
                    // Both entry and exit rows show the section's departure time.
                    text = DateTimeUtil.formatTime(sectionData.getDepartureDatetime());
                    h.detailSectionTime.setText(text);
                } else if (entity.getSectionType() == RouteSectionEntity.SectionType.CAR_TOLLWAY_EXIT) {
                    h.detailRouteConnector.setLineBeforePoint(widthRouteDefault, colorRouteGreen);
                    h.detailRouteConnector.setLineAfterPoint(widthRouteCar, colorRouteGray);
                    h.detailFeeLineTop.setVisibility(View.VISIBLE);
                    text = DateTimeUtil.formatTime(sectionData.getDepartureDatetime());
                    h.detailSectionTime.setText(text);
                }
                h.detailIntervalInfo.setText(entity.getDurationText() + "\n" + entity.getDistanceText());
                h.detailIntervalInfo.setVisibility(View.VISIBLE);
                // Unlike the toll circles at start, goal and via, which use an inner radius of 0,
                // tollway points draw a ring with radiusInner.
                h.detailRouteConnector.setCircleCommon(radiusOuter, radiusInner, colorRouteGreen);
                if (EmptyUtils.isNotEmptyString(entity.getSectionName())) {
                    h.detailTransitName.setText(entity.getSectionName());
                    h.detailTransit.setVisibility(View.VISIBLE);
                }
            }
            // The time label is made visible for every key point type.
            h.detailSectionTime.setVisibility(View.VISIBLE);

        } else {  // POINT_CAR
            // Non-key points are pass-through rows named after the section's from-landmark, with
            // the section name shown as the route text.
            PointCarHolder h = (PointCarHolder) holder;
            hideAllPointCarView(h);
            h.detailPointCarName.setText(sectionData.getFromLandmark().getName());
            h.detailPointCarRoute.setText(entity.getSectionName());

            // A toll pass gets a green line, a green bordered name in green text and the car fee
            // line. Every other pass gets a gray line, no background, the primary text color and a
            // small circle filled with the surface color.
            if (entity.getSectionType() == RouteSectionEntity.SectionType.CAR_TOLLWAY_PASS) {
                h.detailRoutePointerCar.setLine(widthRouteDefault, colorRouteGreen);
                h.detailPointCarName.setBackground(ContextCompat.getDrawable(context, R.drawable.route_detail_border_green));
                h.detailPointCarName.setTextColor(colorRouteGreen);
                h.detailFeeLineCar.setVisibility(View.VISIBLE);
            } else {
                h.detailRoutePointerCar.setLine(widthRouteCar, colorRouteGray);
                h.detailPointCarName.setBackground(null);
                h.detailPointCarName.setTextColor(ContextCompat.getColor(context, R.color.text_common_primary_ui2021));
                h.detailRoutePointerCar.setCircleCommon(radiusInnerSmall, radiusInnerSmall, ContextCompat.getColor(context, R.color.common_surface));
            }
        }
    }

    /**
     * Tests the toll bit 0x0800 in the traffic bit value. Other bits set alongside it do not
     * change the result.
     */
    private boolean isTollRoad(@NonNull RouteSectionEntity entity) {
        return (entity.getSectionData().getTrafficBit() & 0x0800) != 0;
    }

    /**
     * Sets the header name, background and text color for the section's key-point type. Start,
     * goal and via use the place names from the search conditions on a light surface. Tollway
     * points use the from-landmark name on a green background.
     */
    private void setSectionName(@NonNull HeaderHolder h, @NonNull RouteSectionEntity entity, int index) {
        RouteSearchManager manager = RouteSearchManager.getInstance();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) h.detailSectionName.getLayoutParams();
        // The start margin is reset to 0 on each bind, so a recycled row cannot keep a margin it
        // was given before.
        lp.setMarginStart(0);
        h.detailSectionName.setLayoutParams(lp);
        String sectionName = "";

        switch (entity.getSectionType()) {
        case START:
            Place start = manager.conditions.getFromPlace();
            // A null place leaves the name as an empty string.
            if (start != null) {
                sectionName = start.getName();
            }
            h.detailSectionName.setText(sectionName);
            h.detailSectionName.setBackgroundColor(ContextCompat.getColor(context, R.color.surface_common_primary_ui2021));
            h.detailSectionName.setTextColor(ContextCompat.getColor(context, R.color.text_common_primary_ui2021));
            break;
        case GOAL:
            Place goal = manager.conditions.getToPlace();
            if (goal != null) {
                sectionName = goal.getName();
            }
            h.detailSectionName.setText(sectionName);
            h.detailSectionName.setBackgroundColor(ContextCompat.getColor(context, R.color.surface_common_primary_ui2021));
            h.detailSectionName.setTextColor(ContextCompat.getColor(context, R.color.text_common_primary_ui2021));
            break;
        case VIA:
            // Zero-based index into the via place list, one less than the number setData picks the
            // icon with. Example: the second VIA entity counts one earlier VIA, so viaIndex is 1
            // and it reads getViaPlaces().get(1).
            int viaIndex = 0;
            for (int i = 0; i < index; i++) {
                if (this.routeSectionEntities.get(i).getSectionType() == RouteSectionEntity.SectionType.VIA) {
                    viaIndex++;
                }
            }
            Place via = (Place) manager.conditions.getViaPlaces().get(viaIndex);
            if (via != null) {
                sectionName = via.getName();
            }
            h.detailSectionName.setText(sectionName);
            h.detailSectionName.setBackgroundColor(ContextCompat.getColor(context, R.color.surface_common_primary_ui2021));
            h.detailSectionName.setTextColor(ContextCompat.getColor(context, R.color.text_common_primary_ui2021));
            break;
        case CAR_TOLLWAY_ENTER:
            // An empty landmark name falls back to the entry1 string. Otherwise the name is
            // inserted into the entry2 format string.
            sectionName = entity.getSectionData().getFromLandmark().getName();
            if (sectionName.isEmpty()) {
                sectionName = ResourceUtils.getString(R.string.car_route_detail_list_entry1);
            } else {
                sectionName = ResourceUtils.getFormattedString(R.string.car_route_detail_list_entry2, sectionName);
            }
            h.detailSectionName.setText(sectionName);
            h.detailSectionName.setBackgroundColor(colorRouteGreen);
            h.detailSectionName.setTextColor(ContextCompat.getColor(context, R.color.text_common_invert_ui2021));
            break;
        case CAR_TOLLWAY_EXIT:
            // Follows the same rule as entries, using the exit1 and exit2 strings.
            sectionName = entity.getSectionData().getFromLandmark().getName();
            if (sectionName.isEmpty()) {
                sectionName = ResourceUtils.getString(R.string.car_route_detail_list_exit1);
            } else {
                sectionName = ResourceUtils.getFormattedString(R.string.car_route_detail_list_exit2, sectionName);
            }
            h.detailSectionName.setText(sectionName);
            h.detailSectionName.setBackgroundColor(colorRouteGreen);
            h.detailSectionName.setTextColor(ContextCompat.getColor(context, R.color.text_common_invert_ui2021));
            break;
        default:
            // Any other key point type shows the raw landmark name in white on green, with no
            // fallback string.
            sectionName = entity.getSectionData().getFromLandmark().getName();
            h.detailSectionName.setText(sectionName);
            h.detailSectionName.setBackgroundColor(colorRouteGreen);
            h.detailSectionName.setTextColor(Color.WHITE);
            break;
        }
    }
}
