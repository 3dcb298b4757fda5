/*
 * Fills the view holders of a place-detail screen from the screen's module list and place detail.
 * The constructor reads the place's gid, name and share URL from the detail result, and every
 * binder reuses them. Some bind methods build rows themselves: tags, transit, diainfo, time and
 * header. The others create a helper section or binder on each call and hand it the shared
 * activity, ult and logger manager. Methods that get only a holder look up their contents by
 * module type with findContents. The listener and summary info are read when bindMap runs, so
 * their setters must be called before it.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import app.place.detail.GoToCampaigns;
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType;
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment;
import jp.co.weltalin.android.app.navi.lsp.gotocampaign.GoToCampaignType;
import jp.co.weltalin.android.app.navi.lsp.intent.IntentLauncher;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ContentsEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.DepartureEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.DiainfoEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.DirectionEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ShareEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.TagEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.TransitEntity;
import jp.co.weltalin.android.app.navi.lsp.placedetail.PlaceDetailUlt;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;
import jp.co.weltalin.android.app.navi.lsp.utils.ColorParser;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.HtmlUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.C19Municipality001Holder;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.C19MunicipalityBinder;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.CongestionBinder;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.CopyrightBinder;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.CopyrightHolder;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Description001Holder;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.DescriptionSection;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.EvInfoSection;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Ev001Holder;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Function001Builder;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Function001Holder;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Image001Holder;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.ImageSection;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Info001Holder;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Jam003Holder;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Map001Holder;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.MapModuleBinder;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.MdataSection;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Notification001Holder;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.NotificationSection;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.PlaceInfoRowBinder;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.PlaceOwner001Holder;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.PlaceOwnerSection;
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ItemClickListener;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

import org.apache.commons.lang.StringUtils;

public class PlaceDetailModuleBinder {
    private final MainActivity activity;
    private final String gid;
    private final PlaceDetailEntity placeDetail;
    /**
     * Set to true by the first bindJam call and never reset in this class, so later bindJam calls
     * on the same instance do nothing, whatever holder they pass.
     */
    private boolean jam003Bound;
    /**
     * Not final. It is filled by setListener and only read by bindMap, so it stays null there
     * unless setListener was called first.
     */
    private ItemClickListener listener;
    private final List<ModuleEntity> modules;
    private final String placeName;
    private final PlaceResultType resultType;
    /**
     * Filled by setSummaryInfo and read only by bindMap; null until that setter runs.
     */
    private RouteSearchManager.SummaryInfo summaryInfo;
    /**
     * Null when the place result has no share entity; PlaceInfoRowBinder gets it as is.
     */
    private final String shareUrl;
    private final CustomLoggerManager loggerManager;
    private final PlaceDetailUlt ult;
    private final BaseFragment fragment;
    private final Context context;

    /**
     * The place detail and its result must be non-null, since the gid, name and share entity are
     * read from them right away. The context is the activity's base context and is used to inflate
     * every row this class builds.
     */
    public PlaceDetailModuleBinder(MainActivity activity, List<ModuleEntity> moduleEntities, PlaceDetailUlt placeDetailUlt, CustomLoggerManager loggerManager, PlaceResultType resultType, BaseFragment fragment, PlaceDetailEntity placeDetail) {
        this.activity = activity;
        this.context = this.activity.getBaseContext();
        this.modules = moduleEntities;
        this.fragment = fragment;
        this.gid = placeDetail.getResult().getGid();
        this.placeName = placeDetail.getResult().getName();
        this.ult = placeDetailUlt;
        this.loggerManager = loggerManager;
        ShareEntity shareEntity = placeDetail.getResult().getShare();
        if (shareEntity != null) {
            this.shareUrl = shareEntity.getUrl();
        } else {
            this.shareUrl = null;
        }
        this.resultType = resultType;
        this.placeDetail = placeDetail;
    }

    private ContentsEntity findContents(PlaceDetailModule placeDetailModule) {
        for (ModuleEntity ent : this.modules) {
            // equals is called on the module's type, so each module scanned must have a non-null
            // type.
            if (ent.getType().equals(placeDetailModule.type)) {
                return ent.getContents();
            }
        }
        return null;
    }

    /**
     * Only the first call builds congestion data, so a later call with another holder or point
     * label leaves that holder unbound.
     */
    public void bindJam(Jam003Holder jam003Holder, String pointLabel) {
        if (!this.jam003Bound) {
            new CongestionBinder(this.activity).bindCongestion(jam003Holder, pointLabel);
            this.jam003Bound = true;
        }
    }

    /**
     * Each tag inflates a new item and appends it. The tag parent is cleared first, like the
     * transit and diainfo lists. Each tag's style must be non-null, since its text and background
     * colors are read from it.
     */
    public void bindTags(Tag001Holder holder, ModuleEntity moduleEntity) {
        holder.getTagParent().removeAllViews();
        for (TagEntity ent : moduleEntity.getContents().getTags()) {
            View view = View.inflate(this.context, R.layout.poi_module_tag_001_item, null);
            TextView text = (TextView) view.findViewById(R.id.poi_text_tag001);
            text.setText(ent.getText());
            text.setTextColor(ColorParser.parseColor(ent.getStyle().getText()).intValue());
            ImageView image = (ImageView) view.findViewById(R.id.poi_image_tag001);
            ((GradientDrawable) ((LinearLayout) view.findViewById(R.id.poi_item_tag001)).getBackground()).setColor(ColorParser.parseColor(ent.getStyle().getBackground()).intValue());
            // The icon is set only when it has a non-blank name; otherwise the image view keeps
            // what the item layout gives it.
            if (ent.getIcon() != null && StringUtils.isNotBlank(ent.getIcon().getName())) {
                ResourceUtils.setDrawableByName(image, ent.getIcon().getName());
            }
            holder.getTagParent().addView(view);
        }
    }

    public void bindFeedback(Feedback001Holder holder, ModuleEntity moduleEntity, boolean showProtoReportButton) {
        // The feedback binder is built on every call. It gets the active flag that GoToCampaigns
        // computes from the result's supplements entity, plus whether to show the report button.
        FeedbackBinder feedbackBinder = new FeedbackBinder(this.fragment, this.activity, GoToCampaigns.isPoiStatusActive(this.placeDetail.getResult().getSupplementsEntity()), this.gid, this.placeName, this.ult, this.loggerManager, showProtoReportButton);
        feedbackBinder.bindFeedback(holder, moduleEntity.getContents());
    }

    public void bindCopyright(CopyrightHolder holder) {
        CopyrightBinder copyrightBinder = new CopyrightBinder(this.activity, this.ult, this.loggerManager);
        copyrightBinder.bind(holder, findContents(PlaceDetailModule.COPYRIGHT));
    }

    public void bindMunicipality(C19Municipality001Holder holder) {
        C19MunicipalityBinder c19MunicipalityBinder = new C19MunicipalityBinder(this.activity);
        // Same lookup pattern: the contents of the first C19 municipality module, or null, go to a
        // new binder together with the logger manager.
        c19MunicipalityBinder.bind(holder, findContents(PlaceDetailModule.C19_MUNICIPALITY001), this.loggerManager);
    }

    public void bindPlaceOwner(PlaceOwner001Holder holder) {
        PlaceOwnerSection placeOwnerSection = new PlaceOwnerSection(this.activity, this.ult, this.loggerManager);
        placeOwnerSection.bind(holder, findContents(PlaceDetailModule.PLACEOWNER001));
    }

    public void bindEv(Ev001Holder holder) {
        EvInfoSection evInfoSection = new EvInfoSection(this.activity);
        evInfoSection.bind(holder, findContents(PlaceDetailModule.EV_001));
    }

    public void bindTimeTable(TimeTable001Holder holder, ModuleEntity moduleEntity) {
        // A new timetable binder is built from the base context on each call, and it gets the
        // whole module rather than just its contents.
        TimetableBinder timetableBinder = new TimetableBinder(this.context);
        timetableBinder.bind(holder, moduleEntity);
    }

    public void bindFunction(Function001Holder holder, ModuleEntity moduleEntity, GoToCampaignType goToCampaignType, String text) {
        Function001Builder builder = new Function001Builder(this.activity, this.context, this.fragment, this.ult, this.loggerManager, this.placeName);
        // The campaign type and text come from the caller and go to the builder unchanged with the
        // module's contents.
        builder.bind(holder, moduleEntity.getContents(), goToCampaignType, text);
    }

    public void bindInfo(Info001Holder holder, ModuleEntity moduleEntity) {
        // The info row also needs the title and tag modules, so their contents are fetched from
        // the full module list. Either may be null if that module is absent.
        ContentsEntity titleContents = findContents(PlaceDetailModule.TITLE_001);
        ContentsEntity tagContents = findContents(PlaceDetailModule.TAG_001);
        PlaceInfoRowBinder placeInfoRowBinder = new PlaceInfoRowBinder(this.activity, this.context, this.fragment, this.ult, this.loggerManager, this.resultType, titleContents, tagContents, this.shareUrl);
        placeInfoRowBinder.bind(holder, moduleEntity);
    }

    public void bindMap(Map001Holder holder, ModuleEntity moduleEntity) {
        // The summary info and listener are copied at this moment, so values set after this call
        // do not reach this holder.
        MapModuleBinder binder = new MapModuleBinder(this.activity, this.context, this.ult, this.loggerManager, this.summaryInfo, this.listener);
        binder.bind(holder, moduleEntity);
    }

    public void bindImage(Image001Holder holder, ModuleEntity moduleEntity) {
        ImageSection imageSection = new ImageSection(this.activity, this.ult, this.loggerManager);
        PlaceDetailEntity placeDetailEntity = this.placeDetail;
        // When the place detail is null, no image binding happens and the holder keeps its
        // previous content.
        if (placeDetailEntity != null) {
            imageSection.bind(holder, moduleEntity, placeDetailEntity.getResult());
        }
    }

    public void bindTime(Time001Holder holder, ModuleEntity entity) {
        setTimeAndLabel(entity.getContents(), holder.getPoiTime001Text(), holder.getPoiTime001Label());
    }

    public void bindTransit(Transit001Holder holder, ModuleEntity moduleEntity) {
        // The transit list is iterated directly, so it must be non-null.
        List<TransitEntity> transits = moduleEntity.getContents().getTransits();
        // Clearing first keeps a holder that is bound again from getting a second copy of every
        // row.
        holder.getPoiTransitLinearLayout().removeAllViews();
        for (TransitEntity transitEntity : transits) {
            // Builds three levels of rows: each transit row holds one row per direction, and each
            // direction row holds one row per departure. For example, two transits with three
            // directions each and two departures per direction give 2 transit rows, 6 direction
            // rows and 12 departure rows.
            View transitView = View.inflate(this.context, R.layout.transit_time_table_item, null);
            ImageView transitIcon = (ImageView) transitView.findViewById(R.id.icon_train);
            TextView transitName = (TextView) transitView.findViewById(R.id.name);
            LinearLayout directionParent = (LinearLayout) transitView.findViewById(R.id.direction_parent_layout);
            if (transitEntity.getIcon() != null) {
                // Unlike the tag icons, a non-null icon is used even when its name is blank, and
                // that name goes straight to setDrawableByName.
                ResourceUtils.setDrawableByName(transitIcon, transitEntity.getIcon().getName());
            } else {
                // A missing icon or name is set GONE, so it takes no space in the row. The same
                // rule applies to every blank field below.
                transitIcon.setVisibility(View.GONE);
            }
            if (StringUtils.isNotBlank(transitEntity.getName())) {
                transitName.setText(transitEntity.getName());
            } else {
                transitName.setVisibility(View.GONE);
            }
            // The direction and departure lists are iterated without null checks, so the entities
            // must supply lists, even empty ones.
            for (DirectionEntity directionEntity : transitEntity.getDirection()) {
                View directionView = View.inflate(this.context, R.layout.transit_time_table_element, null);
                TextView directionName = (TextView) directionView.findViewById(R.id.direction_name);
                LinearLayout directionDepartmentLayout = (LinearLayout) directionView.findViewById(R.id.direction_departure_layout);
                if (StringUtils.isNotBlank(directionEntity.getName())) {
                    // The direction name goes into a formatted string resource instead of being
                    // shown raw; the departure time and source below are handled the same way.
                    directionName.setText(ResourceUtils.getFormattedString(R.string.place_detail_view_inflater_direction, directionEntity.getName()));
                } else {
                    directionName.setVisibility(View.GONE);
                }
                for (DepartureEntity departureEntity : directionEntity.getDeparture()) {
                    View departureView = View.inflate(this.context, R.layout.direction_departure_layout, null);
                    TextView departureTime = (TextView) departureView.findViewById(R.id.departure_time);
                    TextView departureSource = (TextView) departureView.findViewById(R.id.departure_source);
                    TextView departureText = (TextView) departureView.findViewById(R.id.departure_label);
                    if (StringUtils.isNotBlank(departureEntity.getTime())) {
                        departureTime.setText(ResourceUtils.getFormattedString(R.string.place_detail_view_inflater_departure_name, departureEntity.getTime()));
                    } else {
                        departureTime.setVisibility(View.GONE);
                    }
                    if (StringUtils.isNotBlank(departureEntity.getSource())) {
                        departureSource.setText(ResourceUtils.getFormattedString(R.string.place_detail_view_inflater_departure_source, departureEntity.getSource()));
                    } else {
                        departureSource.setVisibility(View.GONE);
                    }
                    if (StringUtils.isNotBlank(departureEntity.getText())) {
                        departureText.setText(departureEntity.getText());
                    } else {
                        departureText.setVisibility(View.GONE);
                    }
                    // Each departure row is attached to its direction row, each direction row to
                    // its transit row, and each finished transit row to the holder. A row is
                    // always built before its parent is added to the screen.
                    directionDepartmentLayout.addView(departureView);
                }
                directionParent.addView(directionView);
            }
            holder.getPoiTransitLinearLayout().addView(transitView);
        }
    }

    public void bindDiainfo(Diainfo001Holder holder, ModuleEntity moduleEntity) {
        List<DiainfoEntity> diainfo = moduleEntity.getContents().getDiainfo();
        // Cleared for the same reason as the transit list, so rebinding replaces the rows instead
        // of appending to them.
        holder.getPoiDiainfoLinearLayout().removeAllViews();
        // Declared final so the click listener below can capture this entity's uri.
        for (final DiainfoEntity diainfoEntity : diainfo) {
            View trainView = View.inflate(this.context, R.layout.transit_delay_item, null);
            ImageView trainIcon = (ImageView) trainView.findViewById(R.id.icon_train);
            TextView trainName = (TextView) trainView.findViewById(R.id.name);
            TextView trainText = (TextView) trainView.findViewById(R.id.label);
            TextView trainDescription = (TextView) trainView.findViewById(R.id.description);
            FrameLayout buttonParent = (FrameLayout) trainView.findViewById(R.id.place_diainfo_001_transit_button_parent);
            LinearLayout button = (LinearLayout) trainView.findViewById(R.id.place_diainfo_001_transit_button);
            if (diainfoEntity.getIcon() != null) {
                ResourceUtils.setDrawableByName(trainIcon, diainfoEntity.getIcon().getName());
            } else {
                trainIcon.setVisibility(View.GONE);
            }
            if (StringUtils.isNotBlank(diainfoEntity.getName())) {
                trainName.setText(diainfoEntity.getName());
            } else {
                trainName.setVisibility(View.GONE);
            }
            // The label is hidden when the entity has no label object or the label's text is
            // blank; otherwise its text is shown.
            if (diainfoEntity.getLabel() == null || !StringUtils.isNotBlank(diainfoEntity.getLabel().getText())) {
                trainText.setVisibility(View.GONE);
            } else {
                trainText.setText(diainfoEntity.getLabel().getText());
            }
            if (StringUtils.isNotBlank(diainfoEntity.getDescription())) {
                trainDescription.setText(diainfoEntity.getDescription());
            } else {
                trainDescription.setVisibility(View.GONE);
            }
            // Only a non-empty uri gets a click handler. Without one, the whole button parent is
            // hidden, so no button is left that does nothing when tapped.
            if (EmptyUtils.isNotEmptyString(diainfoEntity.getUri())) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The captured entity is passed along so that each row opens its own uri.
                        PlaceDetailModuleBinder.this.openDiainfoUri(diainfoEntity, view);
                    }
                });
            } else {
                buttonParent.setVisibility(View.GONE);
            }
            holder.getPoiDiainfoLinearLayout().addView(trainView);
        }
    }

    private void openDiainfoUri(DiainfoEntity diainfoEntity, View view) {
        // A launcher is created on each click from the base context and given the entity's uri to
        // open through openTransitApp.
        new IntentLauncher(this.context).openTransitApp(diainfoEntity.getUri());
    }

    public void bindDescription(Description001Holder holder, ModuleEntity moduleEntity) {
        // This section is built without the activity, ult or logger and gets only the holder and
        // the module.
        DescriptionSection descriptionSection = new DescriptionSection();
        descriptionSection.bind(holder, moduleEntity);
    }

    public void bindNotification(Notification001Holder holder) {
        NotificationSection notificationSection = new NotificationSection(this.activity, this.ult, this.loggerManager);
        // The contents of the first notification module, or null when there is none, are handed to
        // the section.
        notificationSection.bind(holder, findContents(PlaceDetailModule.NOTIFICATION001));
    }

    /**
     * There are three outcomes. Null contents hide the whole item view. An icon name that resolves
     * to a nonzero drawable id sets that image. A zero id hides only the image and leaves the item
     * visible.
     */
    public void bindHeader(Header001Holder holder, ModuleEntity moduleEntity) {
        ContentsEntity contentsEntity = moduleEntity.getContents();
        if (contentsEntity != null) {
            // A zero id is treated as "no drawable for this name". The icon itself is dereferenced
            // without a check, so non-null contents must carry an icon.
            int headerImageRId = ResourceUtils.getDrawableId(contentsEntity.getIcon().getName());
            if (headerImageRId != 0) {
                holder.getHeaderImageView().setImageResource(headerImageRId);
                return;
            } else {
                holder.getHeaderImageView().setVisibility(View.GONE);
                return;
            }
        }
        // Reached only when the module has no contents, because both branches above return.
        holder.itemView.setVisibility(View.GONE);
    }

    public void bindMdata(Mdata001Holder holder) {
        MdataSection mdataSection = new MdataSection(this.activity);
        // Like the other holder-only binders, this one finds its contents by type and may get
        // null.
        mdataSection.bind(holder, findContents(PlaceDetailModule.MDATA_001));
    }

    /**
     * Only makes the time and label views visible and never hides them, so when data is missing
     * they keep the visibility they already had. The contents must be non-null, since both getters
     * are called on them.
     */
    private void setTimeAndLabel(ContentsEntity contentsEntity, TextView timeTextView, TextView timeLabel) {
        if (contentsEntity.getTime() != null) {
            Iterator<String> it = contentsEntity.getTime().iterator();
            boolean next = false;
            // Show the times only if at least one entry is not blank
            while (it.hasNext()) {
                if (StringUtils.isNotBlank(it.next())) {
                    next = true;
                    break;
                }
            }
            // The text is set only when at least one entry is non-blank. For example, ["", " "]
            // sets nothing, while ["10:00", ""] is shown.
            if (next) {
                // All entries are joined with newlines, blank ones included, and then rendered as
                // HTML. So ["10:00", "", "<b>x</b>"] becomes "10:00", an empty line, then x in
                // bold.
                timeTextView.setText(HtmlUtils.toSpanned(StringUtils.join(contentsEntity.getTime(), "\n")));
                timeTextView.setVisibility(View.VISIBLE);
            }
        }
        // A present label is shown with its text, and its style is applied through ViewUtils. The
        // label's style object is passed on as is.
        if (contentsEntity.getLabel() != null) {
            timeLabel.setVisibility(View.VISIBLE);
            timeLabel.setText(contentsEntity.getLabel().getText());
            ViewUtils.applyTextStyle(timeLabel, contentsEntity.getLabel().getStyle());
        }
    }

    /**
     * Must be called before bindMap for clicks in the map module to reach this listener.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before bindMap, which copies this value into its map binder.
     */
    public void setSummaryInfo(RouteSearchManager.SummaryInfo summaryInfo) {
        this.summaryInfo = summaryInfo;
    }
}
