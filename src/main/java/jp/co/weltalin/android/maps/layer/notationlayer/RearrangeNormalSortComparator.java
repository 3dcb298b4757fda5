/*
 * Orders candidate notations outside navi mode: lower rearrange priority first, so rank 1 comes
 * before type-4 notations at rank 2, then lower order ID.
 */
package jp.co.weltalin.android.maps.layer.notationlayer;

import java.util.Comparator;

import jp.co.weltalin.android.maps.data.Notation;

/**
 * RearrangeNormalSortComparator
 * 通常時の並び替え
 *
 */
class RearrangeNormalSortComparator implements Comparator<Notation> {
	private static int NSOrderedAscending = -1;
	private static int NSOrderedDescending = 1;
	private static int NSOrderedSame = 0;
	@Override
	public int compare(Notation comp1, Notation comp2) {

		if (comp1.getRearrangePriority() < comp2.getRearrangePriority()) {
			return NSOrderedAscending;
		} else if (comp1.getRearrangePriority() > comp2.getRearrangePriority()) {
			return NSOrderedDescending;
		} else if (comp1.getOrderId() < comp2.getOrderId()) {
			return NSOrderedAscending;
		} else if (comp1.getOrderId() > comp2.getOrderId()) {
			return NSOrderedDescending;
		} else {
			return NSOrderedSame;
		}
	}
}
