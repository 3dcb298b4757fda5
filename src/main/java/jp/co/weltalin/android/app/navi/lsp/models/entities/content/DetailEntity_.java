/*
 * Holds one flat record decoded from JSON by Gson: a zip code, business hours, several URLs, a
 * Cassette block of owner, owner URL, owner logo image, header and footer, and seven numbered
 * slots for each of six Chirashi attributes (thumb image, PC URL, smart-phone URL, title, publish
 * start day and publish end day). Every value is kept as a raw String, so any parsing of counts,
 * flags or days is left to the caller. Gson fills the fields directly by reflection, and the
 * getters and setters each read or replace a single field with no shared logic, so they may be
 * called in any order.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable so a decoded instance can be passed whole through Java serialization;
 * every field is a String, so no custom writeObject is needed. No equals or hashCode is defined,
 * so two instances holding identical values are still unequal and hash by identity.
 */
public class DetailEntity_ implements Serializable {

    /**
     * Pinned so serialized streams stay readable after edits: adding or removing a String field
     * keeps compatibility, and fields absent from an older stream come back null, while changing a
     * field's type does not.
     */
    private static final long serialVersionUID = 3486663690277743168L;


    @Expose
    @SerializedName("ChirashiPublishEndDay7")
    private String chirashiPublishEndDay7;

    /**
     * The numeric suffix picks one of seven slots, 1 to 7, and all six Chirashi groups use the
     * same suffix for the same slot, so this start day lines up by suffix with
     * ChirashiThumbImage4, its PC and smart-phone URLs, its title and its end day.
     */
    @Expose
    @SerializedName("ChirashiPublishStartDay4")
    private String chirashiPublishStartDay4;

    /**
     * Slots of one group are declared in scattered order; Gson matches JSON keys by name, so
     * neither declaration order nor key order in the JSON affects which field is filled.
     */
    @Expose
    @SerializedName("ChirashiThumbImageTitle6")
    private String chirashiThumbImageTitle6;

    /**
     * Smart-phone and PC URLs for a slot are separate fields under separate keys, and nothing here
     * falls back from one to the other when one is null.
     */
    @Expose
    @SerializedName("ChirashiThumbImageSmartPhoneUrl7")
    private String chirashiThumbImageSmartPhoneUrl7;

    @Expose
    @SerializedName("ChirashiPublishEndDay2")
    private String chirashiPublishEndDay2;

    /**
     * Part of the Cassette group, which holds one value per key rather than numbered slots.
     */
    @Expose
    @SerializedName("CassetteFooter")
    private String cassetteFooter;

    @Expose
    @SerializedName("ChirashiThumbImageTitle2")
    private String chirashiThumbImageTitle2;

    @Expose
    @SerializedName("ChirashiThumbImagePcUrl2")
    private String chirashiThumbImagePcUrl2;

    @Expose
    @SerializedName("ChirashiThumbImagePcUrl5")
    private String chirashiThumbImagePcUrl5;

    @Expose
    @SerializedName("ChirashiPublishEndDay5")
    private String chirashiPublishEndDay5;

    @Expose
    @SerializedName("ChirashiThumbImagePcUrl4")
    private String chirashiThumbImagePcUrl4;

    @Expose
    @SerializedName("ChirashiThumbImageSmartPhoneUrl6")
    private String chirashiThumbImageSmartPhoneUrl6;

    /**
     * Kept as text, so the value is stored as received and never parsed as a number; Gson's String
     * handling reads a JSON number here as its literal text.
     */
    @Expose
    @SerializedName("ZipCode")
    private String zipCode;

    @Expose
    @SerializedName("ChirashiThumbImageTitle1")
    private String chirashiThumbImageTitle1;

    @Expose
    @SerializedName("ChirashiPublishEndDay3")
    private String chirashiPublishEndDay3;

    @Expose
    @SerializedName("ChirashiPublishStartDay1")
    private String chirashiPublishStartDay1;

    @Expose
    @SerializedName("ChirashiThumbImageTitle3")
    private String chirashiThumbImageTitle3;

