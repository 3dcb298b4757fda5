/*
 * Keeps a set of favorite controls in step with the favorite state of one POI or one event, and
 * sends the server calls that load, register or delete that favorite. The controls are a floating
 * button, a menu item, a clickable view, an icon, a label and any added text views. Callers attach
 * views and the target entity through the chained setters, then call bind, which refreshes state
 * and installs guarded click listeners. A click goes through handleFavoriteAction, which picks
 * delete or register from isFavorite. Every load, post or delete result ends in
 * updateFavoriteState, which repaints all attached views, and successful posts and deletes also
 * publish a FavoriteResult that onFavoriteChanged can apply.
 */
package jp.co.weltalin.android.app.navi.lsp.views.viewBinder;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import analytics2.ClickTracker;
import analytics2.EventTracker;
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication;
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.PlaceDetailShow;
import jp.co.weltalin.android.app.navi.lsp.events.SearchResultEvent;
import jp.co.weltalin.android.app.navi.lsp.exceptions.YConnectNoLoginException;
import jp.co.weltalin.android.app.navi.lsp.favorite.LoginSubscriber;
import jp.co.weltalin.android.app.navi.lsp.models.FavoriteModel;
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.content.EventEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.FavoriteGetEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.KeepEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoritePostOrDelete.FavoritePostOrDeleteOrPutEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.app.navi.lsp.utils.ToastMessages;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.CountViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LiveEventViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiListViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.tooltip.ToolTipStepViewModel;
import jp.co.weltalin.android.app.navi.lsp.views.listeners.AnimationListenerAdapter;
import jp.co.weltalin.android.apps.map.R;

import org.greenrobot.eventbus.EventBus;

import kotlin.Unit;

import app.model2.Place2;

import app.poi.PoiResultKt;

import app.favorite.FavoriteRecommendStore;

import app.result.FavoriteResult;

import rx.Single;

import rx.Subscription;

import app.ui.toolbar.ToolbarIconController;

public class FavoriteButtonsBinder implements DefaultLifecycleObserver {

    /**
     * Set only when registration is requested while logged out, and unsubscribed when the login
     * result arrives and in onDestroy.
     */
    @Nullable
    private Subscription pendingSubscription;

    /**
     * Decides which target, poiResult or eventEntity, each request and event uses; for any other
     * type, loadFavorite, postFavoriteEvent and onFavoriteChanged return without acting.
     */
    @NonNull
    private final FavoriteModel.FavoriteListType listType;

    @Nullable
    private FloatingActionButton favoriteButton;

    /**
     * Target for the POI list type; the setters copy the current keep into it, and a non-favorite
     * repaint with text views attached clears its keep.
     */
    @Nullable
    private PoiResultEntity poiResult;

    @Nullable
    private EventEntity eventEntity;

    /**
     * Its count is set to keepId after each load, whether it succeeds or fails, when keepId is
     * non-null.
     */
    @Nullable
    private CountViewModel badgeViewModel;

    /**
     * Non-null when the place is known to be kept: it comes from the constructor or is built from
     * the first loaded item, and an empty load result clears it.
     */
    @Nullable
    private KeepEntity keep;

    private final FragmentActivity activity;

    @NonNull
    private final LifecycleOwner lifecycleOwner;

    /**
     * Becomes true once any load request ends, with success or error, through doAfterTerminate.
     */
    private boolean keepLoaded;
    /**
     * Controls whether the button and menu item are shown and whether the controls are clickable;
     * it stays false until a keep is given or a load ends.
     */
    private boolean enabled;
    /**
     * Decides whether a click deletes (true) or registers (false).
     */
    private boolean isFavorite;

    @Nullable
    private LiveEventViewModel favoriteViewModel;
    @Nullable
    private ToolTipStepViewModel tooltipViewModel;

    @Nullable
    private ToolbarIconController accessCondition;

    @Nullable
    private EventTracker analytics;

    @Nullable
    private View balloonView;

    @Nullable
    private MenuItem favoriteMenuItem;

    @Nullable
    private TextView favoriteLabel;

    @Nullable
    private ImageView favoriteIcon;

    @Nullable
    private View favoriteView;

    /**
     * Holds the id of the target clicked through favoriteView: the event id or the POI gid.
     */
    @Nullable
    private String favoriteId;

    @Nullable
    private ClickTracker ultTracker;

