/*
 * Collects image data for one point of interest: an owner name and URL, plus string lists of small
 * images, normal images, captions and link URLs. Each list is created by its add method on the
 * first call, so its getter returns null until something is added. The lists fill independently,
 * so callers that pair entries by position must add to each in step.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import java.io.Serializable;
import java.util.ArrayList;

public class PoiInfoImage implements Serializable{
	
	private String owner;
	private String owner_url;
	private ArrayList<String> small_images;
	private ArrayList<String> nomal_images;
	private ArrayList<String> caption;
	private ArrayList<String> LinkUrl;
	
	public void setOwner(String owner){
		this.owner = owner;
	}
	
	public String getOwner(){
		return owner;
	}
	
	public void setOwnerUrl(String ownerUrl){
		this.owner_url = ownerUrl;
	}
	
	public String getOwnerUrl(){
		return owner_url;
	}
	
	public void addSmallImages(String smallImage){
		if(null == small_images){
			small_images = new ArrayList<String>();
		}
		small_images.add(smallImage);
	}
	
	/**
	 * Returns the stored list itself, so a caller's changes to it also change this object.
	 */
	public ArrayList<String> getSmallImages(){
		return small_images;
	}
	
	public void addNomalImages(String nomalImage){
		if(null == nomal_images){
			nomal_images = new ArrayList<String>();
		}
		nomal_images.add(nomalImage);
	}
	
	public ArrayList<String> getNomalImages(){
		return nomal_images;
	}
	
	public void addCaption(String imageCaption){
		if(null == caption){
			caption = new ArrayList<String>();
		}
		caption.add(imageCaption);
	}
	
	public ArrayList<String> getCaption(){
		return caption;
	}
	
	public ArrayList<String> getLinkUrl(){
		return LinkUrl;
	}
	
	public void addLinkUrl(String linkUrl){
		if(null == LinkUrl){
			LinkUrl = new ArrayList<String>();
		}
		LinkUrl.add(linkUrl);
	}
}
