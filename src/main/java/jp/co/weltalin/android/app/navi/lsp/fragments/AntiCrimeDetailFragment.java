/*
 * Shows the detail screen for one crime report taken from a map search result. The result entity
 * arrives serialized in the fragment arguments under the RESULT_ENTITY key. onActivityCreated
 * binds the inflated layout, sets the toolbar, reads that entity and fills in the name, address,
 * posted date, kind, contents, link text and pin icon. getPageViewParam reads the same argument on
 * its own to build page parameters, so it does not depend on onActivityCreated having run. Tapping
 * the link text opens the report's URL in a BrowserFragment and logs a click.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import androidx.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.databinding.AntiCrimeDetailBinding;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.CrimeEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.IconEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

import org.apache.commons.lang.StringUtils;

public class AntiCrimeDetailFragment extends BaseFragment {

    protected enum ArgumentsKey {
        RESULT_ENTITY
    }

    /**
     * Read from the arguments in onActivityCreated; it stays null when the argument is absent.
     */
    private PoiResultEntity resultEntity;
    /**
     * Set only when resultEntity is non-null; the click handler reads it later, so it must
     * tolerate null.
     */
    private CrimeEntity crimeEntity;
    private IconEntity iconEntity;
    /**
     * Set in onActivityCreated before initializeDetails runs, because every view write goes
     * through it.
     */
    private AntiCrimeDetailBinding binding;

    /**
     * The fragment must carry its arguments before it is opened, since both getPageViewParam and
     * onActivityCreated call getSerializable on getArguments() without a null check.
     */
    public static void open(final MainActivity mainActivity, final AntiCrimeDetailFragment antiCrimeDetailFragment) {
        mainActivity.openOuterFragment(antiCrimeDetailFragment);
    }

    @Override
    public SpaceId getHierarchyId() {
        return SpaceId.CrimeDetail;
    }

    @Override
    public PageViewParam getPageViewParam() {
        PoiResultEntity resultEntity = (PoiResultEntity) getArguments().getSerializable(ArgumentsKey.RESULT_ENTITY.toString());
        // A missing entity or crime entity gives empty strings instead of null, so both PageParam
        // values are always non-null strings.
        String crimeId = resultEntity != null ? resultEntity.getGid() : "";
        String crimeType = resultEntity != null && resultEntity.getCrimeEntity() != null ? resultEntity.getCrimeEntity().getKind() : "";

        HashMap<String, PageParam> vs = new HashMap<>();
        vs.put("pagetype", new PageParam("detail", true));
        vs.put("conttype", new PageParam("lycrmdtl", true));
        vs.put("crimeid", new PageParam(crimeId, true));
        vs.put("crmtype", new PageParam(crimeType, true));

        // The link groups list the header's back and share buttons and the "cp" group's cpbtn; the
        // click handler logs "cp", "cpbtn", 0 to match the latter.
        return new PageViewParam(
                "防犯マップ（id2-5-9）",
                "CrimeDetail",
                true,
                vs,
                Arrays.asList(
                        new LinkData("hed",false, Arrays.asList(
                                new UltLink("bckbtn", "0"),
                                new UltLink("share", "0"))),
                        new LinkData("cp",false, Arrays.asList(
                                new UltLink("cpbtn", "0")))
                )
        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_anti_crime_detail, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Binds the view returned by onCreateView, so this must follow view creation.
        binding = (AntiCrimeDetailBinding) DataBindingUtil.bind(getView());

        setToolbarToActionBar(R.id.toolbar_layout, R.string.anticrime_detail_toolbar_title, getView());
        resultEntity = (PoiResultEntity) getArguments().getSerializable(ArgumentsKey.RESULT_ENTITY.toString());
        initializeDetails();
    }

    /**
     * 詳細画面の初期プロパティをセットする
     *
     */
    private void initializeDetails() {
        if (resultEntity != null) {
            crimeEntity = resultEntity.getCrimeEntity();
            iconEntity = resultEntity.getIcon();

            // The views are filled only when both the crime and icon entities exist; otherwise the
            // layout keeps its default contents.
            if (crimeEntity != null && iconEntity != null) {
                binding.nameText.setText(resultEntity.getName());
                binding.addressText.setText(resultEntity.getAddress());
                binding.postdateText.setText(formatDatetime(crimeEntity.getPostdate()));
                binding.kindText.setText(crimeEntity.getKind());
                binding.contentsText.setText(crimeEntity.getContents());
                binding.crimeLinkText.setText(crimeEntity.getName());
                setDetailIcon(resultEntity.getIconName());
            }
        }
        // The listener is installed even when no data was bound, so the handler checks url and
        // name again at tap time.
        ClickListenerUtils.setGuardedClickListener(binding.crimeLinkText, (view, clickGuard) -> {
            MainActivity mainActivity = getMainActivity();
            String url = crimeEntity != null ? crimeEntity.getUrl() : null;
            String name = resultEntity != null ? resultEntity.getName() : null;

            if (mainActivity != null && url != null && name != null) {
                BrowserFragment.open(mainActivity, url, name, true, false, clickGuard);
            }
            // The click is logged whether or not the browser was opened.
            getCustomLoggerManager().logClick("cp","cpbtn",0);
        });
    }

    /**
     * Parses the post date with a fixed yyyy-MM-dd'T'HH:mm pattern in Locale.JAPAN, then reformats
     * it with the pattern held in a string resource; an unparseable value yields "".
     */
    private static String formatDatetime(String postdate) {
        DateFormat outputFormatter = new SimpleDateFormat(ResourceUtils.getString(R.string.anticrime_detail_datetime_format), Locale.JAPAN);
        // This initial value is never formatted: parse either replaces it or the method returns
        // early.
        Date date = new Date();
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.JAPAN);
            // parse stops after the minutes, so trailing text such as seconds or a zone is
            // ignored. A ParseException gives an empty string.
            date = formatter.parse(postdate);
        } catch (ParseException e) {
            return "";
        }
        return outputFormatter.format(date);
    }

    private void setDetailIcon(@Nullable String iconName) {
        // A null or empty name becomes "" because a switch on a null String throws
        // NullPointerException; "" then falls to the default case.
        if (StringUtils.isEmpty(iconName)) {
            iconName = "";
        }

        // Each known name maps to the drawable of the same name, and any other value, including
        // "", gets the generic icn_pin_crime pin.
        switch (iconName) {
            case "icn_pin_call":
                binding.iconImage.setImageResource(R.drawable.icn_pin_call);
                break;
            case "icn_pin_peeping":
                binding.iconImage.setImageResource(R.drawable.icn_pin_peeping);
                break;
            case "icn_pin_suspicious":
                binding.iconImage.setImageResource(R.drawable.icn_pin_suspicious);
                break;
            case "icn_pin_animalaccident":
                binding.iconImage.setImageResource(R.drawable.icn_pin_animalaccident);
                break;
            case "icn_pin_theft":
                binding.iconImage.setImageResource(R.drawable.icn_pin_theft);
                break;
            case "icn_pin_obscenity":
                binding.iconImage.setImageResource(R.drawable.icn_pin_obscenity);
                break;
            case "icn_pin_robbery":
                binding.iconImage.setImageResource(R.drawable.icn_pin_robbery);
                break;
            case "icn_pin_violence":
                binding.iconImage.setImageResource(R.drawable.icn_pin_violence);
                break;
            default:
                binding.iconImage.setImageResource(R.drawable.icn_pin_crime);
                break;
        }
    }
}