    /**
     * Extra views whose text switches between the display name and the plain name of poiResult.
     */
    @NonNull
    private Set<TextView> textViews = new HashSet<>();

    /**
     * Taken from the constructor's count and pushed into the badge count after each load.
     */
    private final Integer keepId;

    private FavoriteRecommendStore balloonTracker = new FavoriteRecommendStore();

    /**
     * Fetched lazily on the first load that returns items.
     */
    @Nullable
    private PoiListViewModel keepListViewModel;

    /**
     * With a non-null keep, the binder starts out loaded, enabled and favorite, so refreshState
     * paints the favorite state without a server call; otherwise all three flags stay false until
     * loadFavorite ends.
     */
    public FavoriteButtonsBinder(@NonNull final FavoriteModel.FavoriteListType listType, @NonNull final FragmentActivity activity, @Nullable KeepEntity keep, @NonNull final LifecycleOwner lifecycleOwner, Integer count) {
        super();
        this.listType = listType;
        this.keep = keep;
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        keepId = count;
        if (keep != null) {
            // A given keep means the place is already a loaded favorite
            isFavorite = true;
            keepLoaded = true;
            enabled = true;
        }
        favoriteViewModel = ViewModelProviders.of(activity).get(LiveEventViewModel.class);
        tooltipViewModel = ViewModelProviders.of(activity).get(ToolTipStepViewModel.class);

        // Registering as an observer is what makes onDestroy run, which releases any login
        // subscription still pending.
        lifecycleOwner.getLifecycle().addObserver(this);

        badgeViewModel = ViewModelProviders.of(activity).get(CountViewModel.class);
    }

    /**
     * Builds the delete request for the current list type. When the target entity is missing, no
     * request is sent and the guard is unlocked at once, so the control can be clicked again.
     */
    private void deleteFavorite(@NonNull final ClickListenerUtils.ClickGuard guard) {
        final Single<FavoritePostOrDeleteOrPutEntity> request;
        switch (listType) {
            case POI:
                if (this.poiResult == null) {
                    request = null;
                } else {
                    request = FavoriteModel.getInstance().deletePoi(this.activity, this.poiResult, this.poiResult.getFavoriteQueryType(), this.poiResult.getFavoriteQueryTypeKey());
                }
                break;
            case EVENT:
                if (eventEntity == null) {
                    request = null;
                } else {
                    request = FavoriteModel.getInstance().deleteEvent(this.activity, eventEntity, eventEntity.getFavoriteQueryType(), eventEntity.getFavoriteQueryTypeKey());
                }
                break;
            default:
                request = null;
                break;
        }
        if (request == null) {
            guard.unlock();
            return;
        }

        // doAfterTerminate unlocks the guard after either success or error, so the control stays
        // guarded only while the request is in flight.
        request
                .doAfterTerminate(guard::unlock)
                .subscribe(entity -> onDeleteSuccess(entity)
                        , error -> onDeleteError(error));
    }

    /**
     * Writes GONE into the activity-scoped step value; observers of that value decide what hiding
     * means.
     */
    private void hideTooltip() {
        tooltipViewModel.getStep().setValue(View.GONE);
    }

    /**
     * Acts only for POI places whose type is not ADDRESS. If the stored step is not 1, the tooltip
     * shows at once. If it is 1, a logged-in user whose place is not a favorite triggers a
     * one-page fetch of POI favorites, and the tooltip shows only when the total is 0. The step is
     * then written as 1, so every later call takes the second branch.
     */
    private void showFavoriteTutorial() {
        if (null == poiResult) {
            return;
        }

        if (FavoriteModel.FavoriteListType.POI == listType &&
                false == PlaceResultType.ADDRESS.equals(PlaceResultType.getFromTypeString(poiResult.getType()))) {
            if ((int) StorageManager.readValue(PlaceDetailShow.STEP) != 1) {
                showTooltip();
            } else if (isLoggedIn() && !isFavorite) {
                FavoriteModel.getInstance().fetchPage(activity, new FavoriteModel.FavoriteQuery.FavoriteQueryBuilder(FavoriteModel.FavoriteListType.POI).build(), 1)
                    .subscribe(
                        response -> onCheckCount(response), AppLogger2::logThrowable);
            }
        }
        // Repeats the same POI and non-address test, so the step is stored only in the case that
        // could show the tooltip.
        if (listType == FavoriteModel.FavoriteListType.POI && false == PlaceResultType.ADDRESS.equals(PlaceResultType.getFromTypeString(poiResult.getType()))) {
            StorageManager.write(PlaceDetailShow.STEP, 1);
        }
    }

