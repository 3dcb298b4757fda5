/*
 * Serializable set of mock run settings: route sections, a run flag, speed, accuracy, an int
 * direction with three direction constants declared alongside, and a provider name.
 */
package jp.co.weltalin.android.navikit.mock;

import java.io.Serializable;
import java.util.List;

import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionData;

public class NKTestRunParameters implements Serializable {
    public List<NKSectionData> sectionDatas = null;
    
    public boolean doRun = false;
    public float speed;
    public float accuracy;
    public int direction;
	public String providerName = null;
    
    public static final int DirectionRandom = 0;
    public static final int DirectionForward = 1;
    public static final int DirectionBackward = 2;
    
    /**
     * Copies field by field; sectionDatas is shared by reference, so both objects see the same
     * list.
     */
    public void copyTo(NKTestRunParameters to) {
    	to.sectionDatas = sectionDatas;
    	
    	to.doRun = doRun;
    	to.speed = speed;
    	to.accuracy = accuracy;
    	to.direction = direction;
    	to.providerName = providerName;
    }
}
