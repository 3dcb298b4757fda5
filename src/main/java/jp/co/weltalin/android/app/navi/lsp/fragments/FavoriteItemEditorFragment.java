/*
 * Lets the user edit the title and memo of one favorite, which is passed in as a serialized
 * container entity in the fragment arguments. open() puts the entity into the Bundle. onCreateView
 * removes the layout branch that does not match the entity type, and onActivityCreated fills in
 * the memo, binds the remaining item view with an editable title, and wires up the save tap and
 * keyboard dismissal. On save, editFavoriteAndFinish compares the trimmed inputs with the stored
 * values and skips the server call when nothing changed. Otherwise it sends an update through
 * FavoriteModel under a progress overlay and closes the screen only on success. Each method
 * re-reads the entity from the Bundle instead of caching it.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.databinding.FavoriteEditorBaseBinding;

import app.favorites.adapters.ContentArticleAdapter;
import app.favorites.adapters.FavoriteItemAdapter;
import app.favorites.adapters.SearchResultAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.models.FavoriteModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.FavoriteItemContainerEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.ItemEntity;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.utils.ProgressInjector;
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.ToastMessages;
import jp.co.weltalin.android.app.navi.lsp.utils.SoftKeyboardUtils;
import jp.co.weltalin.android.app.navi.lsp.views.viewHolder.ContentArticleViewHolder;
import jp.co.weltalin.android.app.navi.lsp.views.viewHolder.FavoriteItemViewHolder;
import jp.co.weltalin.android.app.navi.lsp.views.viewHolder.SearchResultViewHolder;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

import org.apache.commons.lang.StringUtils;

/**
 * お気に入り編集画面。
 */
public class FavoriteItemEditorFragment extends BaseFragment {
    /**
     * The constant's name() is the actual Bundle key string, so open() and
     * getArgumentFavoriteSectionEntity must use the same constant.
     */
    private enum ArgumentsKey {
        FAVORITE_SECTION_ENTITY,
    }

    /**
     * Assigned in onCreateView and used by later lifecycle callbacks and click handlers, so it is
     * null before the view exists.
     */
    private FavoriteEditorBaseBinding binding;

    /**
     * Generic so that either view holder subtype can be passed with its matching adapter. A null
     * item leaves the inflated view unbound. The title is made editable before bind so the flag is
     * already set when the adapter fills the holder.
     */
    private <T extends FavoriteItemViewHolder> void bindItemViewHolder(T viewHolder, ItemEntity item, FavoriteItemAdapter adapter) {
        if (item == null) {
            return;
        }
        adapter.setTitleEditable(true);
        adapter.bind(viewHolder, item);
    }

    /**
     * Called from the messageView tap. It finishes at once when nothing changed, and otherwise
     * finishes only after a successful server update.
     */
    private void editFavoriteAndFinish() {
        FavoriteItemContainerEntity editTarget = getArgumentFavoriteSectionEntity();

        // 前回のお気に入りのタイトルとメモを取得
        String preName = getNameFromFavoriteSection(editTarget);
        String preMemo = getMemoFromFavoriteSection(editTarget);

        // 現在のタイトルとメモを取得
        String newName;
        // Type 2 is bound to the searchInputBar holder in showFavorite, so its title is read from
        // poiName. Other types read articleTitle, which onCreateView keeps for type 4.
        if (getArgumentFavoriteSectionEntity().getType() == 2) {
                newName = binding.searchInputBar.poiName.getText().toString().trim();
        } else {
                newName = binding.searchOption.articleTitle.getText().toString().trim();
        }
        // Trimming means a blank field yields "". For example, with a stored memo of null and an
        // empty field, StringUtils.equals("", null) is false, so the update still runs and sends
        // "".
        String newMemo = binding.searchInput.getText().toString().trim();
        // タイトルやメモの変更がない場合は何もせずにfinish.
        if (StringUtils.equals(preName, newName) && StringUtils.equals(newMemo, preMemo)) {
            finish();
            return;
        }
        // タイトルが空文字列の場合は以前のタイトルを適用
        if (StringUtils.isEmpty(newName)) {
            // This only matters when the memo changed. For example, clearing the title and editing
            // the memo sends the old title with the new memo.
            newName = preName;
        }

        // プログレスバー表示
        ProgressInjector progressInjector = new ProgressInjector.Builder().build(getContext(), binding.progressFrame);
        // タイトルやメモを更新
        subscriptions.add(FavoriteModel.getInstance().updateContainerItem(getActivity(), editTarget, newName, newMemo)
            // 処理開始時にプログレスバー表示
            .doOnSubscribe(progressInjector::show)
            // 処理終了時にプログレスバー非表示
            .doAfterTerminate(() -> progressInjector.hide())
            .subscribe(
                result -> {
                    AppLogger2.logDebug("お気に入り更新完了");
                    // The screen closes only after the server confirms the update.
                    finish();
                },
                throwable -> {
                    // On failure the screen stays open with the typed values, so the user can tap
                    // save again.
                    AppLogger2.logThrowable(throwable);
                    ToastMessages.showServerErrorDialog(getActivity());
                }
            )
        );
    }