    @Expose
    @SerializedName("ChirashiThumbImageTitle4")
    private String chirashiThumbImageTitle4;

    @Expose
    @SerializedName("ChirashiThumbImageTitle5")
    private String chirashiThumbImageTitle5;

    /**
     * Stored with no URL check, and an empty string stays distinct from null.
     */
    @Expose
    @SerializedName("CassetteOwnerUrl")
    private String cassetteOwnerUrl;

    @Expose
    @SerializedName("CassetteOwnerLogoImage")
    private String cassetteOwnerLogoImage;

    @Expose
    @SerializedName("ChirashiThumbImageSmartPhoneUrl1")
    private String chirashiThumbImageSmartPhoneUrl1;

    @Expose
    @SerializedName("ChirashiPublishEndDay6")
    private String chirashiPublishEndDay6;

    @Expose
    @SerializedName("ChirashiPublishStartDay5")
    private String chirashiPublishStartDay5;

    /**
     * Stored as given with no format check; null and empty are both accepted.
     */
    @Expose
    @SerializedName("BusinessHour")
    private String businessHour;

    /**
     * Only slot 1 exists for this URL, unlike the Chirashi groups, which run from 1 to 7.
     */
    @Expose
    @SerializedName("PcUrl1")
    private String pcUrl1;

    @Expose
    @SerializedName("ChirashiThumbImagePcUrl1")
    private String chirashiThumbImagePcUrl1;

    @Expose
    @SerializedName("CassetteOwner")
    private String cassetteOwner;

    @Expose
    @SerializedName("ChirashiPublishStartDay2")
    private String chirashiPublishStartDay2;

    @Expose
    @SerializedName("CassetteHeader")
    private String cassetteHeader;

    @Expose
    @SerializedName("ChirashiThumbImageSmartPhoneUrl3")
    private String chirashiThumbImageSmartPhoneUrl3;

    @Expose
    @SerializedName("ChirashiThumbImagePcUrl7")
    private String chirashiThumbImagePcUrl7;

    @Expose
    @SerializedName("ChirashiThumbImageSmartPhoneUrl2")
    private String chirashiThumbImageSmartPhoneUrl2;

    @Expose
    @SerializedName("ChirashiThumbImagePcUrl3")
    private String chirashiThumbImagePcUrl3;

    /**
     * Thumb image fields carry no PC or smart-phone qualifier and live under their own key beside
     * the two URL groups.
     */
    @Expose
    @SerializedName("ChirashiThumbImage7")
    private String chirashiThumbImage7;

    @Expose
    @SerializedName("ChirashiThumbImageSmartPhoneUrl4")
    private String chirashiThumbImageSmartPhoneUrl4;

    @Expose
    @SerializedName("ChirashiThumbImagePcUrl6")
    private String chirashiThumbImagePcUrl6;

    @Expose
    @SerializedName("ChirashiPublishStartDay7")
    private String chirashiPublishStartDay7;

    @Expose
    @SerializedName("ChirashiThumbImageSmartPhoneUrl5")
    private String chirashiThumbImageSmartPhoneUrl5;

    /**
     * The key is YUrl with a capital Y, and the accessors are getYUrl and setYUrl; bean
     * introspection keeps a name whose first two letters are upper case as it stands, so such
     * tools see the property as YUrl rather than yUrl.
     */
    @Expose
    @SerializedName("YUrl")
    private String yUrl;

    @Expose
    @SerializedName("ChirashiPublishStartDay6")
    private String chirashiPublishStartDay6;

    /**
     * Held as text, not a number: a JSON value of 3 is stored as "3", and a caller comparing it
     * with slots 1 to 7 must parse it and handle null or non-numeric text. Nothing in this class
     * checks it against how many slots are filled.
     */
    @Expose
    @SerializedName("ChirashiThumbImageCount")
    private String chirashiThumbImageCount;

    /**
     * Plain text with no accepted values defined here, and no link in this class to the count or
     * to any slot.
     */
    @Expose
    @SerializedName("ChirashiThumbImageFlag")
    private String chirashiThumbImageFlag;

    @Expose
    @SerializedName("ChirashiThumbImageTitle7")
    private String chirashiThumbImageTitle7;

