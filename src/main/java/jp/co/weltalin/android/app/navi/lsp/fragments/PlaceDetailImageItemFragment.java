package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.databinding.DataBindingUtil;

import app.databinding.CardBinding;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.place.detail.CopyrightChecker;

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ImageEntity_;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ExternalUrlOpener;
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils;
import jp.co.weltalin.android.apps.map.R;

import org.apache.commons.lang.StringUtils;

public class PlaceDetailImageItemFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener {
    /**
     * Bundle keys; each constant's name() is the key string, so renaming a constant breaks
     * arguments already saved in a bundle.
     */
    private enum ArgumentsKey {
        IMAGE, FROM, FROM_IMAGE
    }

    private PlaceDetailImagePageFragment.From from;
    private boolean fromImage;
    private ImageEntity_ imageEntity;
    private CardBinding binding;

    /**
     * ImageEntity_ and From go in as Serializable, so both must stay serializable for the fragment
     * to be recreated.
     */
    public static PlaceDetailImageItemFragment newInstance(ImageEntity_ imageEntity, PlaceDetailImagePageFragment.From from, boolean fromImage) {
        Bundle args = new Bundle();
        args.putSerializable(ArgumentsKey.IMAGE.name(), imageEntity);
        args.putSerializable(ArgumentsKey.FROM.name(), from);
        args.putBoolean(ArgumentsKey.FROM_IMAGE.name(), fromImage);

        PlaceDetailImageItemFragment fragment = new PlaceDetailImageItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CustomLoggerManager getCustomLoggerManager() {
        // Looks the page fragment up by tag in this fragment's parent manager; when no fragment
        // has that tag, the base class's manager is used.
        PlaceDetailImagePageFragment parent = (PlaceDetailImagePageFragment) getParentFragmentManager().findFragmentByTag(PlaceDetailImagePageFragment.class.getName());
        if (parent != null) {
            return parent.getCustomLoggerManager();
        }
        return super.getCustomLoggerManager();
    }

    @Override
    public SpaceId getHierarchyId() {
        return SpaceId.PictureDetail;
    }

    @Override
    public PageViewParam getPageViewParam() {
        HashMap<String, PageParam> extParams = new HashMap<>();
        extParams.put("pagetype",
                new PageParam("detail", true));
        extParams.put("conttype",
                new PageParam("poiphoto", true));

        List<LinkData> links = Arrays.asList(
                new LinkData("hed", false, Arrays.asList(
                        new UltLink("bckbtn", "0"))),
                new LinkData("pht", false, Arrays.asList(
                        new UltLink("phtswp", "0"))),
                new LinkData("revw", false, Arrays.asList(
                        new UltLink("revw", "0"))),
                new LinkData("about", false, Arrays.asList(
                        new UltLink("menu", "0"))),
                new LinkData("violate", false, Arrays.asList(
                        new UltLink("close", "0"), new UltLink("link", "0"))));

        // Same page name, link groups and extra params as the page fragment's getPageViewParam.
        return new PageViewParam("写真詳細（id5-1-3）", "PictureDetail", true, extParams, links);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Binds the layout already inflated in onCreateView, so getView() must be non-null here.
        binding = DataBindingUtil.bind(getView());

        imageEntity = (ImageEntity_) getArguments().getSerializable(ArgumentsKey.IMAGE.name());
        from = (PlaceDetailImagePageFragment.From) getArguments().getSerializable(ArgumentsKey.FROM.name());
        fromImage = getArguments().getBoolean(ArgumentsKey.FROM_IMAGE.name(), false);

        // The normal-size URL is used both for display and, later, as the report's "url"
        // parameter.
        String url = imageEntity.getImage().getNormal();
        // With a display area the image is loaded cropped to it; without one it goes through the
        // circle loader.
        if (imageEntity.getImage().getDisplayarea() != null) {
            ViewUtils.loadDisplayAreaImage(getContext(), binding.image, url, imageEntity.getImage().getDisplayarea());
        } else {
            ViewUtils.loadCircleImage(getContext(), binding.image, url);
        }

        if (imageEntity.getCopyright() != null &&
                imageEntity.getCopyright().getName() != null &&
                StringUtils.isNotBlank(imageEntity.getCopyright().getName()) &&
                !CopyrightChecker.isYahooLocoCopyright(imageEntity.getCopyright(), getMainActivity())) {
            binding.copyrightText.setText(imageEntity.getCopyright().getName());
            binding.copyrightText.setVisibility(View.VISIBLE);
            //　リンク先が存在する場合
            if (!StringUtils.isEmpty(imageEntity.getLinkurl())) {
                // 版権テキストの文字にリンクがあるので専用の色に変更
                binding.copyrightText.setTextColor(getMainActivity().getResources().getColor(R.color.primary_blue));
                // The link URL is read again at click time from the same entity that set the
                // colour.
                binding.copyrightText.setOnClickListener(v -> {
                    logClickOnCopyrightLink();

                    ExternalUrlOpener.open(getMainActivity(), imageEntity.getLinkurl(), null);
                });
            }
        } else {
            binding.copyrightText.setVisibility(View.INVISIBLE);
        }

        // 他画面から開いた場合、ロコの版権のもの、または画像一覧からで版権名がないものにメニューボタンを表示
        if (from == PlaceDetailImagePageFragment.From.OTHER && imageEntity.getCopyright() != null &&
                (CopyrightChecker.isYahooLocoCopyright(imageEntity.getCopyright(), getContext()) ||
                        (fromImage && StringUtils.isEmpty(imageEntity.getCopyright().getName())))) {
            binding.menuButton.setVisibility(View.VISIBLE);
        }

        // The click handler is attached even when the button was not made visible.
        binding.menuButton.setOnClickListener(v -> {
            getCustomLoggerManager().logClick("about", "menu", 0);
            // The themed wrapper applies R.style.PopupMenu to the popup, anchored on the menu
            // button.
            PopupMenu menu = new PopupMenu(new ContextThemeWrapper(getContext(), R.style.PopupMenu), binding.menuButton);
            menu.getMenuInflater().inflate(R.menu.menu_review_report, menu.getMenu());
            menu.show();
            menu.setOnMenuItemClickListener(this);
        });

        binding.helpButton.setOnClickListener(v -> {
            logClickOnHelpLink();

            BrowserFragment.open(getMainActivity(), getString(R.string.string_url_review_help));
        });

        // リンクの表示
        if (StringUtils.isNotBlank(imageEntity.getLink()) && StringUtils.isNotBlank(imageEntity.getUrl())) {
            binding.linkText.setVisibility(View.VISIBLE);
            binding.linkText.setText(imageEntity.getLink());
            // The guarded listener passes its guard into BrowserFragment.open together with the
            // URL and the link text as a title.
            ClickListenerUtils.setGuardedClickListener(binding.linkText,
                    (it, guard) -> BrowserFragment.open(
                            getMainActivity(),
                            imageEntity.getUrl(),
                            imageEntity.getLink(),
                            guard));
        } else {
            binding.linkText.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_place_detail_image_item, container, false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The report URL gets three query parameters on top of the base string: the photo id,
        // type=photo and the normal image URL.
        if (item.getItemId() == R.id.review_report) {
            Uri.Builder builder = Uri.parse(getString(R.string.string_url_photo_report_base)).buildUpon();
            builder.appendQueryParameter("id", imageEntity.getImage().getLocoPhotoId());
            builder.appendQueryParameter("type", "photo");
            builder.appendQueryParameter("url", imageEntity.getImage().getNormal());

            BrowserFragment.open(getMainActivity(), builder.build().toString());
            getCustomLoggerManager().logClick("violate", "link", 0);
        }

        // Returns false for every item, including the report item it handles.
        return false;
    }

    private String getCopyrightName() {
        return imageEntity.getCopyright() != null &&
                imageEntity.getCopyright().getName() != null ?
                imageEntity.getCopyright().getName() : "";
    }

    private void logClickOnCopyrightLink() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cp", getCopyrightName());
        getCustomLoggerManager().logClick("link", "cpyright", 0, params);
    }

    private void logClickOnHelpLink() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cp", getCopyrightName());

        getCustomLoggerManager().logClick("link", "help", 0, params);
    }
}
