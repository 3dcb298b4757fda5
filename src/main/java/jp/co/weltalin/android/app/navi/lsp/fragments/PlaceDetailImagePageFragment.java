package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.imbryk.viewPager.LoopViewPager;

import app.databinding.AbstractViewPagerToolbarBinding;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.app.map.multitask.controller.FragmentNavigationKt;
import jp.co.weltalin.android.app.map.multitask.controller.TabPageFragment;
import jp.co.weltalin.android.app.map.multitask.tabs.TabFragmentType;
import jp.co.weltalin.android.app.map.placedetail.PlaceDetailImagePageFragmentParam;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ImageEntity_;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData;
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

public class PlaceDetailImagePageFragment extends TabPageFragment<PlaceDetailImagePageFragmentParam> {

    /**
     * Passed through to every item fragment, where only OTHER can make the report menu button
     * visible.
     */
    public enum From {
        SELF,
        OTHER
    }

    private AbstractViewPagerToolbarBinding binding;

    private PlaceDetailImagePageFragmentParam param;

    /**
     * The displayed index, shared by the listener, the title and the tab-restore param.
     */
    private Integer currentPosition;

    private List<ImageEntity_> imageEntityList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_place_detail_image_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = DataBindingUtil.bind(view);
        // requiredFragmentArguments supplies the param that every later step and the tab getters
        // read.
        param = requiredFragmentArguments();

        setToolbarToActionBar(R.id.toolbar_layout, getView());

