/*
 * Keeps a small set of BufferObject instances moving through three thread-safe queues: free,
 * filled ("made") and sent to video memory. The constructor fills the free queue with mMaxBuffer
 * objects, one as initialized, each built with mMaxSize. Callers poll an object from one queue,
 * work on its buffers and MapObject references, and put it on the next queue. No method here moves
 * an object between queues by itself, so the order of the cycle is up to the caller. Every get
 * polls, so it returns null on an empty queue instead of waiting.
 */
package jp.co.weltalin.android.maps;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.co.weltalin.android.maps.data.MapObject;
import jp.co.weltalin.android.maps.data.style.OrderStyle;

/**
 * FloatBufferのプールクラス。
 *
 */
public class BufferPool {
	/**
	 * プールの確保数
	 */
	private int mMaxBuffer = 1;
	/**
	 * Public and not final: mMaxSize copies it when each pool is created, so a change affects only
	 * pools built afterwards.
	 */
	public static int MAXSIZE = 100*1000;
	/**
	 * プール内のFloatBufferの容量
	 */
	private int mMaxSize = MAXSIZE;

	/**
	 * プール内の空きキュー
	 */
	private ConcurrentLinkedQueue<BufferObject> mBufferObjectQueue = new ConcurrentLinkedQueue<BufferObject>();
	/**
	 * プール内の作成済みキュー
	 */
	private ConcurrentLinkedQueue<BufferObject> mMakeBufferObjectQueue = new ConcurrentLinkedQueue<BufferObject>();
	/**
	 * プール内のvram送信済みキュー
	 */
	private ConcurrentLinkedQueue<BufferObject> mStackBufferObjectQueue = new ConcurrentLinkedQueue<BufferObject>();

	/**
	 * コンストラクタ
	 */
	public BufferPool() {
		// プールを作成
		for (int i = 0; i < mMaxBuffer; i++) {
			// Each object receives the pool's size, 100*1000 by default, for both its float and
			// short buffer holders.
			BufferObject o = new BufferObject(this, mMaxSize);
			mBufferObjectQueue.add(o);
		}
	}

	/**
	 * プール内のオブジェクトを開放します。
	 */
	public void release() {
		// Every accessor below dereferences these queue fields, so after release nulls them, no
		// other method of this pool may be called.
		mBufferObjectQueue.clear();
		mBufferObjectQueue = null;

		mMakeBufferObjectQueue.clear();
		mMakeBufferObjectQueue = null;

		mStackBufferObjectQueue.clear();
		mStackBufferObjectQueue = null;

	}
	///////////////////////////////////////////////////////////////////////////
	//プール共通系
	///////////////////////////////////////////////////////////////////////////

	/**
	 * プールの空きキューを取得します。
	 * @return BufferObject
	 */
	public BufferObject getFreeQueue() {
		// With the default single object, a second call before that object comes back to this
		// queue returns null.
		return mBufferObjectQueue.poll();
	}

	/**
	 * バッファをプールの空きキューへ戻します。
	 * @param bo BufferObject
	 */
	public void putFreeQueue(BufferObject bo) {
		// Nothing checks that bo came from this pool or was cleared; resetting it with
		// BufferObject.clear() is left to the caller.
		mBufferObjectQueue.add(bo);
	}

	///////////////////////////////////////////////////////////////////////////
	//データを作成系
	///////////////////////////////////////////////////////////////////////////

	/**
	 * FloatBufferを詰め込んでいるBufferObjectを取得します。
	 * @return BufferObject
	 */
	public BufferObject getMakeBufferQueue() {
		return mMakeBufferObjectQueue.poll();
	}

	/**
	 * FloatBufferを詰め込んでいるBufferObjectを格納します。
	 * @param bo BufferObject
	 */
	public void putMakeBufferQueue(BufferObject bo) {
		mMakeBufferObjectQueue.add(bo);
	}

	/**
	 * FloatBufferを詰め込んでいるBufferObjectの保持数を返します。
	 * @return BufferObjectの保持数
	 */
	public int getMakeFloatBufferQuereCount() {
		// ConcurrentLinkedQueue.size() walks the whole queue and may already be stale while other
		// threads add or poll.
		return mMakeBufferObjectQueue.size();
	}

	///////////////////////////////////////////////////////////////////////////
	//Vramへ転送済み系
	///////////////////////////////////////////////////////////////////////////

	/**
	 * FloatBufferを詰め込んでいるBufferObjectを格納します。
	 * @param bo BufferObject
	 */
	public void putVramSendQueue(BufferObject bo) {
		// FIFO order: getVramSendQueue hands objects back in the order they were put here.
		mStackBufferObjectQueue.add(bo);
	}

	/**
	 * FloatBufferを詰め込んでいるBufferObjectを取得します。
	 * @return BufferObject
	 */
	public BufferObject getVramSendQueue() {
		return mStackBufferObjectQueue.poll();
	}

	/**
	 * FloatBufferを包んだオブジェクトクラスです。
	 *
	 */
	public static class BufferObject {
		/**
		 * 軽量FloatBufferの保持オブジェクト
		 */
		private FloatBufferObject fbo;
		/**
		 * 軽量ShortBufferの保持オブジェクト
		 */
		private ShortBufferObject sbo;

		/**
		 * FloatBufferの保持オブジェクト
		 */
		private ArrayList<FloatBuffer> fb;

