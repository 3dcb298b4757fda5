/*
 * Collects short indices in a Java array and copies them into a direct, native-order ShortBuffer
 * for GL. pack appends offset values at mPointer, setDataSize chooses how many leading entries
 * setBuffer copies, and toBegin rewinds both write counters for the next fill. mIndexPointer is a
 * separate running total that callers advance with addIndexPointer.
 */
package jp.co.weltalin.android.maps;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class ShortBufferObject {

    /**
     * Two bytes per short, used to size the direct buffer.
     */
    static final byte SHORT_SIZE_BYTES = Short.SIZE / Byte.SIZE;
	
	private short [] mList = null;
	private ShortBuffer mBuffer = null;
	private int mDataSize = 0;
	private int mPointer  = 0;
	private int mIndexPointer = 0;
	
	ShortBufferObject ( int count ) {
		mList = new short[count];
	    
	    /* allocate buffer */
	    mBuffer = ByteBuffer.allocateDirect( count * SHORT_SIZE_BYTES )
	    	        .order(ByteOrder.nativeOrder()).asShortBuffer();
	}
	
	public short[] getList() {
		return mList;
	}

	public void addIndexPointer(final int size) {
		mIndexPointer += size;
	}

	public int getIndexPointer() {
		return mIndexPointer;
	}
	
	public int getPointer() {
		return mPointer;
	}

	/**
	 * There is no bounds check, so writing past count entries throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void pack( short [] data, int index, int size ) {
		for ( int i = 0; i < size; ++i ) {
			// Each value is shifted by index: local indices 0, 1, 2 with index 100 become 100,
			// 101, 102. The sum is cast to short, so results above 32767 wrap to negative values.
			mList[mPointer++] = (short)(data[i] + index);
		}
	}
	
	public void pack( short [][] nestData, int index, int size, int nestIndex ) {
		for ( int i = 0; i < size; ++i ) {
			mList[mPointer++] = (short)(nestData[nestIndex][i] + index);
		}
	}

	/**
	 * Copies the first mDataSize entries into the buffer, then rewinds position to 0 so that GL
	 * reads from the start.
	 */
	public void setBuffer() {
		((Buffer) mBuffer.put(mList, 0, mDataSize)).position(0);
	}
	
	public void setDataSize ( int count ) {
		mDataSize = count;
	}
	
	public int getDataSize () {
		return mDataSize;
	}
	
	/**
	 * Only mDataSize is reset; mPointer, mIndexPointer and the array contents stay as they are
	 * until toBegin.
	 */
	public void clear () {
		mDataSize = 0;
	}
	
	public ShortBuffer getBuffer () {
		return mBuffer;
	}
	
	public void toBegin() {
		mPointer = 0;
		mIndexPointer = 0;
	}
}