    /**
     * Applies the enabled flag first. If nothing has loaded yet and there is neither a keep nor a
     * favorite flag, it loads without registering; with a keep or the favorite flag it paints the
     * favorite state; once loaded, it repaints isFavorite as it stands. For example, a binder
     * built with a keep goes to updateFavoriteState(true).
     */
    private void refreshState() {
        updateButtonsState();
        if (keepLoaded == false) {
            if (keep == null && !isFavorite) {
                // キープが無い場合は状態を確認するためにとりあえずロードに行く
                loadFavorite(false);
            } else {
                updateFavoriteState(true);
            }
        } else {
            updateFavoriteState(isFavorite);
        }
    }

    private boolean isLoggedIn() {
        return YConnectModel.getInstance().isLoggedIn(MainApplication.getInstance().getApplicationContext());
    }


    private void onDeleteSuccess(final FavoritePostOrDeleteOrPutEntity model) {
        updateFavoriteState(false);
        postFavoriteEvent(false);
    }

    private void onDeleteError(final Throwable error) {
        AppLogger2.logThrowable(error);
        ToastMessages.showServerErrorDialog(activity);
    }

    /**
     * A total of 0 means the user has no POI favorites yet, which is the only case where the
     * tooltip is offered after the first step.
     */
    private void onCheckCount(final FavoriteGetEntity favoriteGetEntity) {
        if (favoriteGetEntity.getResultInfo().getTotal() == 0) {
            showTooltip();
        }
    }

    /**
     * Unlocks while tolerating a null guard, because registration started by a load has no click
     * guard.
     */
    private static void invokeCallback(final @Nullable ClickListenerUtils.ClickGuard guard) {
        if (guard != null) {
            guard.unlock();
        }
    }

    private void onPostSuccess(FavoritePostOrDeleteOrPutEntity entity) {
        updateFavoriteState(true);
        postFavoriteEvent(true);
    }

    /**
     * A YConnectNoLoginException is logged without an error dialog; registration after login is
     * handled through pendingSubscription instead.
     */
    private void onPostError(Throwable error) {
        AppLogger2.logThrowable(error);
        if (!(error instanceof YConnectNoLoginException)) {
            ToastMessages.showServerErrorDialog(activity);
        }
    }

    /**
     * Login callback returning Unit for the Kotlin subscriber. On a successful login it retries
     * registration with the same guard, then ends the subscription so this request reacts only to
     * the first result.
     */
    private Unit onLoginResult(@Nullable final ClickListenerUtils.ClickGuard guard, Boolean result) {
        if (result) {
            registerFavorite(guard);
        }
        pendingSubscription.unsubscribe();
        return Unit.INSTANCE;
    }

    /**
     * Hides the tooltip, starts the delete or register action, then sends the ULT click with the
     * fixed labels used by all three click handlers.
     */
    private void onFabClick(View v, @NonNull ClickListenerUtils.ClickGuard guard) {
        hideTooltip();
        handleFavoriteAction(guard);
        if (ultTracker != null) {
            ultTracker.sendUltClick("fav", "favbtn", 0);
        }
    }

    /**
     * Same flow as the floating button, for the toolbar menu item.
     */
    private boolean onMenuItemClick(@NonNull final MenuItem item, @NonNull final ClickListenerUtils.ClickGuard guard) {
        hideTooltip();
        handleFavoriteAction(guard);
        if (ultTracker != null) {
            ultTracker.sendUltClick("fav", "favbtn", 0);
        }
        return false;
    }

    /**
     * Besides the usual flow, records which target was clicked in favoriteId: the event id for
     * events and the POI gid otherwise.
     */
    private void onViewClick(View view, @NonNull ClickListenerUtils.ClickGuard guard) {
        hideTooltip();
        handleFavoriteAction(guard);

        if (listType == FavoriteModel.FavoriteListType.EVENT) {
            favoriteId = eventEntity.getId();
        } else {
            favoriteId = poiResult.getGid();
        }

        if (ultTracker != null) {
            ultTracker.sendUltClick("fav", "favbtn", 0);
        }
    }