		/**
		 * Kept in step with fb by addFloatBuffer, so fbtype.get(i) is the type of fb.get(i);
		 * clear() empties both.
		 */
		private ArrayList<Integer> fbtype;
		/**
		 * Back-reference to the owning pool, set once in the constructor.
		 */
		final BufferPool pool;
		/**
		 * MESH ID
		 */
		private String mMeshId;
		/**
		 * FloatBufferに詰めた時のMapObjectの参照
		 */
		private ArrayList<MapObject> mObjectList;

		/**
		 * 遅延なしの上物のMapObjectの保持MapObject
		 */
		private ArrayList<MapObject> mFbObjectList;

		/**
		 * MapObjectの参照
		 */
		private ArrayList<MapObject> mSource;

		/**
		 * Paired with mSource; both are plain references to the caller's lists, and clear() drops
		 * both to null.
		 */
		private ArrayList<OrderStyle> mSourceStyle;

		/**
		 * コンストラクタ
		 * @param p BufferPool
		 * @param size FloatBufferの容量
		 */
		BufferObject(BufferPool p, int size) {
			pool = p;
			mMeshId = "";
			mObjectList = new ArrayList<MapObject>();
			mFbObjectList = new ArrayList<MapObject>();
			mSource = null;
			mSourceStyle = null;
			fbo = null;
			sbo = null;
			fb = null;
			fbtype = null;

			// Both buffer holders get the same size, the pool's mMaxSize.
			fbo = new FloatBufferObject(size);
			sbo = new ShortBufferObject(size);
			fb = new ArrayList<FloatBuffer>();
			fbtype = new ArrayList<Integer>();

		}

		/**
		 * 軽量FloatBufferの保持オブジェクトを返します。
		 * @return fbo FloatBufferObject
		 */
		public FloatBufferObject getFBO() {
			return fbo;
		}

		/**
		 * 軽量ShortBufferの保持オブジェクトを返します。
		 * @return sbo ShortBufferObject
		 */
		public ShortBufferObject getSBO() {
			return sbo;
		}

		/**
		 * mesh idをセットします。
		 * @param id String
		 */
		public void setMeshId(String id) {
			// Stored as given; clear() resets it to an empty string, not to null.
			mMeshId = id;
		}

		/**
		 * mesh idを返します。
		 * @return idString id
		 */
		public String getMeshId() {
			return mMeshId;
		}

		/**
		 * MapObjectをセットします。
		 * @param o MapObject
		 */
		public void setObject(MapObject o) {
			mObjectList.add(o);
		}

		/**
		 * MapObjectの数を返します。
		 * @return int
		 */
		public int getObjectSize() {
			return mObjectList.size();
		}

		/**
		 * MapObjectの参照を返します。
		 * @return v ArrayList<MapObject>
		 */
		public ArrayList<MapObject> getObjectList() {
			// Returns the live list, so changes made by the caller change this object's contents.
			return mObjectList;
		}

		/**
		 * ListBufferに詰め込み時のデータをセットします。
		 * @param v MapObjectを格納しているList
		 */
		public void setSource(ArrayList<MapObject> v) {
			// Stores the reference only; later changes to v are seen through getSource.
			mSource = v;
		}

		/**
		 * ListBufferに詰め込み時のデータを返します。
		 * @return MapObjectを格納しているList
		 */
		public ArrayList<MapObject> getSource() {
			return mSource;
		}

		/**
		 * ListBufferに詰め込み時のスタイルをセットします。
		 * @param os OrderStyleを格納しているList
		 */
		public void setSourceStyle(ArrayList<OrderStyle> os) {
			mSourceStyle = os;
		}

		/**
		 * ListBufferに詰め込み時のスタイルを返します。
		 * @return OrderStyleを格納しているList
		 */
		public ArrayList<OrderStyle> getSourceStyle() {
			return mSourceStyle;
		}


		/**
		 * 生成されたオブジェクトの参照を解除します。
		 */
		public void clear() {
			// Empties the lists in place and keeps the same list and holder objects for reuse. It
			// does not touch MapObject statuses, so resetStatusWait must run first if they need
			// resetting, because clear empties the very lists it walks.
			mObjectList.clear();
			mMeshId = "";
			mSource = null;
			mSourceStyle = null;

			fbo.clear();
			sbo.clear();

			fb.clear();

			mFbObjectList.clear();

			fbtype.clear();

		}

		/**
		 * バッファに詰まれている、MapObetの状態を待機に戻します。
		 */
		public void resetStatusWait() {
			// Sets status 0 on every object in both lists; an object held in both lists is simply
			// set twice.
			for (int i = 0; i < mObjectList.size(); i++) {
				mObjectList.get(i).setStatus(0);
			}
			for (int i = 0; i < mFbObjectList.size(); i++) {
				mFbObjectList.get(i).setStatus(0);
			}

		}

		/**
		 * Appends rather than replaces, despite the setter-style name.
		 */
		public void setFbObjectList(MapObject mo) {
			mFbObjectList.add(mo);
		}

		public ArrayList<MapObject> getFbObjectList() {
			return mFbObjectList;
		}

		public int getFbObjectListSize() {
			return mFbObjectList.size();
		}

		/**
		 * Appends to both lists together, which keeps the index pairing between buffers and their
		 * types.
		 */
		public void addFloatBuffer(FloatBuffer fbff, int type) {
			fb.add(fbff);
			fbtype.add(type);
		}

		public int getFloatBufferSize() {
			return fb.size();
		}

		public ArrayList<FloatBuffer> getFloatBuffer() {
			return fb;
		}

		public ArrayList<Integer> getTypeList() {
			return fbtype;
		}

	}

}