    @Expose
    @SerializedName("ChirashiThumbImage1")
    private String chirashiThumbImage1;

    @Expose
    @SerializedName("ChirashiThumbImage3")
    private String chirashiThumbImage3;

    @Expose
    @SerializedName("ChirashiThumbImage2")
    private String chirashiThumbImage2;

    @Expose
    @SerializedName("ChirashiPublishEndDay4")
    private String chirashiPublishEndDay4;

    @Expose
    @SerializedName("ChirashiThumbImage6")
    private String chirashiThumbImage6;

    @Expose
    @SerializedName("ChirashiThumbImage5")
    private String chirashiThumbImage5;

    @Expose
    @SerializedName("ChirashiThumbImage4")
    private String chirashiThumbImage4;

    @Expose
    @SerializedName("ChirashiPublishEndDay1")
    private String chirashiPublishEndDay1;

    /**
     * Declaration order has no effect on Gson matching or on Java serialization compatibility,
     * which both go by field name, so new fields can be added anywhere.
     */
    @Expose
    @SerializedName("ChirashiPublishStartDay3")
    private String chirashiPublishStartDay3;


    public String getYUrl() {
        return yUrl;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getPcUrl1() {
        return pcUrl1;
    }

    /**
     * Getters return the stored reference with no default, so any slot whose key was absent from
     * the JSON returns null.
     */
    public String getChirashiThumbImage1() {
        return chirashiThumbImage1;
    }

    public String getChirashiThumbImage2() {
        return chirashiThumbImage2;
    }

    public String getChirashiThumbImage3() {
        return chirashiThumbImage3;
    }

    public String getChirashiThumbImage4() {
        return chirashiThumbImage4;
    }

    public String getChirashiThumbImage5() {
        return chirashiThumbImage5;
    }

    public String getChirashiThumbImage6() {
        return chirashiThumbImage6;
    }

    public String getChirashiThumbImage7() {
        return chirashiThumbImage7;
    }

    public String getChirashiThumbImagePcUrl1() {
        return chirashiThumbImagePcUrl1;
    }

    public String getChirashiThumbImagePcUrl2() {
        return chirashiThumbImagePcUrl2;
    }

    public String getChirashiThumbImagePcUrl3() {
        return chirashiThumbImagePcUrl3;
    }

    public String getChirashiThumbImagePcUrl4() {
        return chirashiThumbImagePcUrl4;
    }

    public String getChirashiThumbImagePcUrl5() {
        return chirashiThumbImagePcUrl5;
    }

    public String getChirashiThumbImagePcUrl6() {
        return chirashiThumbImagePcUrl6;
    }

    public String getChirashiThumbImagePcUrl7() {
        return chirashiThumbImagePcUrl7;
    }

    public String getChirashiThumbImageSmartPhoneUrl1() {
        return chirashiThumbImageSmartPhoneUrl1;
    }

    public String getChirashiThumbImageSmartPhoneUrl2() {
        return chirashiThumbImageSmartPhoneUrl2;
    }

    public String getChirashiThumbImageSmartPhoneUrl3() {
        return chirashiThumbImageSmartPhoneUrl3;
    }

    public String getChirashiThumbImageSmartPhoneUrl4() {
        return chirashiThumbImageSmartPhoneUrl4;
    }

    public String getChirashiThumbImageSmartPhoneUrl5() {
        return chirashiThumbImageSmartPhoneUrl5;
    }

    public String getChirashiThumbImageSmartPhoneUrl6() {
        return chirashiThumbImageSmartPhoneUrl6;
    }

    public String getChirashiThumbImageSmartPhoneUrl7() {
        return chirashiThumbImageSmartPhoneUrl7;
    }

    public String getChirashiThumbImageTitle1() {
        return chirashiThumbImageTitle1;
    }

    public String getChirashiThumbImageTitle2() {
        return chirashiThumbImageTitle2;
    }

    public String getChirashiThumbImageTitle3() {
        return chirashiThumbImageTitle3;
    }

    public String getChirashiThumbImageTitle4() {
        return chirashiThumbImageTitle4;
    }

    public String getChirashiThumbImageTitle5() {
        return chirashiThumbImageTitle5;
    }

    public String getChirashiThumbImageTitle6() {
        return chirashiThumbImageTitle6;
    }

    public String getChirashiThumbImageTitle7() {
        return chirashiThumbImageTitle7;
    }

    /**
     * Returns the raw text; turning it into a number with Integer.parseInt throws
     * NumberFormatException on null, empty or non-digit input, so that case has to be handled by
     * the caller.
     */
    public String getChirashiThumbImageCount() {
        return chirashiThumbImageCount;
    }

    public String getChirashiThumbImageFlag() {
        return chirashiThumbImageFlag;
    }

    public String getCassetteOwnerUrl() {
        return cassetteOwnerUrl;
    }

    public String getCassetteOwnerLogoImage() {
        return cassetteOwnerLogoImage;
    }

    public String getCassetteOwner() {
        return cassetteOwner;
    }

    public String getCassetteHeader() {
        return cassetteHeader;
    }

    public String getCassetteFooter() {
        return cassetteFooter;
    }

    /**
     * Start and end days are plain Strings with no date parsing or ordering check, so an end day
     * earlier than its start day is stored and returned unchanged.
     */
    public String getChirashiPublishEndDay1() {
        return chirashiPublishEndDay1;
    }

    public String getChirashiPublishEndDay2() {
        return chirashiPublishEndDay2;
    }

    public String getChirashiPublishEndDay3() {
        return chirashiPublishEndDay3;
    }

    public String getChirashiPublishEndDay4() {
        return chirashiPublishEndDay4;
    }

    public String getChirashiPublishEndDay5() {
        return chirashiPublishEndDay5;
    }

    public String getChirashiPublishEndDay6() {
        return chirashiPublishEndDay6;
    }

    public String getChirashiPublishEndDay7() {
        return chirashiPublishEndDay7;
    }

    public String getChirashiPublishStartDay1() {
        return chirashiPublishStartDay1;
    }

    public String getChirashiPublishStartDay2() {
        return chirashiPublishStartDay2;
    }

    public String getChirashiPublishStartDay3() {
        return chirashiPublishStartDay3;
    }

    public String getChirashiPublishStartDay4() {
        return chirashiPublishStartDay4;
    }

    public String getChirashiPublishStartDay5() {
        return chirashiPublishStartDay5;
    }

    public String getChirashiPublishStartDay6() {
        return chirashiPublishStartDay6;
    }

    public String getChirashiPublishStartDay7() {
        return chirashiPublishStartDay7;
    }

    public String getBusinessHour() {
        return businessHour;
    }

    /**
     * Gson decoding writes fields directly and does not call these setters, so logic added to a
     * setter runs only on manual calls, not when JSON is parsed.
     */
    public void setYUrl(String yUrl) {
        this.yUrl = yUrl;
    }

    public void setPcUrl1(String pcUrl1) {
        this.pcUrl1 = pcUrl1;
    }

    public void setChirashiThumbImage1(String chirashiThumbImage1) {
        this.chirashiThumbImage1 = chirashiThumbImage1;
    }

    public void setChirashiThumbImage2(String chirashiThumbImage2) {
        this.chirashiThumbImage2 = chirashiThumbImage2;
    }

    public void setChirashiThumbImage3(String chirashiThumbImage3) {
        this.chirashiThumbImage3 = chirashiThumbImage3;
    }

    public void setChirashiThumbImage4(String chirashiThumbImage4) {
        this.chirashiThumbImage4 = chirashiThumbImage4;
    }

    public void setChirashiThumbImage5(String chirashiThumbImage5) {
        this.chirashiThumbImage5 = chirashiThumbImage5;
    }

    public void setChirashiThumbImage6(String chirashiThumbImage6) {
        this.chirashiThumbImage6 = chirashiThumbImage6;
    }

    public void setChirashiThumbImage7(String chirashiThumbImage7) {
        this.chirashiThumbImage7 = chirashiThumbImage7;
    }

    public void setChirashiThumbImagePcUrl1(String chirashiThumbImagePcUrl1) {
        this.chirashiThumbImagePcUrl1 = chirashiThumbImagePcUrl1;
    }

    public void setChirashiThumbImagePcUrl2(String chirashiThumbImagePcUrl2) {
        this.chirashiThumbImagePcUrl2 = chirashiThumbImagePcUrl2;
    }

    public void setChirashiThumbImagePcUrl3(String chirashiThumbImagePcUrl3) {
        this.chirashiThumbImagePcUrl3 = chirashiThumbImagePcUrl3;
    }

    public void setChirashiThumbImagePcUrl4(String chirashiThumbImagePcUrl4) {
        this.chirashiThumbImagePcUrl4 = chirashiThumbImagePcUrl4;
    }

    public void setChirashiThumbImagePcUrl5(String chirashiThumbImagePcUrl5) {
        this.chirashiThumbImagePcUrl5 = chirashiThumbImagePcUrl5;
    }

    public void setChirashiThumbImagePcUrl6(String chirashiThumbImagePcUrl6) {
        this.chirashiThumbImagePcUrl6 = chirashiThumbImagePcUrl6;
    }

    public void setChirashiThumbImagePcUrl7(String chirashiThumbImagePcUrl7) {
        this.chirashiThumbImagePcUrl7 = chirashiThumbImagePcUrl7;
    }

    public void setChirashiThumbImageSmartPhoneUrl1(String chirashiThumbImageSmartPhoneUrl1) {
        this.chirashiThumbImageSmartPhoneUrl1 = chirashiThumbImageSmartPhoneUrl1;
    }

    public void setChirashiThumbImageSmartPhoneUrl2(String chirashiThumbImageSmartPhoneUrl2) {
        this.chirashiThumbImageSmartPhoneUrl2 = chirashiThumbImageSmartPhoneUrl2;
    }

    public void setChirashiThumbImageSmartPhoneUrl3(String chirashiThumbImageSmartPhoneUrl3) {
        this.chirashiThumbImageSmartPhoneUrl3 = chirashiThumbImageSmartPhoneUrl3;
    }

    public void setChirashiThumbImageSmartPhoneUrl4(String chirashiThumbImageSmartPhoneUrl4) {
        this.chirashiThumbImageSmartPhoneUrl4 = chirashiThumbImageSmartPhoneUrl4;
    }

    public void setChirashiThumbImageSmartPhoneUrl5(String chirashiThumbImageSmartPhoneUrl5) {
        this.chirashiThumbImageSmartPhoneUrl5 = chirashiThumbImageSmartPhoneUrl5;
    }

    public void setChirashiThumbImageSmartPhoneUrl6(String chirashiThumbImageSmartPhoneUrl6) {
        this.chirashiThumbImageSmartPhoneUrl6 = chirashiThumbImageSmartPhoneUrl6;
    }

    public void setChirashiThumbImageSmartPhoneUrl7(String chirashiThumbImageSmartPhoneUrl7) {
        this.chirashiThumbImageSmartPhoneUrl7 = chirashiThumbImageSmartPhoneUrl7;
    }

    public void setChirashiThumbImageTitle1(String chirashiThumbImageTitle1) {
        this.chirashiThumbImageTitle1 = chirashiThumbImageTitle1;
    }

    public void setChirashiThumbImageTitle2(String chirashiThumbImageTitle2) {
        this.chirashiThumbImageTitle2 = chirashiThumbImageTitle2;
    }

    public void setChirashiThumbImageTitle3(String chirashiThumbImageTitle3) {
        this.chirashiThumbImageTitle3 = chirashiThumbImageTitle3;
    }

    public void setChirashiThumbImageTitle4(String chirashiThumbImageTitle4) {
        this.chirashiThumbImageTitle4 = chirashiThumbImageTitle4;
    }

    public void setChirashiThumbImageTitle5(String chirashiThumbImageTitle5) {
        this.chirashiThumbImageTitle5 = chirashiThumbImageTitle5;
    }

    public void setChirashiThumbImageTitle6(String chirashiThumbImageTitle6) {
        this.chirashiThumbImageTitle6 = chirashiThumbImageTitle6;
    }

    public void setChirashiThumbImageTitle7(String chirashiThumbImageTitle7) {
        this.chirashiThumbImageTitle7 = chirashiThumbImageTitle7;
    }

    public void setCassetteOwnerUrl(String cassetteOwnerUrl) {
        this.cassetteOwnerUrl = cassetteOwnerUrl;
    }

    public void setCassetteOwnerLogoImage(String cassetteOwnerLogoImage) {
        this.cassetteOwnerLogoImage = cassetteOwnerLogoImage;
    }

    public void setCassetteOwner(String cassetteOwner) {
        this.cassetteOwner = cassetteOwner;
    }

    public void setCassetteHeader(String cassetteHeader) {
        this.cassetteHeader = cassetteHeader;
    }

    public void setCassetteFooter(String cassetteFooter) {
        this.cassetteFooter = cassetteFooter;
    }

    public void setChirashiPublishEndDay1(String chirashiPublishEndDay1) {
        this.chirashiPublishEndDay1 = chirashiPublishEndDay1;
    }

    public void setChirashiPublishEndDay2(String chirashiPublishEndDay2) {
        this.chirashiPublishEndDay2 = chirashiPublishEndDay2;
    }

    public void setChirashiPublishEndDay3(String chirashiPublishEndDay3) {
        this.chirashiPublishEndDay3 = chirashiPublishEndDay3;
    }

    public void setChirashiPublishEndDay4(String chirashiPublishEndDay4) {
        this.chirashiPublishEndDay4 = chirashiPublishEndDay4;
    }

    public void setChirashiPublishEndDay5(String chirashiPublishEndDay5) {
        this.chirashiPublishEndDay5 = chirashiPublishEndDay5;
    }

    public void setChirashiPublishEndDay6(String chirashiPublishEndDay6) {
        this.chirashiPublishEndDay6 = chirashiPublishEndDay6;
    }

    public void setChirashiPublishEndDay7(String chirashiPublishEndDay7) {
        this.chirashiPublishEndDay7 = chirashiPublishEndDay7;
    }

    public void setChirashiPublishStartDay1(String chirashiPublishStartDay1) {
        this.chirashiPublishStartDay1 = chirashiPublishStartDay1;
    }

    public void setChirashiPublishStartDay2(String chirashiPublishStartDay2) {
        this.chirashiPublishStartDay2 = chirashiPublishStartDay2;
    }

    public void setChirashiPublishStartDay3(String chirashiPublishStartDay3) {
        this.chirashiPublishStartDay3 = chirashiPublishStartDay3;
    }

    public void setChirashiPublishStartDay4(String chirashiPublishStartDay4) {
        this.chirashiPublishStartDay4 = chirashiPublishStartDay4;
    }

    public void setChirashiPublishStartDay5(String chirashiPublishStartDay5) {
        this.chirashiPublishStartDay5 = chirashiPublishStartDay5;
    }

    public void setChirashiPublishStartDay6(String chirashiPublishStartDay6) {
        this.chirashiPublishStartDay6 = chirashiPublishStartDay6;
    }

    /**
     * Each slot field is set independently, so a slot can hold a start day while its image, URLs
     * or title stay null.
     */
    public void setChirashiPublishStartDay7(String chirashiPublishStartDay7) {
        this.chirashiPublishStartDay7 = chirashiPublishStartDay7;
    }

    public void setBusinessHour(String businessHour) {
        this.businessHour = businessHour;
    }

    /**
     * The parameter is named zip but the assignment targets zipCode; behaviour matches the other
     * setters.
     */
    public void setZipCode(String zip) {
        this.zipCode = zip;
    }

    /**
     * Setting the count does not touch any slot and setting a slot does not touch the count, so
     * the two can disagree unless the caller updates both.
     */
    public void setChirashiThumbImageCount(String chirashiThumbImageCount) {
        this.chirashiThumbImageCount = chirashiThumbImageCount;
    }

    public void setChirashiThumbImageFlag(String flag) {
        this.chirashiThumbImageFlag = flag;
    }

}