    /**
     * Stops the balloon animation, hides the balloon and drops this gid's recommendation from the
     * tracker.
     */
    private void onBalloonClick(@NonNull final View view) {
        view.clearAnimation();
        view.setVisibility(View.GONE);

        balloonTracker.removeRecommend(poiResult.getGid());
    }

    /**
     * Runs through doAfterTerminate, so it is called after both success and error.
     */
    private void markKeepLoaded() {
        keepLoaded = true;
    }

    /**
     * Enables the controls first. When items come back, a missing keep is built from the first
     * item's name and copied to poiResult, and the current POI list is pushed back into the render
     * data so lists redraw. With no items, the keep is cleared. The favorite state itself comes
     * from hasFavoriteItem, not from the item count.
     */
    private void onFavoriteLoaded(final boolean register, final FavoriteGetEntity model) {
        enabled = true;
        //キープできている
        if (model.getItemEntity().size() > 0) {
            if (keep == null) {
                keep = KeepEntity.create(new Place2(), model.getItemEntity().get(0).getName());
            }
            if (poiResult != null) {
                poiResult.setKeep(keep);
            }
            if (keepListViewModel == null) {
                keepListViewModel = ViewModelProviders.of(activity).get(PoiListViewModel.class);
            }
            List<PoiResultEntity> oldData = keepListViewModel.getPoiList().getValue();
            if (oldData != null) {
                keepListViewModel.getRenderLiveData().setValue(oldData);
            }
        } else {
            keep = null ;
            if (poiResult != null) {
                poiResult.setKeep(null);
            }
        }
        updateFavoriteState(model.getResultInfo().hasFavoriteItem());
        if (this.keepId != null) {
            badgeViewModel.getCount().setValue(this.keepId);
        }
        // isFavorite here is the value updateFavoriteState just set, so a load that asks for
        // registration only registers when the server reports no favorite; it passes a null guard.
        if (register && !isFavorite) {
            requestRegister(null);
        }
    }

    /**
     * On error the controls are still enabled and shown as not favorite, so the user can try to
     * register.
     */
    private void onLoadError(final Throwable error) {
        AppLogger2.logThrowable(error);
        enabled = true;
        updateFavoriteState(false);
        if (this.keepId != null) {
            badgeViewModel.getCount().setValue(this.keepId);
        }
    }

    /**
     * Builds the create request for the current list type from the matching target entity.
     */
    private void registerFavorite(@Nullable final ClickListenerUtils.ClickGuard guard) {
        final Single<FavoritePostOrDeleteOrPutEntity> call;
        switch (listType) {
            case POI:
                if (poiResult != null) {
                    call = FavoriteModel.getInstance().createPoiFavorite(activity, poiResult);
                } else {
                    call = null;
                }
                break;
            case EVENT:
                if (eventEntity != null) {
                    call = FavoriteModel.getInstance().createEventFavorite(activity, eventEntity);
                } else {
                    call = null;
                }
                break;
            default:
                call = null;
                break;
        }
        if (call == null && guard != null) {
            guard.unlock();
            return;
        }

        // The guard, which may be null, is unlocked through invokeCallback after either outcome.
        call
                .doAfterTerminate(() -> invokeCallback(guard))
                .subscribe(entity -> onPostSuccess(entity), error -> onPostError(error));
    }

    /**
     * When logged out, it subscribes to the login result before trying, so a later successful
     * login runs registration again. The first attempt is made either way, and onPostError logs a
     * YConnectNoLoginException without a dialog.
     */
    private void requestRegister(@Nullable final ClickListenerUtils.ClickGuard guard) {
        if (!YConnectModel.getInstance().isLoggedIn(activity)) {
            pendingSubscription = LoginSubscriber.INSTANCE.subscribeLogin(result -> onLoginResult(guard, result));
        }

        registerFavorite(guard);
    }

    /**
     * Only views attached before this runs get listeners. Each handler receives the guard and must
     * see that it is unlocked, either directly or when its request ends.
     */
    @NonNull
    private FavoriteButtonsBinder bindClickListeners() {
        if (favoriteButton != null) {
            ClickListenerUtils.setGuardedClickListener(this.favoriteButton, this::onFabClick);
        }
        if (favoriteMenuItem != null) {
            ClickListenerUtils.setGuardedMenuClickListener(this.favoriteMenuItem, this::onMenuItemClick);
        }
        if (null != favoriteView) {
            ClickListenerUtils.setGuardedClickListener(this.favoriteView, this::onViewClick);
        }

        return this;
    }

