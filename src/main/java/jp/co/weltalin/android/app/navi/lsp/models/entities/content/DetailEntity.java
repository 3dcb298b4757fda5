/*
 * A serializable data holder that Gson fills from a JSON object. Each key is mapped by
 * @SerializedName onto a String field of the same meaning, and each field is read and written only
 * through a plain getter and setter. The class does no validation, conversion or defaulting, so
 * every value reaches callers exactly as Gson produced it. Any key missing from the JSON, or sent
 * as JSON null, leaves its field null. Numbers, flags, URLs and identifiers all arrive as text,
 * and callers must parse or check them themselves.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is a String, which is itself Serializable, so default Java serialization handles an
 * instance without custom writeObject or readObject code. Adding a field of a type that does not
 * implement Serializable would make serialization of the whole object throw
 * NotSerializableException, unless that field is marked transient.
 */
public class DetailEntity implements Serializable {

    /**
     * Fixed so that the serialized form stays compatible across builds when fields are added. If
     * this value changes, reading back a previously serialized instance fails with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6604092224492338049L;

    @SerializedName("CassetteFooter")
    @Expose
    private String cassetteFooter;

    @SerializedName("CassetteHeader")
    @Expose
    private String cassetteHeader;

    @SerializedName("CassetteOwner")
    @Expose
    private String cassetteOwner;

    @SerializedName("CassetteOwnerLogoImage")
    @Expose
    private String cassetteOwnerLogoImage;

    @SerializedName("CassetteOwnerMobileUrl")
    @Expose
    private String cassetteOwnerMobileUrl;

    @SerializedName("CassetteOwnerUrl")
    @Expose
    private String cassetteOwnerUrl;

    @SerializedName("ContentProviderId")
    @Expose
    private String contentProviderId;

    @SerializedName("ContentProviderName")
    @Expose
    private String contentProviderName;

    @SerializedName("ContentProviderUrl")
    @Expose
    private String contentProviderUrl;

    @SerializedName("Copyright")
    @Expose
    private String copyright;

    /**
     * The annotation string has to match the key exactly as the server sends it. A Java field can
     * be renamed safely because the mapping comes from the annotation, but editing the quoted key
     * silently leaves the field null.
     */
    @SerializedName("EventCalender")
    @Expose
    private String eventCalender;

    @SerializedName("EventOpenLabel")
    @Expose
    private String eventOpenLabel;

    @SerializedName("EventPlace")
    @Expose
    private String eventPlace;

    @SerializedName("EventPlaceAccess")
    @Expose
    private String eventPlaceAccess;

    /**
     * This key and the DispName key below are separate entries in the JSON. Gson fills each of
     * them on its own, so one can be present while the other stays null.
     */
    @SerializedName("EventPlaceBuzinessHourDescription")
    @Expose
    private String eventPlaceBuzinessHourDescription;

    @SerializedName("EventPlaceBuzinessHourDescriptionDispName")
    @Expose
    private String eventPlaceBuzinessHourDescriptionDispName;

    @SerializedName("EventPlaceDescription")
    @Expose
    private String eventPlaceDescription;

    @SerializedName("EventPlaceHoliday")
    @Expose
    private String eventPlaceHoliday;

    @SerializedName("EventPlaceId")
    @Expose
    private String eventPlaceId;

    @SerializedName("EventPlaceReferenceEmail")
    @Expose
    private String eventPlaceReferenceEmail;

    @SerializedName("EventPlaceReferenceName")
    @Expose
    private String eventPlaceReferenceName;

    @SerializedName("EventPlaceReferenceTel")
    @Expose
    private String eventPlaceReferenceTel;

    @SerializedName("EventPlaceReferenceUrl")
    @Expose
    private String eventPlaceReferenceUrl;

    @SerializedName("EventPlaceZipCode")
    @Expose
    private String eventPlaceZipCode;

    /**
     * Kept as text even when the JSON holds a number, because Gson converts a JSON number into a
     * String field. For example, a score of 4.5 is read here as "4.5", and any arithmetic needs an
     * explicit parse first.
     */
    @SerializedName("EventScore")
    @Expose
    private String eventScore;

    /**
     * Stored as raw text with no conversion to boolean. Callers must compare it with whatever
     * values the server sends and must also handle null when the key is absent.
     */
    @SerializedName("FreePirceFlag")
    @Expose
    private String freePirceFlag;

    /**
     * The image, caption, height and width fields share a suffix from 1 to 3 and form three image
     * slots. Gson fills each field independently, so a slot can, for example, have Image2 set
     * while ImageWidth2 is still null.
     */
    @SerializedName("Image1")
    @Expose
    private String image1;

