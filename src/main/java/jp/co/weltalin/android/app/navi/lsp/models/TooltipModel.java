/*
 * Tracks whether onboarding tooltips have been dismissed. Several tooltips have a BehaviorSubject
 * whose in-memory value shadows a Boolean persisted in StorageManager. dismissTooltip writes TRUE
 * to storage and pushes TRUE into the subject, and the is…Shown queries prefer the subject's
 * current value, reading storage only while the subject is still empty. tooltipStates keeps a
 * per-type flag keyed by enum constant name, and the single instance is built in a static
 * initializer.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;

import org.apache.commons.lang.BooleanUtils;

import rx.subjects.BehaviorSubject;

public class TooltipModel extends BaseModel {
    public enum TooltipType {
            Search("search"),
            NearMe("nearme"),
            Odekake("odekake"),
            NearMeList("nmimg"),
            KeywordNearMe("nearmekw"),
            LayerButton("layerbutton"),
            TopCard("topcard");

        final String ultValueName;

        TooltipType(String ultValueName) {
            this.ultValueName = ultValueName;
        }
    }

    private static final TooltipModel instance;
    /**
     * Keyed by TooltipType.name(), not by ultValueName; the constructor seeds every constant with
     * false, so a lookup for any type finds an entry.
     */
    private final Map<String, Boolean> tooltipStates;
    private final BehaviorSubject<Boolean> keywordNearMeShown;
    private final BehaviorSubject<Boolean> nearMeListShown;
    private final BehaviorSubject<Boolean> nearMeSheetShown;
    private final BehaviorSubject<Boolean> odekakeShown;
    private final BehaviorSubject<Boolean> searchTooltipShown;

    static {
        instance = new TooltipModel();
    }

    private TooltipModel() {
        super();
        this.searchTooltipShown = BehaviorSubject.create();
        this.nearMeSheetShown = BehaviorSubject.create();
        this.nearMeListShown = BehaviorSubject.create();
        this.odekakeShown = BehaviorSubject.create();
        this.keywordNearMeShown = BehaviorSubject.create();
        this.tooltipStates = new HashMap<>();
        TooltipType[] types = TooltipType.values();
        int index = 0;
        int length = types.length;
        while(index < length) {
            this.tooltipStates.put(types[index].name(), Boolean.valueOf(false));
            ++index;
        }
    }

    public static TooltipModel getInstance() {
        return TooltipModel.instance;
    }

    private void setTooltipState(TooltipType type, boolean shown) {
        this.tooltipStates.put(type.name(), Boolean.valueOf(shown));
    }

    public void dismissTooltip(TooltipType type) {
        switch(type) {
            case NearMe:
                // isNotTrue holds for both null and false, so the first dismissal persists and
                // emits even if the subject never had a value. A second call finds TRUE and does
                // nothing.
                if(BooleanUtils.isNotTrue(this.nearMeSheetShown.getValue())) {
                    StorageKeys.TooltipTutorial tutorial = StorageKeys.TooltipTutorial.MAP_NEARME_BOTTOM_SHEET;
                    Boolean shown = Boolean.TRUE;
                    StorageManager.write(tutorial, shown);
                    this.nearMeSheetShown.onNext(shown);
                    this.setTooltipState(TooltipType.NearMe, false);
                }
                break;
            case Search:
                if(BooleanUtils.isNotTrue(this.searchTooltipShown.getValue())) {
                    StorageKeys.TooltipTutorial tutorial = StorageKeys.TooltipTutorial.MAP_SEARCH_BUTTON;
                    Boolean shown = Boolean.TRUE;
                    StorageManager.write(tutorial, shown);
                    this.searchTooltipShown.onNext(shown);
                    this.setTooltipState(TooltipType.Search, false);
                }
                break;
            case KeywordNearMe:
                if(BooleanUtils.isNotTrue(this.keywordNearMeShown.getValue())) {
                    StorageKeys.TooltipTutorial tutorial = StorageKeys.TooltipTutorial.MAP_SUGGEST_NEAR_ME;
                    Boolean shown = Boolean.TRUE;
                    StorageManager.write(tutorial, shown);
                    // Dismissing this tooltip also clears the stored near-me genre name.
                    StorageManager.remove(StorageKeys.SuggestNearMe.NEAR_ME_GENRE_NAME);
                    this.keywordNearMeShown.onNext(shown);
                    this.setTooltipState(TooltipType.KeywordNearMe, false);
                }
                break;
            case NearMeList:
                if(BooleanUtils.isNotTrue(this.nearMeListShown.getValue())) {
                    StorageKeys.TooltipTutorial tutorial = StorageKeys.TooltipTutorial.MAP_NEARME_LIST;
                    Boolean shown = Boolean.TRUE;
                    StorageManager.write(tutorial, shown);
                    // Unlike the three cases above, tooltipStates is not updated here.
                    this.nearMeListShown.onNext(shown);
                }
                break;
            case Odekake:
                // Written on every call, with no subject check and no emission.
                StorageManager.write(StorageKeys.BadgeTutorial.TAB_ODEKAKE, Boolean.TRUE);
                break;
            // LayerButton and TopCard land here and change nothing.
            default:
                break;
        }
    }

    public boolean isNearMeSheetShown() {
        Object shown;
        Object current = this.nearMeSheetShown.getValue();
        // Once the subject holds a value, it wins, so a dismissal made in this process is seen
        // without a storage read. The stored value is cast to Boolean and unboxed, so it must be a
        // non-null Boolean.
        if(current != null) {
            shown = this.nearMeSheetShown.getValue();
        }
        else {
            shown = StorageManager.read(StorageKeys.TooltipTutorial.MAP_NEARME_BOTTOM_SHEET);
        }

        return (Boolean)shown;
    }

    public boolean isNearMeListShown() {
        Object shown;
        Object current = this.nearMeListShown.getValue();
        if(current != null) {
            shown = this.nearMeListShown.getValue();
        }
        else {
            shown = StorageManager.read(StorageKeys.TooltipTutorial.MAP_NEARME_LIST);
        }

        return (Boolean)shown;
    }

    public boolean isAllTooltipsShown() {
        // Short-circuits in this order, so the list and search states are read only when the sheet
        // tooltip counts as shown; keyword near-me and Odekake are not considered.
        return this.isNearMeSheetShown() && this.isNearMeListShown() && this.isSearchTooltipShown();
    }

    public boolean isSearchTooltipShown() {
        Object shown;
        Object current = this.searchTooltipShown.getValue();
        if(current != null) {
            shown = this.searchTooltipShown.getValue();
        }
        else {
            // Same fallback as isNearMeSheetShown: storage is read only while the subject has no
            // value.
            shown = StorageManager.read(StorageKeys.TooltipTutorial.MAP_SEARCH_BUTTON);
        }

        return (Boolean)shown;
    }
}