    /**
     * The floating button is shown and clickable only when enabled. The menu item is also hidden
     * and disabled while accessCondition reports dark mode. favoriteView only has its clickability
     * changed.
     */
    @NonNull
    private FavoriteButtonsBinder updateButtonsState() {
        if (favoriteButton != null) {
            if (enabled) {
                favoriteButton.show();
            } else {
                favoriteButton.hide();
            }
            favoriteButton.setClickable(enabled);
        }
        if (favoriteMenuItem != null) {
            final boolean enabled = this.enabled && !(accessCondition != null && accessCondition.isDarkMode());
            favoriteMenuItem.setVisible(enabled);
            favoriteMenuItem.setEnabled(enabled);
        }
        if (null != favoriteView) {
            favoriteView.setClickable(this.enabled);
        }

        return this;
    }

    private void showTooltip() {
        tooltipViewModel.getStep().setValue(View.VISIBLE);
    }

    /**
     * When offline, it shows the error dialog, unlocks and stops. Otherwise it logs the analytics
     * "ope" value: "logout" whenever the user is logged out, otherwise "del" when already a
     * favorite and "reg" when not. It then deletes or registers.
     */
    private void handleFavoriteAction(@NonNull final ClickListenerUtils.ClickGuard guard) {
        if (!NetworkUtils.isConnected()) {
            ToastMessages.showServerErrorDialog(activity);
            guard.unlock();
            return;
        }
        if (analytics != null) {
            HashMap<String, String> dimension = new HashMap<>();
            dimension.put("ope", isLoggedIn() ? isFavorite ? "del" : "reg" : "logout");
            dimension.put("card", "off");
            analytics.onEvent("favact", dimension);
        }
        if (isFavorite) {
            deleteFavorite(guard);
        } else {
            requestRegister(guard);
        }
    }

    /**
     * Reads the query type and key from the target that matches listType and publishes them with
     * the new state.
     */
    private void postFavoriteEvent(final boolean isFavorite) {
        String queryType;
        String queryTypeKey;
        switch (listType) {
            case POI:
                queryType = poiResult.getFavoriteQueryType();
                queryTypeKey = poiResult.getFavoriteQueryTypeKey();
                break;
            case EVENT:
                queryType = eventEntity.getFavoriteQueryType();
                queryTypeKey = eventEntity.getFavoriteQueryTypeKey();
                break;
            default:
                return;
        }
        // The posted result never carries null values.
        if (queryType == null) queryType = "";
        if (queryTypeKey == null) queryTypeKey = "";

        // The view model comes from the activity, so any observer in the same activity receives
        // this result.
        favoriteViewModel.getEvents().setValue(new FavoriteResult(queryType, queryTypeKey, isFavorite, listType, false));
    }

