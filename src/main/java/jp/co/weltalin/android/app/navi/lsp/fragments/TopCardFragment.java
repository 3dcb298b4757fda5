/*
 * Builds the map top card: it hosts five child fragments in fixed containers, shows a top info
 * area from ConfigModel's config stream, and adds a home-registration area. onViewCreated binds
 * the view, commits the child fragments and creates the TopInfoCardController. Between onStart and
 * onStop the config subscription passes each new ConfigEntity to that controller. Two public
 * methods let other code fade the near-me parts of the children and reach the top-most
 * ContainerFragment.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.databinding.HomeTopCardBindingBase;

import rx.subscriptions.Subscriptions;

import jp.co.weltalin.android.app.navi.lsp.foryou.listcard.ForYouCardListFragment;
import jp.co.weltalin.android.app.navi.lsp.miffy.Miffy;
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity;
import jp.co.weltalin.android.app.navi.lsp.topcard.TopInfoCardController;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.topcard.TopCardViewModel;
import jp.co.weltalin.android.apps.map.R;

import kotlin.Unit;

import rx.Subscription;

public class TopCardFragment extends BaseFragment {

    /**
     * Starts as an empty subscription, so unsubscribeConfig does nothing harmful even if onStart
     * never ran.
     */
    private Subscription configSubscription = Subscriptions.empty();

    private TopCardViewModel topCardViewModel;

    /**
     * Stays null until the Miffy.prepare callback runs initTopCardHomeRegister, which is why
     * onForeground checks it before use.
     */
    private TopCardHomeRegister topCardHomeRegister = null;

    private HomeTopCardBindingBase binding;
    private TopInfoCardController topInfoPresenter;

    // mapfragment取得
    private MapViewFragment getMapViewFragment() {
        // Null when this fragment is not nested in a MapViewFragment; getContainerFragment uses
        // that as its first check.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MapViewFragment) {
            return (MapViewFragment) parentFragment;
        } else {
            return null;
        }
    }

    //topcardfunctionfragment取得
    private TopCardFunctionsFragment getTopCardFunctionsFragment() {
        // Both lookups go through the child fragment manager and the container ids filled in
        // onViewCreated, so they return null until that transaction has been executed.
        return (TopCardFunctionsFragment) getChildFragmentManager().findFragmentById(R.id.topCardFunctionsContainer);
    }

    //top追従マップリスト取得
    private TopThemeMapListFragment getTopThemeMapListFragment() {
        return (TopThemeMapListFragment) getChildFragmentManager().findFragmentById(R.id.theme_map_list_container);
    }

    @Override
    public CustomLoggerManager getCustomLoggerManager() {
        return CustomLoggerManager.getMapTopCustomLogger(getMainActivity());
    }

    @Override
    public SpaceId getHierarchyId() {
        return SpaceId.MapTop;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_top_card, container, false);
    }

    @Override
    public void onForeground() {
        super.onForeground();

        // Each time the visible card returns to the foreground, its root view takes focus and the
        // home button area is reinitialised, if it exists yet.
        if (!isHidden()) {
            View view = getView();
            if (view != null) {
                view.setFocusableInTouchMode(true);
                view.requestFocus();
            }
            if (topCardHomeRegister != null) {
                topCardHomeRegister.initRegisterHomeButton();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed in onStart and released in onStop, so config updates are handled only while
        // the fragment is started.
        configSubscription = ConfigModel.getInstance().getConfigObservable().subscribe(this::onConfigChanged);
    }

    @Override
    public void onUltPageCount() {
        // ここで送信するpageviewはない
    }

    @Override
    public void onStop() {
        unsubscribeConfig();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The controller was built from views of this binding, so it is dropped with the view;
        // onConfigChanged skips binding while it is null.
        topInfoPresenter = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.binding = DataBindingUtil.bind(view);
        topCardViewModel = new ViewModelProvider(getActivity()).get(TopCardViewModel.class);
        binding.container.setVisibility(View.VISIBLE);

        // replace is used for every container, so a recreated view gets fresh child fragments
        // rather than new ones added beside old ones.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.topCardFunctionsContainer, new TopCardFunctionsFragment())
                .replace(R.id.for_you_container, new ForYouCardListFragment())
                .replace(R.id.theme_map_list_container, new TopThemeMapListFragment())
                .replace(R.id.pickup_theme_container, new TopPickupThemeFragment())
                .replace(R.id.massThemeMapListContainer, new MassThemeMapTopCardListFragment())
                .commit();

        //topinfo表示
        if (topInfoPresenter == null) {
            // Created once per view and cleared in onDestroyView.
            topInfoPresenter = new TopInfoCardController(getMainActivity(), binding.topInfoLayout, binding.topInfoDivider);
        }

        // Miffy.prepare takes a Kotlin function, so the lambda returns Unit.INSTANCE; the home
        // register is created only when this callback runs.
        Miffy.prepare(() -> {
            initTopCardHomeRegister();
            return Unit.INSTANCE;
        });
    }

    @SuppressWarnings("SameParameterValue")
    public void setNearMeContainerLayoutInvisibleRate(double rate) {
        TopCardFunctionsFragment fragment = getTopCardFunctionsFragment();
        // The functions fragment is used without a null check, so this must be called only after
        // the child transaction has run; the theme map list is skipped when absent.
        fragment.setBottomSheetMeContainerLayoutInvisibleRate(rate, fragment.getViewTotalCount());
        // 現在地マップリストのフェード処理
        TopThemeMapListFragment f = getTopThemeMapListFragment();
        if (f != null) {
            f.setNearMeContainerLayoutInvisibleRate(rate);
        }
    }

    // Home登録ボタン領域表示
    private void initTopCardHomeRegister() {
        // Skips creation when the fragment is no longer attached to a MainActivity, leaving
        // topCardHomeRegister null.
        if (getMainActivity() == null) {
            return;
        }
        topCardHomeRegister = new TopCardHomeRegister(this, binding.registerHomeView, getCustomLoggerManager());
    }

    private void onConfigChanged(ConfigEntity config) {
        if (config == null) {
            return;
        }
        if (topInfoPresenter != null) {
            topInfoPresenter.bindTopInfo(config, getCustomLoggerManager());
        }
    }

    private void unsubscribeConfig() {
        if (configSubscription != null
                && !configSubscription.isUnsubscribed()) {
            configSubscription.unsubscribe();
        }
    }

    public ContainerFragment getContainerFragment() {
        // Returns null unless this card sits in a MapViewFragment and the top-most fragment on
        // screen is a ContainerFragment.
        if (getMapViewFragment() == null) return null;
        // 画面上の頂点のフラグメントをとる
        Fragment topFragment = getLastFragmentOnTopView();
        if (topFragment instanceof ContainerFragment) {
            return (ContainerFragment) topFragment;
        } else {
            return null;
        }
    }
}
