package jp.co.weltalin.android.apps.mic.maps.data;

import java.io.Serializable;

/**
 * Serializable holder of public string fields that describe one video entry.
 */
public class Video implements Serializable {
	public String url;
	public String deliveryStart;
	public String name;
	public String thumbsImage1;
	public String onAirDate;
}