        // 初期化処理
        initializeViews();
    }

    @SuppressWarnings("deprecation")
    private void initializeViews() {
        imageEntityList = param.getImageEntityList();
        // The title is "position+1/size"; for example position 2 in a list of 5 gives "3/5".
        currentPosition = param.getPosition();

        int imageCount = imageEntityList.size();
        binding.titleText.setText((currentPosition + 1) + "/" + imageCount);
        ImageButton navigationIcon = getNavigationImageButton(binding.toolbar);
        int color = ContextCompat.getColor(requireContext(),
                R.color.dark_primary_parts);

        // mutate() gives this icon its own drawable state, so the tint does not spill onto other
        // users of the same drawable.
        navigationIcon.getDrawable()
                .mutate()
                .setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        if (imageEntityList != null) {
            // Uses the child fragment manager, so item fragments belong to this fragment.
            PlaceDetailImagePagerAdapter adapter = new PlaceDetailImagePagerAdapter(getChildFragmentManager());
            adapter.setImageEntities(imageEntityList);
            adapter.setFrom(param.getFrom());
            adapter.setFromImage(param.isFromImageList());
            binding.pager.setAdapter(adapter);
            // The adapter is set before the start item is chosen, so the pager already knows the
            // count.
            binding.pager.setCurrentItem(currentPosition);
            binding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // 2 is ViewPager.SCROLL_STATE_SETTLING, so the index, title and view log are
                    // updated once per swipe as it settles, not while dragging.
                    if (state == 2) {
                        // 現在のアイテム位置を覚えておく
                        currentPosition = binding.pager.getCurrentItem();
                        // タイトルを変更
                        int newNumber = currentPosition + 1;
                        binding.titleText.setText(newNumber + "/" + imageCount);
                        // ログの送信
                        logViewForSelectedItem(currentPosition);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                }
            });

            // Logs the start image once; swipes then log through the listener above.
            logViewForSelectedItem(currentPosition);
        }
    }

    /**
     * The index must be within imageEntityList; get throws for anything else.
     */
    private void logViewForSelectedItem(int currentPosition) {
        logViewWithCpLinks(getCopyrightName(imageEntityList.get(currentPosition)));
    }

    private void logViewWithCpLinks(String copyrightName) {
        Map<String, String> params = new HashMap<>();
        params.put("cp", copyrightName);

        List<OptionLinkData.PosData> posDataList = Arrays.asList(new OptionLinkData.PosData(0, params));
        OptionLinkData helpLink = new OptionLinkData("link", "help", posDataList);
        OptionLinkData cpLink = new OptionLinkData("link", "cpyright", posDataList);

        getCustomLoggerManager().logViewWithLinkData(Arrays.asList(helpLink, cpLink));
    }

    private static String getCopyrightName(ImageEntity_ imageEntity) {
        return imageEntity.getCopyright() != null &&
                imageEntity.getCopyright().getName() != null ?
                imageEntity.getCopyright().getName() : "";
    }

    public static class PlaceDetailImagePagerAdapter extends FragmentPagerAdapter {

        private List<ImageEntity_> imageEntities;
        /**
         * The count is cached when the list is set, so a later change to the list's size is not
         * seen until setImageEntities is called again.
         */
        private int count = 0;

        private From from;
        private boolean fromImage;

        public PlaceDetailImagePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * A null list fails at size(); call this before the pager uses the adapter.
         */
        public void setImageEntities(List<ImageEntity_> imageEntities) {
            this.imageEntities = imageEntities;
            this.count = imageEntities.size();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            // LoopViewPager.toRealPosition maps the pager position into 0..count-1 before indexing
            // the list.
            int newPos = LoopViewPager.toRealPosition(position, getCount());
            return PlaceDetailImageItemFragment.newInstance(imageEntities.get(newPos), from, fromImage);
        }

        /**
         * Set from and fromImage before pages are created; getItem reads them each time it builds
         * a fragment.
         */
        public void setFrom(From from) {
            this.from = from;
        }

        public void setFromImage(boolean fromImage) {
            this.fromImage = fromImage;
        }
    }

    /**
     * プレイス画像拡大表示を表示する
     *
     * @param activity      呼び出し元の Activity
     */
    public static void open(MainActivity activity, List<ImageEntity_> imageEntityList, int currentPosition, From from, Boolean fromImageList){
        // Passes a null place name, so getTabTitle falls back to the review-image tab name.
        open(activity, new PlaceDetailImagePageFragmentParam(imageEntityList, from, fromImageList, currentPosition, null));
    }

    /**
     * プレイス画像拡大表示を表示する
     *
     * @param activity    呼び出し元の Activity
     */
    public static void open(MainActivity activity, List<ImageEntity_> imageEntityList, int currentPosition, From from, Boolean fromImageList, String placeName){
        open(activity, new PlaceDetailImagePageFragmentParam(imageEntityList, from, fromImageList, currentPosition, placeName));
    }

    /**
     * プレイス画像拡大表示を表示する
     *
     * @param activity 呼び出し元の Activity
     */
    public static void open(MainActivity activity, PlaceDetailImagePageFragmentParam param) {
        // The shared param object becomes this fragment's arguments through openFragment.
        FragmentNavigationKt.openFragment(activity, PlaceDetailImagePageFragment.class, param, true);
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

        return new PageViewParam("写真詳細（id5-1-3）", "PictureDetail", true, extParams, links);
    }

    @Override
    public TabFragmentType getTabFragmentType() {
        // Image-list opens map to the place-detail tab type and all other opens map to the
        // review-comment tab type.
        return param.isFromImageList() ?
                TabFragmentType.PLACE_DETAIL_IMG_PAGE :
                TabFragmentType.REVIEW_COMMENT_IMG_PAGE;
    }

    @Override
    public String getTabTitle() {
        // The place name is used only for image-list opens that supplied one; for example, an
        // image-list open with a null name still shows the resource string.
        return param.isFromImageList() && param.getPlaceName() != null
                ? param.getPlaceName()
                : ResourceUtils.getString(R.string.multitask_tab_name_review_image);
    }

    @Override
    public PlaceDetailImagePageFragmentParam getTabParamToRestore() {
        // Stores the last settled index so the restored tab opens on that image.
        param.setPosition(currentPosition);
        return param;
    }
}
