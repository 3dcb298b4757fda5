/*
 * Keeps the last ten value pairs in a circular store. add advances head before writing, so head
 * marks the newest pair. head stays -1, and reads return 0, until the first add.
 */
package app.svm;

public class RingBuffer {
	private double[] firstValues;
	private double[] secondValues;
	private final int capacity;
	private int head;
	private int size;
	
	public RingBuffer() {
		capacity = 10;
		firstValues = new double[capacity];
		secondValues = new double[capacity];

		reset();
	}
	
	public void add(double firstValue, double secondValue) {
		++head;
		if (head == capacity) {
			head = 0;
		}
		
		firstValues[head] = firstValue;
		secondValues[head] = secondValue;
		
		if (size < capacity) {
			++size;
		}
	}
	
	public double getLatest() {
		if (head == -1) return 0;
		return secondValues[head];
	}
	
	/**
	 * Steps back fifo slots with wraparound; for example head 2 and fifo 4 ends at index 8. A fifo
	 * of ten or more, or a negative one, reads the newest value.
	 */
	public double getValueAgo(int fifo) {
		if (head == -1) return 0;
		int index = head;
		
		if (fifo >= capacity) fifo = 0;

		for (int i = 0; i < fifo; ++i) {
			--index;

			if (index < 0) {
				index = capacity - 1;
			}
		}

		return secondValues[index];
	}
	
	public void reset() {
		head = -1;
		size = 0;
		for (int i = 0; i < capacity; ++i) {
			firstValues[i] = 0;
			secondValues[i] = 0;
		}
	}
}