    @SerializedName("Image2")
    @Expose
    private String image2;

    @SerializedName("Image3")
    @Expose
    private String image3;

    @SerializedName("ImageCaption1")
    @Expose
    private String imageCaption1;

    @SerializedName("ImageCaption2")
    @Expose
    private String imageCaption2;

    @SerializedName("ImageCaption3")
    @Expose
    private String imageCaption3;

    /**
     * Dimensions arrive as strings. Integer.parseInt("320") gives 320, but a null or empty value
     * throws NumberFormatException, so callers should check the value before parsing it.
     */
    @SerializedName("ImageHeight1")
    @Expose
    private String imageHeight1;

    @SerializedName("ImageHeight2")
    @Expose
    private String imageHeight2;

    @SerializedName("ImageHeight3")
    @Expose
    private String imageHeight3;

    @SerializedName("ImageWidth1")
    @Expose
    private String imageWidth1;

    @SerializedName("ImageWidth2")
    @Expose
    private String imageWidth2;

    @SerializedName("ImageWidth3")
    @Expose
    private String imageWidth3;

    /**
     * Each URL kind has only a suffix-1 field in this class, so there is a single slot per kind.
     * Any "2" or higher key in the JSON is dropped, because Gson ignores keys that have no
     * matching field.
     */
    @SerializedName("MobileUrl1")
    @Expose
    private String mobileUrl1;

    @SerializedName("OfficialPcUrl1")
    @Expose
    private String officialPcUrl1;

    @SerializedName("OpenHourComment1")
    @Expose
    private String openHourComment1;

    /**
     * Identifiers are kept as opaque strings. Nothing here resolves them into other entities or
     * checks that they exist.
     */
    @SerializedName("ParentId")
    @Expose
    private String parentId;

    @SerializedName("PcUrl1")
    @Expose
    private String pcUrl1;

    @SerializedName("PriceComment1")
    @Expose
    private String priceComment1;

    @SerializedName("PromoterName")
    @Expose
    private String promoterName;

    /**
     * Like FreePirceFlag, this value is not interpreted here, so null and any unexpected text both
     * reach the caller unchanged.
     */
    @SerializedName("PublicTransportAccessFlag")
    @Expose
    private String publicTransportAccessFlag;

    @SerializedName("ReferenceComment")
    @Expose
    private String referenceComment;

    @SerializedName("ReferenceNameDisp")
    @Expose
    private String referenceNameDisp;

    @SerializedName("ReferenceTel")
    @Expose
    private String referenceTel;

    @SerializedName("RelatedEventId")
    @Expose
    private String relatedEventId;

    /**
     * Kept as raw text with no conversion to boolean. Null means the key was missing or sent as
     * JSON null.
     */
    @SerializedName("ReviewPostFlag")
    @Expose
    private String reviewPostFlag;

    @SerializedName("SmartPhoneUrl1")
    @Expose
    private String smartPhoneUrl1;

	/**
	 * Each getter returns the stored reference as it is. The result is null whenever the matching
	 * key was absent, so display code has to guard against null before using the value.
	 */
	public String getCassetteFooter() {
		return cassetteFooter;
	}

	public String getCassetteHeader() {
		return cassetteHeader;
	}

	public String getCassetteOwner() {
		return cassetteOwner;
	}

	public String getCassetteOwnerLogoImage() {
		return cassetteOwnerLogoImage;
	}

	public String getCassetteOwnerMobileUrl() {
		return cassetteOwnerMobileUrl;
	}

	public String getCassetteOwnerUrl() {
		return cassetteOwnerUrl;
	}

	public String getContentProviderId() {
		return contentProviderId;
	}

	public String getContentProviderName() {
		return contentProviderName;
	}

	public String getContentProviderUrl() {
		return contentProviderUrl;
	}

	public String getCopyright() {
		return copyright;
	}

	public String getEventCalender() {
		return eventCalender;
	}

	public String getEventOpenLabel() {
		return eventOpenLabel;
	}

	public String getEventPlace() {
		return eventPlace;
	}

	public String getEventPlaceAccess() {
		return eventPlaceAccess;
	}

	public String getEventPlaceBuzinessHourDescription() {
		return eventPlaceBuzinessHourDescription;
	}

	public String getEventPlaceBuzinessHourDescriptionDispName() {
		return eventPlaceBuzinessHourDescriptionDispName;
	}

	public String getEventPlaceDescription() {
		return eventPlaceDescription;
	}

	public String getEventPlaceHoliday() {
		return eventPlaceHoliday;
	}

	public String getEventPlaceId() {
		return eventPlaceId;
	}

