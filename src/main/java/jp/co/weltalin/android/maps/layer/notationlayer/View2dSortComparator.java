/*
 * Sets the draw order for the 2D view: non-billboards before billboards, then non-forced before
 * forced-show notations. Collections.sort is stable, so equal entries keep the priority order from
 * the earlier sort.
 */
package jp.co.weltalin.android.maps.layer.notationlayer;

import java.util.Comparator;

import jp.co.weltalin.android.maps.data.Notation;

class View2dSortComparator implements Comparator<Notation> {
	private static int NSOrderedAscending = -1;
	private static int NSOrderedDescending = 1;
	private static int NSOrderedSame = 0;
	@Override
	public int compare(Notation comp1, Notation comp2) {
		if (comp1.isBillboard() == false && comp2.isBillboard() == true) {
			return NSOrderedAscending;
		} else if (comp1.isBillboard() == true && comp2.isBillboard() == false) {
			return NSOrderedDescending;
		} else if (comp1.isForcedShow() == false && comp2.isForcedShow() == true) {
			return NSOrderedAscending;
		} else if (comp1.isForcedShow() == true && comp2.isForcedShow() == false) {
			return NSOrderedDescending;
		} else {
			return NSOrderedSame;
		}
	}
}
