/*
 * Orders candidate notations in navi mode before the conditioner sees them: the current guide
 * notation first, then guide value 4, then higher route value, then higher rearrange priority.
 * setParams must be called before each sort, because the guide notation is compared by identity.
 */
package jp.co.weltalin.android.maps.layer.notationlayer;

import java.util.Comparator;

import jp.co.weltalin.android.maps.data.Icon;
import jp.co.weltalin.android.maps.data.Label;
import jp.co.weltalin.android.maps.data.Notation;

/**
 * RearrangeNaviSortComparator
 * ナビ時の並び替え（次の案内注記を先頭にする）
 *
 */
class RearrangeNaviSortComparator implements Comparator<Notation> {
	private static int NSOrderedAscending = -1;
	private static int NSOrderedDescending = 1;
	private static int NSOrderedSame = 0;
	
	/** nextGuideNotation*/
	private Notation _nextGuideNotation = null;
	
	public void setParams(Notation n) {
		_nextGuideNotation = n;
	}

	/**
	 * Labels supply route and guide values from their text style; every other notation is cast to
	 * Icon and read from its mark style.
	 */
	@Override
	public int compare(Notation comp1, Notation comp2) {
		byte comp1Rt, comp1Gt;
		byte comp2Rt, comp2Gt;
		
		if (comp1 instanceof Label) {
			Label l1 = (Label) comp1;
			comp1Rt = l1.getTextStyle().getRoute();
			comp1Gt = l1.getTextStyle().getGuide();
		} else {
			Icon i1 = (Icon) comp1;
			comp1Rt = i1.getMarkStyle().getRoute();
			comp1Gt = i1.getMarkStyle().getGuide();
		}
		if (comp2 instanceof Label) {
			Label l2 = (Label) comp2;
			comp2Rt = l2.getTextStyle().getRoute();
			comp2Gt = l2.getTextStyle().getGuide();
		}else{
			Icon i2 = (Icon) comp2;
			comp2Rt = i2.getMarkStyle().getRoute();
			comp2Gt = i2.getMarkStyle().getGuide();
		}
		
		if (comp1 == _nextGuideNotation && comp2 != _nextGuideNotation) {
			// 次の案内注記を一番上に
			return NSOrderedAscending;
		} else if (comp2 == _nextGuideNotation && comp1 != _nextGuideNotation) {
			return NSOrderedDescending;
		} else if (comp1Gt == 4 && comp2Gt != 4) {
			// ガイド値4の注記を次に
			return NSOrderedAscending;
		} else if (comp1Gt != 4 && comp2Gt == 4) {
			return NSOrderedDescending;
		} else if (comp1Rt > comp2Rt) {
			return NSOrderedAscending;
		} else if (comp1Rt < comp2Rt) {
			return NSOrderedDescending;
		} else if (comp1.getRearrangePriority() > comp2.getRearrangePriority()) {
			return NSOrderedAscending;
		} else if (comp1.getRearrangePriority() < comp2.getRearrangePriority()) {
			return NSOrderedDescending;
		} else {
			return NSOrderedSame;
		}
	}

}