    /**
     * Null until favoriteView is clicked, and again after clearFavoriteId.
     */
    public String getFavoriteId() {
        return favoriteId;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isFavorite() {
        return this.isFavorite;
    }

    /**
     * Call this after the setters: refreshState and bindClickListeners both read the views and
     * target attached at this point.
     */
    @NonNull
    public FavoriteButtonsBinder bind() {
        refreshState();
        bindClickListeners();
        return this;
    }

    public void clearFavoriteId() {
        favoriteId = null;
    }

    /**
     * Read on each updateButtonsState to hide the menu item in dark mode.
     */
    @NonNull
    public FavoriteButtonsBinder setAccessCondition(final ToolbarIconController accessCondition) {
        this.accessCondition = accessCondition;
        return this;
    }

    public FavoriteButtonsBinder setFavoriteView(View favoriteView) {
        this.favoriteView = favoriteView;
        return this;
    }

    /**
     * Copies the current keep into the new entity before storing it.
     */
    @NonNull
    public FavoriteButtonsBinder setEventEntity(EventEntity eventEntity) {
        if (eventEntity != null && keep != null) {
            eventEntity.setKeep(keep);
        }
        this.eventEntity = eventEntity;
        return this;
    }

    @NonNull
    public FavoriteButtonsBinder setFavoriteButton(final FloatingActionButton favoriteButton) {
        this.favoriteButton = favoriteButton;
        return this;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        if (pendingSubscription != null) {
            pendingSubscription.unsubscribe();
        }
    }

    /**
     * Must be set before showBalloonAnimation reaches the point where it shows the balloon.
     */
    public void setBalloonView(View balloonView) {
        this.balloonView = balloonView;
    }

    @NonNull
    public FavoriteButtonsBinder setFavoriteLabel(@NonNull final TextView favoriteLabel) {
        this.favoriteLabel = favoriteLabel;
        return this;
    }

    @NonNull
    public FavoriteButtonsBinder setFavoriteIcon(@NonNull final ImageView favoriteIcon) {
        this.favoriteIcon = favoriteIcon;
        return this;
    }

    @NonNull
    public FavoriteButtonsBinder setFavoriteMenuItem(@NonNull final MenuItem favoriteMenuItem) {
        this.favoriteMenuItem = favoriteMenuItem;
        return this;
    }

    /**
     * Stores the detail's result as the POI target, and a null detail clears it; the current keep
     * is copied into the result first.
     */
    @NonNull
    public FavoriteButtonsBinder setPlaceDetail(final PlaceDetailEntity placeDetail) {
        if (placeDetail != null && keep != null) {
            placeDetail.getResult().setKeep(keep);
        }
        this.poiResult = placeDetail != null ? placeDetail.getResult() : null;
        return this;
    }

    @NonNull
    public FavoriteButtonsBinder setPoiResult(final PoiResultEntity poiResult) {
        if (poiResult != null && keep != null) {
            poiResult.setKeep(keep);
        }
        this.poiResult = poiResult;
        return this;
    }

    /**
     * Central repaint: records the state, then updates every attached view, reapplies
     * enabled/visible rules and posts an update on the EventBus.
     */
    @NonNull
    public FavoriteButtonsBinder updateFavoriteState(final boolean isFavorite) {
        this.isFavorite = isFavorite;

        if (this.favoriteButton != null) {
            // The button is hidden before its drawable is replaced and shown again afterwards.
            this.favoriteButton.hide();
            final Drawable drawable =
                    ContextCompat.getDrawable(
                            this.activity,
                            isFavorite ? R.drawable.ic_favorite_fill_black_24 : R.drawable.ic_favorite_border_black_24);

            drawable.setTint(ContextCompat.getColor(
                    this.activity,
                    isFavorite
                            ? R.color.basic_yellow_ui2021
                            : R.color.text_common_key_ui2021));
            this.favoriteButton.setImageDrawable(drawable);

            this.favoriteButton.show();
            // The tutorial check runs on every repaint, but only when a floating button is
            // attached.
            showFavoriteTutorial();
        }

        if (this.favoriteMenuItem != null) {
            final Drawable drawable =
                    ContextCompat.getDrawable(
                            this.activity,
                            isFavorite ? R.drawable.ic_favorite_fill_black_24 : R.drawable.ic_favorite_border_black_24);

            // The menu item uses a different color from the other views when the place is not a
            // favorite.
            drawable.setTint(ContextCompat.getColor(
                    this.activity,
                    isFavorite ? R.color.basic_yellow_ui2021 : R.color.common_primary_icon));
            this.favoriteMenuItem.setIcon(drawable);
        }

        if (this.favoriteIcon != null) {
            this.favoriteIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                            this.activity,
                            isFavorite ? R.drawable.ic_favorite_fill_black_24 : R.drawable.ic_favorite_border_black_24));

            ImageViewCompat.setImageTintList(this.favoriteIcon, ColorStateList.valueOf(ContextCompat.getColor(this.activity, isFavorite ? R.color.basic_yellow_ui2021 : R.color.text_common_key_ui2021)));
            this.favoriteIcon.setBackground(ContextCompat.getDrawable(this.activity, isFavorite ? R.drawable.bg_favorite_circle_on : R.drawable.bg_favorite_circle_off));
        }

        if (this.favoriteLabel != null) {
            this.favoriteLabel.setVisibility(View.VISIBLE);
            this.favoriteLabel.setText(this.activity.getResources().getText(isFavorite ? R.string.added_favorite : R.string.add_favorite));
            this.favoriteLabel.setTextColor(ContextCompat.getColor(this.activity, isFavorite ? R.color.text_common_primary_ui2021 : R.color.text_common_key_ui2021));
        }

