/*
 * Supplies the pages of a place-detail image pager, one page per entry of images. Each page
 * inflates a cover layout into the container, loads the entry's normal image and wires a tap
 * handler. The page at position 5 instead shows a more-images overlay that opens a list of
 * otherImages, while other pages open a paged viewer over otherImages at the tapped position.
 * Pages are identified by their root view, which destroyItem removes again.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import jp.co.weltalin.android.app.navi.lsp.fragments.ImageListFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailImagePageFragment;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ImageEntity_;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ImageEntity__;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity;
import jp.co.weltalin.android.app.navi.lsp.placedetail.PlaceDetailUlt;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

public class PlaceDetailImagePagerAdapter extends PagerAdapter {

    private List<ImageEntity_> images;
    private List<ImageEntity_> otherImages;
    private PoiResultEntity poiResult;
    private MainActivity activity;
    private PlaceDetailUlt placeDetailUlt;
    private CustomLoggerManager loggerManager;

    public PlaceDetailImagePagerAdapter(MainActivity activity, List<ImageEntity_> images, List<ImageEntity_> otherImages, PoiResultEntity poiResult, PlaceDetailUlt placeDetailUlt, CustomLoggerManager loggerManager) {
        this.activity = activity;
        this.images = images;
        this.otherImages = otherImages;
        this.poiResult = poiResult;
        this.placeDetailUlt = placeDetailUlt;
        this.loggerManager = loggerManager;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated root view as the page key, so an identity
        // comparison is enough here.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View layout = inflater.inflate(R.layout.place_detail_image_cover, container, false);
        container.addView(layout);
        ImageView imageView = layout.findViewById(R.id.cover_feature_image);
        View groupMoreImages = layout.findViewById(R.id.groupOtherImages);
        FrameLayout frameLayout = layout.findViewById(R.id.frameLayout);
        ImageEntity__ image = this.images.get(position).getImage();
        // A non-null display area selects the circular loader; otherwise the image is loaded
        // unclipped.
        if (image.getDisplayarea() != null) {
            ViewUtils.loadCircleImageWithResId(container.getContext(), imageView, image.getNormal(), 0);
        } else {
            ViewUtils.loadImageWithResId(container.getContext(), imageView, image.getNormal(), 0);
        }
        // Only the sixth page (position 5) gets the overlay and its listener, and its image itself
        // gets no tap handler.
        if (position == 5) {
            groupMoreImages.setOnClickListener(v -> onMoreImagesClick(v));
            frameLayout.setVisibility(View.VISIBLE);
            groupMoreImages.setVisibility(View.VISIBLE);
        } else {
            imageView.setOnClickListener(v -> onImageClick(position, v));
        }
        // The result is applied as the image height, 32% of the visible content height: 1000 px
        // visible gives 320 px.
        int width = (int) (ScreenUtils.getVisibleContentHeight(activity) * 0.32f);
        ScreenUtils.setViewHeight(width, imageView);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    private void onMoreImagesClick(View v) {
        loggerManager.logClick("fvpht", "other", 0);
        ImageListFragment.open(this.activity, this.otherImages, this.poiResult);
    }

    private void onImageClick(int position, View v) {
        // The logged position is 1-based, so the first page logs 1; the viewer is opened on
        // otherImages at this page index, marked as coming from OTHER, with the place name.
        loggerManager.logClick("phtlst", "postpht", position + 1);
        PlaceDetailImagePageFragment.open(this.activity, this.otherImages, position, PlaceDetailImagePageFragment.From.OTHER, Boolean.TRUE, this.poiResult.getName());
    }
}