    private FavoriteItemContainerEntity getArgumentFavoriteSectionEntity() {
        // Fragments created without open() have no arguments Bundle, and a missing key yields
        // null.
        return (FavoriteItemContainerEntity) getArguments().getSerializable(ArgumentsKey.FAVORITE_SECTION_ENTITY.name());
    }

    // 選択された「お気に入り」のメモの取得
    private String getMemoFromFavoriteSection(FavoriteItemContainerEntity favoriteItemContainerEntity) {
            // Returns null when either the container or its item is missing. That null is then
            // used as the memo text and as the baseline for change detection.
            if(favoriteItemContainerEntity == null ||
            favoriteItemContainerEntity.getItemEntity() == null){
            return null;
        }
        return favoriteItemContainerEntity.getItemEntity().getMemo();
    }

    // 選択されたお気に入りのタイトルを取得
    private String getNameFromFavoriteSection(FavoriteItemContainerEntity favoriteItemContainerEntity) {
            if(favoriteItemContainerEntity == null){
            return null;
        }
        // getNameOrig is the baseline that the edited title is compared against in
        // editFavoriteAndFinish.
        return favoriteItemContainerEntity.getItemEntity().getNameOrig();
    }

    // 画面要素の初期化
    private void initializeViews() {
        setToolbarToActionBar(R.id.toolbar_layout, R.string.fragment_favorite_item_editor, getView());
        ScreenUtils.setStatusBarMargin(getActivity(), getView(), R.id.toolbar_layout);

        // Tapping messageView is the only save trigger shown here.
        binding.messageView.setOnClickListener((view) -> editFavoriteAndFinish());
        // メモを表示
        binding.searchInput.setText(getMemoFromFavoriteSection(getArgumentFavoriteSectionEntity()));

        // 選択されたお気に入り（目的地情報）を表示させる
        showFavorite();

        // タイトルやメモ入力欄の背景をタッチすると("関係ない"部分 タイトルやメモ入力ではない箇所)、
        // ソフトウェアキーボードが閉じる
        setQuietSoftwareKeyboard();
    }

    /**
     * フラグメントのオープン。
     */
    public static void open(MainActivity mainActivity, FavoriteItemContainerEntity favoriteItemContainerEntity) {
        // The entity must be Serializable because it travels in the Bundle under the enum key.
        Bundle arguments = new Bundle();
        arguments.putSerializable(ArgumentsKey.FAVORITE_SECTION_ENTITY.name(), favoriteItemContainerEntity);
        Fragment fragment = new FavoriteItemEditorFragment();
        fragment.setArguments(arguments);
        mainActivity.openOuterFragment(fragment);
    }

