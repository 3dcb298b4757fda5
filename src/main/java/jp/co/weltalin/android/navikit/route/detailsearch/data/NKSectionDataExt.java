/*
 * Adds two things to a route section: a link to the previous guide section and a last-station
 * flag. createInstance fills a new object from an existing section through NKSectionData.copy.
 */
package jp.co.weltalin.android.navikit.route.detailsearch.data;

/**
 * NKSectionDataExtは NKSectionDataのサブクラスです。
 */
public class NKSectionDataExt extends NKSectionData {
    /** 直前のセクション情報。 */
    protected NKSectionDataExt prevGuideDetail = null;

    /** 最後の駅かどうか。 */
    protected boolean isLastStation = false;

    /**
     * Only the fields written by NKSectionData.copy come from section; prevGuideDetail starts null
     * and isLastStation false, so the caller sets them afterwards.
     */
    public static NKSectionDataExt createInstance(NKSectionData section) {
        NKSectionDataExt instance = new NKSectionDataExt();
        NKSectionData.copy(instance, section);
        return instance;
    }

    public NKSectionDataExt getPrevGuideDetail() {
        return this.prevGuideDetail;
    }

    public boolean hasPreviousGuide() {
        return this.prevGuideDetail != null;
    }

    public boolean isLastStation() {
        return this.isLastStation;
    }

    public void setLastStation(boolean isLastStation) {
        this.isLastStation = isLastStation;
    }

    public void setPrevGuideDetail(NKSectionDataExt section) {
        this.prevGuideDetail = section;
    }
}
