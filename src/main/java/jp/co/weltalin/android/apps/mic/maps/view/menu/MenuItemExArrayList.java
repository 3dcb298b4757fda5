/*
 * Extends a list of MenuItem2 with one bulk operation that clears every item's selection while
 * passing each item's current selected option back unchanged.
 */
package jp.co.weltalin.android.apps.mic.maps.view.menu;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.weltalin.android.apps.mic.maps.data.menu.MenuItem2;

/**
 * MenuItemの選択状態を一括変更できるようにしたArrayList継承クラス
 */
public class MenuItemExArrayList extends ArrayList<MenuItem2> {
	private static final long serialVersionUID = 1L;
	/**
	 * すべてのメニューアイテムを未選択に設定する
	 */
	public void unSelectedAllItem() {
		// Items are visited in list order, and an empty list is left as it is.
		Iterator<MenuItem2> it = iterator();
		while(it.hasNext()) {
			MenuItem2 item = it.next();
			item.setSelected(false, item.getSelectedOption());
		}
	}
}