	public String getEventPlaceReferenceEmail() {
		return eventPlaceReferenceEmail;
	}

	public String getEventPlaceReferenceName() {
		return eventPlaceReferenceName;
	}

	public String getEventPlaceReferenceTel() {
		return eventPlaceReferenceTel;
	}

	public String getEventPlaceReferenceUrl() {
		return eventPlaceReferenceUrl;
	}

	public String getEventPlaceZipCode() {
		return eventPlaceZipCode;
	}

	/**
	 * Returns the score exactly as received, for example "4.5", with no numeric conversion.
	 */
	public String getEventScore() {
		return eventScore;
	}

	public String getFreePirceFlag() {
		return freePirceFlag;
	}

	public String getImage1() {
		return image1;
	}

	public String getImage2() {
		return image2;
	}

	public String getImage3() {
		return image3;
	}

	public String getImageCaption1() {
		return imageCaption1;
	}

	public String getImageCaption2() {
		return imageCaption2;
	}

	public String getImageCaption3() {
		return imageCaption3;
	}

	/**
	 * Returns the text form of the dimension. Parsing, units and fallbacks are left to the caller.
	 */
	public String getImageHeight1() {
		return imageHeight1;
	}

	public String getImageHeight2() {
		return imageHeight2;
	}

	public String getImageHeight3() {
		return imageHeight3;
	}

	public String getImageWidth1() {
		return imageWidth1;
	}

	public String getImageWidth2() {
		return imageWidth2;
	}

	public String getImageWidth3() {
		return imageWidth3;
	}

	public String getMobileUrl1() {
		return mobileUrl1;
	}

	public String getOfficialPcUrl1() {
		return officialPcUrl1;
	}

	public String getOpenHourComment1() {
		return openHourComment1;
	}

	public String getParentId() {
		return parentId;
	}

	public String getPcUrl1() {
		return pcUrl1;
	}

	public String getPriceComment1() {
		return priceComment1;
	}

	public String getPromoterName() {
		return promoterName;
	}

	public String getPublicTransportAccessFlag() {
		return publicTransportAccessFlag;
	}

	public String getReferenceComment() {
		return referenceComment;
	}

	public String getReferenceNameDisp() {
		return referenceNameDisp;
	}

	public String getReferenceTel() {
		return referenceTel;
	}

	public String getRelatedEventId() {
		return relatedEventId;
	}

	public String getReviewPostFlag() {
		return reviewPostFlag;
	}

	public String getSmartPhoneUrl1() {
		return smartPhoneUrl1;
	}

	/**
	 * The parameter name differs from the field name, but the value is stored into cassetteFooter,
	 * and getCassetteFooter returns it.
	 */
	public void setCassetteFooter(String cassetterFooter) {
        this.cassetteFooter = cassetterFooter;
    }

    public void setCassetteHeader(String cassetteHeader) {
        this.cassetteHeader = cassetteHeader;
    }

    public void setCassetteOwner(String cassetteOwner) {
		this.cassetteOwner = cassetteOwner;
	}

	/**
	 * The setters accept any value, including null, and overwrite the field without any check.
	 * Gson does not call them; it writes the fields directly by reflection.
	 */
	public void setCassetteOwnerLogoImage(String cassetteOwnerLogoImage) {
        this.cassetteOwnerLogoImage = cassetteOwnerLogoImage;
    }

    public void setCassetteOwnerMobileUrl(String cassetteOwnerMobileUrl) {
        this.cassetteOwnerMobileUrl = cassetteOwnerMobileUrl;
    }

    public void setCassetteOwnerUrl(String cassetteOwnerUrl) {
        this.cassetteOwnerUrl = cassetteOwnerUrl;
	}

	public void setContentProviderId(String contentProviderId) {
		this.contentProviderId = contentProviderId;
	}

	public void setContentProviderName(String contentProviderName) {
		this.contentProviderName = contentProviderName;
	}

