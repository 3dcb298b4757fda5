/*
 * Holds one taxi company's details as a plain serializable bean that is filled through setters and
 * read back through getters. The pickup wait choices are stored as one comma-separated string and
 * are split into an array on every read. getWaitForPickUpDefaultIndex finds the stored default
 * among those choices. waitSelectIndex separately keeps an index set by the caller, and it starts
 * at SELECT_TIME_INDEX_DEFAULT.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import java.io.Serializable;

/** タクシーレスポンス返信Data */
public class TaxiCompanyData implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it makes instances serialized under
     * the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Sentinel -1 meaning no index is chosen; it is the initial waitSelectIndex and matches the -1
     * that getWaitForPickUpDefaultIndex returns when nothing matches.
     */
    public static final int SELECT_TIME_INDEX_DEFAULT = -1;

    /** sortno */
    private int sortNo;
    /** お見積り用ID */
    private String companyID;
    /** タクシー会社名 */
    private String companyName;
    /** バイヌ表示用電話番号 */
    private String phoneNumber;
    /** 配車手数料説明文 */
    private String pickupFeeDescription;
    /** お迎え待ち時間を都度選択 */
    private String minutesToWaitForPickUp;
    /** お迎え待ち時間のデフォルト */
    private String waitForPickUpDefault;
    /** お迎え待ち時間のデフォルト、またはユーザ変更選択index */
    private int waitSelectIndex = SELECT_TIME_INDEX_DEFAULT;

    /** 表示エリアに含まれるか */
    private boolean isDest;
    /** 移動タクシー会社か */
    private boolean isMoving;

    /**
     * sortnoを設定します。
     * @param sortNoの設定する sortno
     */
    public void setSortNo(final int sortNo) {
        this.sortNo = sortNo;
    }

    /**
     * sortnoを取得します。
     * @return sortno
     */
    public int getSortNo() {
        return sortNo;
    }

    /**
     * お見積り用IDを設定します。
     * @param companyIDの設定する お見積り用ID
     */
    public void setCompanyID(final String companyID) {
        this.companyID = companyID;
    }

    /**
     * お見積り用IDを取得します。
     * @return お見積り用ID
     */
    public String getCompanyID() {
        return companyID;
    }

    /**
     * タクシー会社名を設定します。
     * @param companyNameの設定する タクシー会社名
     */
    public void setCompanyName(final String companyName) {
        this.companyName = companyName;
    }

    /**
     * タクシー会社名を取得します。
     * @return タクシー会社名
     */
    public String getCompanyName() {
        return companyName;
    }

    /**
     * バイヌ表示用電話番号を設定します。
     * @param phoneNumberの設定する バイヌ表示用電話番号
     */
    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * バイヌ表示用電話番号を取得します。
     * @return バイヌ表示用電話番号
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * 配車手数料説明文を設定します。
     * @param pickupFeeDescriptionの設定する 配車手数料説明文
     */
    public void setPickupFeeDescription(final String pickupFeeDescription) {
        this.pickupFeeDescription = pickupFeeDescription;
    }

    /**
     * 配車手数料説明文を取得します。
     * @return 配車手数料説明文
     */
    public String getPickupFeeDescription() {
        return pickupFeeDescription;
    }

    /**
     * お迎え待ち時間を都度選択を設定します。
     * @param minutesToWaitForPickUpの設定する お迎え待ち時間を都度選択
     */
    public void setMinutesToWaitForPickUp(final String minutesToWaitForPickUp) {
        this.minutesToWaitForPickUp = minutesToWaitForPickUp;
    }

    /**
     * お迎え待ち時間を都度選択を取得します。
     * @return お迎え待ち時間を都度選択
     */
    public String[] getMinutesToWaitForPickUp() {
        // Returns null, not an empty array, when no string is stored, so callers must check for
        // null. Otherwise each call builds a new array with String.split, which drops trailing
        // empty entries and keeps spaces: "5,10," gives ["5","10"] and "5, 10" gives ["5"," 10"].
        if (minutesToWaitForPickUp == null) {
            return null;
        }
        // カンマで分割
        return minutesToWaitForPickUp.split(",");
    }

    /**
     * お迎え待ち時間のデフォルトを設定します。
     * @param waitForPickUpDefaultの設定する お迎え待ち時間のデフォルト
     */
    public void setWaitForPickUpDefault(final String waitForPickUpDefault) {
        this.waitForPickUpDefault = waitForPickUpDefault;
    }

    /**
     * お迎え待ち時間のデフォルトを取得します。
     * @return お迎え待ち時間のデフォルト
     */
    public String getWaitForPickUpDefault() {
        return waitForPickUpDefault;
    }

    /**
     * お迎え待ち時間のデフォルトのindexを取得します。
     * @return お迎え待ち時間のデフォルトのindex、見つからない場合は-1
     */
    public int getWaitForPickUpDefaultIndex() {
        // The length-zero case arises when every entry is empty, as with ",", because split then
        // drops them all; a null default or null choices also end here with -1.
        if (waitForPickUpDefault == null || getMinutesToWaitForPickUp() == null
                || getMinutesToWaitForPickUp().length == 0) {
            return -1;
        }
        // Linear search for the first entry exactly equal to the default. With choices "5,10,15"
        // and default "10", i=0 compares "5" and i=1 matches, so it returns 1. Each step calls
        // getMinutesToWaitForPickUp again, which splits the string again.
        for (int i = 0; i < getMinutesToWaitForPickUp().length; i++) {
            if (waitForPickUpDefault.equals(getMinutesToWaitForPickUp()[i])) {
                return i;
            }
        }
        // Reached when no entry matches, for example default "20" against "5,10,15", or default
        // "10" against "5, 10", whose entry is " 10" with a space.
        return -1;
    }

    /**
     * 表示エリアに含まれるかを設定します。
     * @param isDestの設定する 表示エリアに含まれるか
     */
    public void setDest(final boolean isDest) {
        this.isDest = isDest;
    }

    /**
     * 表示エリアに含まれるかを取得します。
     * @return 表示エリアに含まれるか
     */
    public boolean getDest() {
        return isDest;
    }

    /**
     * 移動タクシー会社かを設定します。
     * @param isMovingの設定する 移動タクシー会社か
     */
    public void setMoving(final boolean isMoving) {
        this.isMoving = isMoving;
    }

    /**
     * 移動タクシー会社かを取得します。
     * @return 移動タクシー会社か
     */
    public boolean getMoving() {
        return isMoving;
    }

    /**
     * Stores the caller's index without checks; nothing here bounds it against the wait choices or
     * ties it to getWaitForPickUpDefaultIndex.
     */
    public void setWaitSelectIndex(final int waitSelectIndex) {
        this.waitSelectIndex = waitSelectIndex;
    }

    /**
     * Returns SELECT_TIME_INDEX_DEFAULT until setWaitSelectIndex is called.
     */
    public int getWaitSelectIndex() {
        return waitSelectIndex;
    }

}
