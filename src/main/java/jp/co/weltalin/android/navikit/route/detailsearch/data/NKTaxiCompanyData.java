/*
 * Describes one taxi company offered for a fare, as a Serializable bean filled through setters.
 * Its pick-up wait options are kept as one comma-separated string and split again on each read.
 * getWaitForPickUpDefaultIndex finds where the default value sits in that split list.
 * waitSelectIndex records the chosen position and starts at -1 for none.
 */
package jp.co.weltalin.android.navikit.route.detailsearch.data;

import java.io.Serializable;

public class NKTaxiCompanyData implements Serializable {
    public static final int SELECT_TIME_INDEX_DEFAULT = -1;

    private static final long serialVersionUID = 1L;

    private String companyName;
    private String phoneNumber;
    private String waitForPickUpDefault;
    private String pickupFeeDescription;
    private String minutesToWaitForPickUp;
    private String companyID;
    private int sortNo;
    private boolean isDest;
    private boolean isMoving;
    /**
     * Starts at SELECT_TIME_INDEX_DEFAULT (-1), meaning no wait time has been chosen yet;
     * setWaitSelectIndex does not check the value against the option list.
     */
    private int waitSelectIndex = SELECT_TIME_INDEX_DEFAULT;

    public String getCompanyID() {
        return companyID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public boolean getDest() {
        return isDest;
    }

    public String[] getMinutesToWaitForPickUp() {
        if (null == minutesToWaitForPickUp) {
            return null;
        }
        // Builds a new array on every call, so "5,10,15" gives {"5","10","15"}. String.split drops
        // trailing empty parts, so "," alone yields an empty array.
        return minutesToWaitForPickUp.split(",");
    }

    public boolean getMoving() {
        return isMoving;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPickupFeeDescription() {
        return pickupFeeDescription;
    }

    public int getSortNo() {
        return sortNo;
    }

    public String getWaitForPickUpDefault() {
        return waitForPickUpDefault;
    }

    /**
     * 配車時間リストのデフォルトインデックスを返す
     * @return 配車時間リストのデフォルトインデックス
     */
    public int getWaitForPickUpDefaultIndex() {
        // 無効な指定の場合はデフォルト番は-1で返す
        if (null == waitForPickUpDefault || getMinutesToWaitForPickUp() == null || 0 == getMinutesToWaitForPickUp().length) {
            // No default set, no option string, or an option string that splits to nothing all
            // yield -1.
            return -1;
        }
        // Matching uses exact string equality: with options "5,10,15" and default "10" the result
        // is 1, while "10 " with a space finds nothing and falls through to -1. The option string
        // is re-split on every loop step.
        for (int i = 0; i < getMinutesToWaitForPickUp().length; i++) {
            if (waitForPickUpDefault.equals(getMinutesToWaitForPickUp()[i])) {
                return i;
            }
        }
        return -1;
    }

    public int getWaitSelectIndex() {
        return waitSelectIndex;
    }

    public void setCompanyID(final String companyID) {
        this.companyID = companyID;
    }

    public void setCompanyName(final String companyName) {
        this.companyName = companyName;
    }

    public void setDest(final boolean isDest) {
        this.isDest = isDest;
    }

    public void setMinutesToWaitForPickUp(final String minutesToWaitForPickUp) {
        this.minutesToWaitForPickUp = minutesToWaitForPickUp;
    }

    public void setMoving(final boolean isMoving) {
        this.isMoving = isMoving;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPickupFeeDescription(final String pickupFeeDescription) {
        this.pickupFeeDescription = pickupFeeDescription;
    }

    public void setSortNo(final int sortNo) {
        this.sortNo = sortNo;
    }

    public void setWaitForPickUpDefault(final String waitForPickUpDefault) {
        this.waitForPickUpDefault = waitForPickUpDefault;
    }

    /**
     * 選択された配車時間インデックスを設定する
     * @param waitSelectIndex 選択された配車時間インデックス
     */
    public void setWaitSelectIndex(final int waitSelectIndex) {
        this.waitSelectIndex = waitSelectIndex;
    }

}
