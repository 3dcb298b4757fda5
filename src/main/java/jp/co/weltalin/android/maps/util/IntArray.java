/*
 * Growable list of primitive ints that avoids boxing. add grows the backing array by a factor of
 * 1.4 when it is full. get, set and remove check the index against the size, not the capacity.
 * removeAll only resets the size.
 */
package jp.co.weltalin.android.maps.util;

/**
 * プリミティブ型（int）のIntegerArray 利用により自動的にオートボクシングを回避
 * ※ パフォーマンス改善を目的とするので、LogicErrorのExceptionは発生させるがCoding Errorの
 * Exceptionは発生しない
 */
public class IntArray {
	private static final float CAPACITY_INCREASING_RATE = 1.4F;

	int _array[];

	int _size;

	public IntArray() {
		_array = new int[10];
	}

	public int size() {
		return _size;
	}

	public void add(int value) {
		if (_array.length <= _size) {
			// Capacity goes 10, 14, 19 (14 × 1.4 = 19.6, truncated), and the old contents are
			// copied over.
			int[] newArray = new int[(int) (_array.length * CAPACITY_INCREASING_RATE)];
			System.arraycopy(_array, 0, newArray, 0, _array.length);
			_array = newArray;
		}
		_array[_size++] = value;
	}

	public int get(int index) {
		if (index >= _size || index < 0) {
			throw new IndexOutOfBoundsException("size:" + _size + " index:"
					+ index);
		}
		return _array[index];
	}

	public void set(int index, int value) {
		if (index >= _size || index < 0) {
			throw new IndexOutOfBoundsException("size:" + _size + " index:"
					+ index);
		}
		_array[index] = value;
	}

	public int remove(int index) {
		if (index >= _size || index < 0) {
			throw new IndexOutOfBoundsException("size:" + _size + " index:"
					+ index);
		}
		int value = _array[index];
		// Later elements shift left by one; the last slot keeps its old value.
		int trailingCount = _size - index - 1;
		if (trailingCount > 0) {
			System.arraycopy(_array, index + 1, _array, index, trailingCount);
		}
		_size--;
		return value;
	}

	/**
	 * The returned array can be longer than size() and is replaced when add grows the list, so a
	 * held reference goes stale.
	 */
	public int[] getRawArray() {
		return _array;
	}

	public void removeAll() {
		_size = 0;
	}

}
