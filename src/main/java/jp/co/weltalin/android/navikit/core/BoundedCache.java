/*
 * Size-capped map whose every access locks the inner LinkedHashMap. Inserting a new key at
 * capacity first evicts the earliest-inserted entry, because get does not change the order.
 */
package jp.co.weltalin.android.navikit.core;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class BoundedCache<KEY, DATA> {
	private final LinkedHashMap<KEY, DATA> map = new LinkedHashMap<KEY, DATA>();
	private final int maxSize;

	public BoundedCache(int size) {
		maxSize = size;
	}

	public DATA get(KEY key) {
		synchronized(map) {
			return map.get(key);
		}
	}

	public void put(KEY key, DATA data) {
		synchronized(map) {
			// Overwriting an existing key never evicts. With maxSize 0 or less the map still ends
			// up holding one entry.
			if (!map.containsKey(key) && map.size() >= maxSize) {
				Iterator<KEY> iter = map.keySet().iterator();
				KEY target = iter.hasNext()? iter.next(): null;
				map.remove(target);
			}
			map.put(key, data);
		}
	}
}