	public void setContentProviderUrl(String contentProviderUrl) {
		this.contentProviderUrl = contentProviderUrl;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public void setEventCalender(String eventCalender) {
		this.eventCalender = eventCalender;
	}

	public void setEventOpenLabel(String eventOpenLabel) {
		this.eventOpenLabel = eventOpenLabel;
	}

	public void setEventPlace(String eventPlace) {
		this.eventPlace = eventPlace;
	}

	public void setEventPlaceAccess(String eventPlaceAccess) {
		this.eventPlaceAccess = eventPlaceAccess;
	}

	public void setEventPlaceBuzinessHourDescription(
			String eventPlaceBuzinessHourDescription) {
		this.eventPlaceBuzinessHourDescription = eventPlaceBuzinessHourDescription;
	}

	public void setEventPlaceBuzinessHourDescriptionDispName(
			String eventPlaceBuzinessHourDescriptionDispName) {
		this.eventPlaceBuzinessHourDescriptionDispName = eventPlaceBuzinessHourDescriptionDispName;
	}

	public void setEventPlaceDescription(String eventPlaceDescription) {
		this.eventPlaceDescription = eventPlaceDescription;
	}

	public void setEventPlaceHoliday(String eventPlaceHoliday) {
		this.eventPlaceHoliday = eventPlaceHoliday;
	}

	public void setEventPlaceId(String eventPlaceId) {
		this.eventPlaceId = eventPlaceId;
	}

	public void setEventPlaceReferenceEmail(String eventPlaceReferenceEmail) {
		this.eventPlaceReferenceEmail = eventPlaceReferenceEmail;
	}

	public void setEventPlaceReferenceName(String eventPlaceReferenceName) {
		this.eventPlaceReferenceName = eventPlaceReferenceName;
	}

	public void setEventPlaceReferenceTel(String eventPlaceReferenceTel) {
		this.eventPlaceReferenceTel = eventPlaceReferenceTel;
	}

	public void setEventPlaceReferenceUrl(String eventPlaceReferenceUrl) {
		this.eventPlaceReferenceUrl = eventPlaceReferenceUrl;
	}

	public void setEventPlaceZipCode(String eventPlaceZipCode) {
		this.eventPlaceZipCode = eventPlaceZipCode;
	}

	public void setEventScore(String eventScore) {
		this.eventScore = eventScore;
	}

	public void setFreePirceFlag(String freePirceFlag) {
		this.freePirceFlag = freePirceFlag;
	}

	/**
	 * Setting an image does not touch the caption, height or width in the same slot. Code that
	 * builds an instance by hand has to keep a slot consistent itself.
	 */
	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public void setImage3(String image3) {
		this.image3 = image3;
	}

	public void setImageCaption1(String imageCaption1) {
		this.imageCaption1 = imageCaption1;
	}

	public void setImageCaption2(String imageCaption2) {
		this.imageCaption2 = imageCaption2;
	}

	public void setImageCaption3(String imageCaption3) {
		this.imageCaption3 = imageCaption3;
	}

	/**
	 * No link is enforced between a height and its width. Setting one leaves the other as it was.
	 */
	public void setImageHeight1(String imageHeight1) {
		this.imageHeight1 = imageHeight1;
	}

	public void setImageHeight2(String imageHeight2) {
		this.imageHeight2 = imageHeight2;
	}

	public void setImageHeight3(String imageHeight3) {
		this.imageHeight3 = imageHeight3;
	}

	public void setImageWidth1(String imageWidth1) {
		this.imageWidth1 = imageWidth1;
	}

	public void setImageWidth2(String imageWidth2) {
		this.imageWidth2 = imageWidth2;
	}

	public void setImageWidth3(String imageWidth3) {
		this.imageWidth3 = imageWidth3;
	}

	public void setMobileUrl1(String mobileUrl1) {
		this.mobileUrl1 = mobileUrl1;
	}

	public void setOfficialPcUrl1(String officialPcUrl1) {
		this.officialPcUrl1 = officialPcUrl1;
	}

	public void setOpenHourComment1(String openHourComment1) {
		this.openHourComment1 = openHourComment1;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setPcUrl1(String pcUrl1) {
		this.pcUrl1 = pcUrl1;
	}

	public void setPriceComment1(String priceComment1) {
		this.priceComment1 = priceComment1;
	}

	public void setPromoterName(String promoterName) {
		this.promoterName = promoterName;
	}

	/**
	 * Stores the flag text unchanged, so later readers see exactly the string passed in.
	 */
	public void setPublicTransportAccessFlag(String publicTransportAccessFlag) {
		this.publicTransportAccessFlag = publicTransportAccessFlag;
	}

	public void setReferenceComment(String referenceComment) {
		this.referenceComment = referenceComment;
	}

	public void setReferenceNameDisp(String referenceNameDisp) {
		this.referenceNameDisp = referenceNameDisp;
	}

	public void setReferenceTel(String referenceTel) {
		this.referenceTel = referenceTel;
	}

	public void setRelatedEventId(String relatedEventId) {
		this.relatedEventId = relatedEventId;
	}

	public void setReviewPostFlag(String reviewPostFlag) {
		this.reviewPostFlag = reviewPostFlag;
	}

	public void setSmartPhoneUrl1(String smartPhoneUrl1) {
		this.smartPhoneUrl1 = smartPhoneUrl1;
	}
}