        // A favorite shows the display name from PoiResultKt; a non-favorite shows the plain name
        // and also clears the keep on poiResult.
        if (poiResult != null && !textViews.isEmpty()) {
            final String text;
            if (isFavorite) {
                text = PoiResultKt.getDisplayName(poiResult);
            } else {
                text = poiResult.getName();
                poiResult.setKeep(null);
            }
            for (final TextView favoriteLabel : textViews) {
                favoriteLabel.setText(text);
            }
        }
        updateButtonsState();

        // Posted on every call, including repaints triggered by onFavoriteChanged.
        EventBus.getDefault().post(SearchResultEvent.createUpdatePoiFavorite());

        return this;
    }

    public void setUltTracker(@Nullable final ClickTracker ultTracker) {
        this.ultTracker = ultTracker;
    }

    public void setAnalytics(@Nullable final EventTracker analytics) {
        this.analytics = analytics;
    }

    /**
     * True only for a logged-in user whose place is loaded or enabled and not yet a favorite.
     */
    public boolean canRegister() {
        return isLoggedIn() && enabled && !isFavorite();
    }

    /**
     * Returns false without showing anything when the controls are disabled, the place is already
     * a favorite, there is no POI, or the tracker returns false for this gid and the given int.
     * Otherwise it starts the balloon animation, whose start removes the gid's recommendation and
     * whose end hides the balloon, and returns true.
     */
    public boolean showBalloonAnimation(final int favoriteView) {
        if (!this.enabled) {
            return false;
        }

        if (isFavorite) {
            return false;
        }

        if (poiResult == null) {
            return false;
        }

        if (!balloonTracker.isRecommendLimited(poiResult.getGid(), favoriteView)) {
            return false;
        }

        balloonView.setVisibility(View.VISIBLE);

        final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.poi_favorite_balloon_animation);
        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                balloonView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(final Animation animation) {
                balloonTracker.removeRecommend(poiResult.getGid());
                balloonView.setVisibility(View.VISIBLE);
            }
        });

        balloonView.setOnClickListener(this::onBalloonClick);
        balloonView.startAnimation(animation);
        return true;
    }

    /**
     * The register flag is passed on to onFavoriteLoaded. When no target fits the list type,
     * nothing is requested, and keepLoaded and enabled stay as they were.
     */
    public void loadFavorite(final boolean register) {
        final Single<FavoriteGetEntity> call;
        switch (this.listType) {
            case POI:
                if (this.poiResult != null) {
                    call = FavoriteModel.getInstance().fetchPoiDetail(this.activity, this.poiResult);
                } else {
                    call = null;
                }
                break;
            case EVENT:
                if (this.eventEntity != null) {
                    call = FavoriteModel.getInstance().fetchEventDetail(this.activity, this.eventEntity);
                } else {
                    call = null;
                }
                break;
            default:
                return;
        }
        if (call == null) {
            return;
        }

        // keepLoaded becomes true after either outcome, so refreshState does not load again.
        call
                .doAfterTerminate(this::markKeepLoaded)
                .subscribe(entity -> onFavoriteLoaded(register, entity)
                        , error -> onLoadError(error));
    }

    /**
     * Kept in a set, so adding the same view again does nothing.
     */
    public void addTextView(final TextView view) {
        this.textViews.add(view);
    }

    /**
     * Ignores results for another list type, and results whose query type or key differ from this
     * target's; a matching result only repaints. The values published by postFavoriteEvent are
     * never null, so the equals calls in this method are safe on them.
     */
    public void onFavoriteChanged(final FavoriteResult result) {
        if (!this.listType.equals(result.getType())) {
            return;
        }

        final String queryType = result.getFavoriteQueryType();
        final String queryTypeKey = result.getFavoriteQueryTypeKey();

        switch (this.listType) {
            case POI:
                if (!queryType.equals(poiResult.getFavoriteQueryType())
                        || !queryTypeKey.equals(poiResult.getFavoriteQueryTypeKey())) {
                    return;
                }
                break;
            case EVENT:
                if (!queryType.equals(eventEntity.getFavoriteQueryType())
                        || !queryTypeKey.equals(eventEntity.getFavoriteQueryTypeKey())) {
                    return;
                }
                break;
            default:
                return;
        }

        updateFavoriteState(result.isFavorite());
    }

}