    // ソフトウェアキーボードを非表示にする
    private void setQuietSoftwareKeyboard() {
        // Touches on the bottom border and the scroll view both close the keyboard. Returning
        // false leaves the event to the view's normal handling, so scrolling still works.
        binding.bottomBorder.getRoot().setOnTouchListener((v, event) -> {
            SoftKeyboardUtils.hideSoftKeyboard(getView());

            // タッチイベントは消費しない
            return false;
        });

        binding.scrollView.setOnTouchListener((v, event) -> {
            SoftKeyboardUtils.hideSoftKeyboard(getView());

            // タッチイベントは消費しない
            return false;
        });
    }

    // 選択されたお気に入り（目的地情報）を表示させる
    private void showFavorite() {
        FavoriteItemContainerEntity favoriteItemContainerEntity = getArgumentFavoriteSectionEntity();
        // Only types 2 and 4 are bound. Any other type leaves the item views unbound.
        switch (favoriteItemContainerEntity.getType()) {
            case 2:
                bindItemViewHolder(new SearchResultViewHolder(binding.searchInputBar), favoriteItemContainerEntity.getItemEntity(), new SearchResultAdapter(getContext()));
                break;
            case 4:
                bindItemViewHolder(new ContentArticleViewHolder(binding.searchOption), favoriteItemContainerEntity.getItemEntity(), new ContentArticleAdapter(getContext()));
                break;
        }
    }

    @Override
    public SpaceId getHierarchyId() {
        return SpaceId.EditFavorite;
    }

    @Override
    public PageViewParam getPageViewParam() {
        FavoriteItemContainerEntity entity = getArgumentFavoriteSectionEntity();
        // Stays "" when the entity is null or its type is neither 2 nor 4.
        String favtype = "";
        if (entity != null) {
            switch (entity.getType()) {
                case 2:
                    favtype = "poi";
                    break;
                case 4:
                    favtype = "evt";
                    break;
            }
        }
        Map<String, PageParam> clickParam = new HashMap<>();
        clickParam.put("pagetype", new PageParam("form", true));
        clickParam.put("conttype", new PageParam("fav", true));
        clickParam.put("favtype", new PageParam(favtype, false));
        // Fixed page-view data for this screen. Only favtype depends on the entity.
        PageViewParam pageViewParam = new PageViewParam(
            "お気に入りの編集",
            "EditFavorite",
            false,
            clickParam,
            Arrays.asList(
                new LinkData(
                    "hed",
                    false,
                    Arrays.asList(
                        new UltLink("bckbtn", "0")
                    )
                ),
                new LinkData(
                    "fav",
                    false,
                    Arrays.asList(
                        new UltLink("favttl", "0"),
                        new UltLink("clrbtn", "0")
                    )
                ),
                new LinkData(
                    "favtxt",
                    false,
                    Arrays.asList(
                        new UltLink("txtarea", "0")
                    )
                ),
                new LinkData(
                    "comp",
                    false,
                    Arrays.asList(
                        new UltLink("compbtn", "0")
                    )
                )
            )
        );
        return pageViewParam;
    }

    // ************* Fragment Lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_item_editor, container, false);
        // The view is inflated first and then bound, so the binding covers the full layout before
        // one branch is removed below.
        binding = (FavoriteEditorBaseBinding) DataBindingUtil.bind(view);
        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.favorite_item_container);
        // Only the matching item layout stays in the container. Types other than 2 or 4 keep both
        // branches.
        switch (getArgumentFavoriteSectionEntity().getType()) {
            case 2:
                viewGroup.removeView(view.findViewById(R.id.favorite_item_article_or_event));
                break;
            case 4:
                viewGroup.removeView(view.findViewById(R.id.favorite_item_poi));
                break;
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because initializeViews relies on getView(), which
        // is set only after onCreateView returns.
        initializeViews();
    }

    @Override
    public void onBackground() {
        super.onBackground();

        // 非表示でない場合のみソフトウェアキーボードを閉じる
        if (!isHidden()) {
            // Closes the keyboard when the app goes to the background while this fragment is
            // visible.
            SoftKeyboardUtils.hideSoftKeyboard(getView());
        }
    }
}
