/*
 * Keeps a bounded pool of 700000-byte buffers that callers borrow and return, so block reads reuse
 * memory; init must run before any borrow or return.
 */
package jp.co.weltalin.android.maps.data;

import java.util.concurrent.LinkedBlockingQueue;

import jp.co.weltalin.android.maps.DebugLog;

/**
 * Block読み込みクラス
 */
public class BlockLoader {
	/**
	 * Static, so setMaxBlockLoaderSize affects every instance, and only at the next init that
	 * creates a queue.
	 */
	private static int MAX_QUEUE_SIZE = 3;
	private static final int FILEBUFFER = 700000;
	private LinkedBlockingQueue<byte[]> sBytesQueue = null;
	public BlockLoader()	
	{}
	
	public void setMaxBlockLoaderSize(int Size) {
		MAX_QUEUE_SIZE = Size;
	}
	
	public synchronized void init() {
		if(sBytesQueue == null) {
			sBytesQueue = new LinkedBlockingQueue<byte[]>(MAX_QUEUE_SIZE);
			for(int i = 0; i< MAX_QUEUE_SIZE; i++) {
				sBytesQueue.add(new byte[FILEBUFFER]);
			}
		}
	}
	
	public byte[] getBytesQueue() {
		try {
			// Blocks until a buffer is returned; if interrupted, returns null.
			return sBytesQueue.take();
		} catch (InterruptedException e) {
			DebugLog.printStackTrace(e);
			return null;
		}
	}
	
	public void setBytesQueue(byte[] b) {
		try {
			if(b != null)sBytesQueue.put(b);
		} catch (Exception e) {
			DebugLog.printStackTrace(e);
		}
	}
	
	public void release() {
		// Drop the queue so that the next init allocates and fills a new one.
		sBytesQueue.clear();
		sBytesQueue = null;
	}
}
