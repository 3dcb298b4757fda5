/*
 * Recycles map objects through one queue per object kind, so objects are reused instead of
 * reallocated. Each get method polls its queue, builds a new object when the queue is empty, and
 * marks the result STATUS_INIT before returning it. putObject sorts a returned object into its
 * queue by runtime type. release empties every queue without touching objects already handed out.
 */
package jp.co.weltalin.android.maps.data;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * MapObjectのプール
 *
 */
public class MapObjectPool {
	/** Iconオブジェクト */
	private ConcurrentLinkedQueue<Icon> mPoolIconList = null;
	/** Labelオブジェクト */
	private ConcurrentLinkedQueue<Label> mPoolLabelList = null;
	/** 3Dポリゴンオブジェクト */
	private ConcurrentLinkedQueue<MOPoly3D> mPoolMoPoly3DList = null;
	/** 3Dポリゴンテクスチャオブジェクト */
	private ConcurrentLinkedQueue<MOPoly3DTex> mPoolMoPoly3DTexList = null;
	/** PolyLineオブジェクト */
	private ConcurrentLinkedQueue<MOPolyLine> mPoolMoPolyLineList = null;
	/** PolyOutLineオブジェクト */
	private ConcurrentLinkedQueue<MOPolyOutLine> mPoolMoPolyOutLineList = null;
	/** Indoorオブジェクト */
	private ConcurrentLinkedQueue<MOPolyIndoor> mPoolMoPolyIndoorList = null;

	/**
	 * コンストラクタ
	 */
	public MapObjectPool() {
		// ConcurrentLinkedQueue lets gets and puts run from different threads without locking. The
		// queues have no size limit, so every returned object is kept until release.
		mPoolIconList = new ConcurrentLinkedQueue<Icon>();
		mPoolLabelList = new ConcurrentLinkedQueue<Label>();
		mPoolMoPoly3DList = new ConcurrentLinkedQueue<MOPoly3D>();
		mPoolMoPoly3DTexList = new ConcurrentLinkedQueue<MOPoly3DTex>();
		mPoolMoPolyLineList = new ConcurrentLinkedQueue<MOPolyLine>();
		mPoolMoPolyOutLineList = new ConcurrentLinkedQueue<MOPolyOutLine>();
		mPoolMoPolyIndoorList = new ConcurrentLinkedQueue<MOPolyIndoor>();
	}

	/**
	 * リリース<br>
	 * プールを空にする
	 */
	public void release() {
		// Objects held elsewhere stay usable. Later get calls simply allocate new ones until
		// objects are returned again.
		mPoolIconList.clear();
		mPoolLabelList.clear();
		mPoolMoPoly3DList.clear();
		mPoolMoPoly3DTexList.clear();
		mPoolMoPolyLineList.clear();
		mPoolMoPolyOutLineList.clear();
		mPoolMoPolyIndoorList.clear();
	}

	/**
	 * Icon オブジェクトゲッター
	 */
	public Icon getIcon() {
		// poll returns null on an empty queue, and that is the signal to allocate. The status is
		// set on reused and new objects alike, so a recycled icon no longer reports the status it
		// had before it was returned.
		Icon ico = mPoolIconList.poll();
		if (ico == null) {
			ico = new Icon();
		}
		ico.setStatus(MapObject.STATUS_INIT);
		return ico;
	}

	/**
	 * Label オブジェクトゲッター
	 */
	public Label getLabel() {
		Label labelParam = mPoolLabelList.poll();
		if (labelParam == null) {
			labelParam = new Label();
		}
		labelParam.setStatus(MapObject.STATUS_INIT);
		return labelParam;
	}
	
	
	/**
	 * MOPoly3D オブジェクトゲッター
	 */
	public MOPoly3D getMOPoly3D() {
		MOPoly3D poly3d = mPoolMoPoly3DList.poll();
		if (poly3d == null) {
			poly3d = new MOPoly3D();
		}
		poly3d.setStatus(MapObject.STATUS_INIT);
		return poly3d;
	}
	
	/**
	 * MOPoly3DTex オブジェクトゲッター
	 */
	public MOPoly3DTex getMOPoly3DTex() {
		MOPoly3DTex poly3dtex = mPoolMoPoly3DTexList.poll();
		if (poly3dtex == null) {
			poly3dtex = new MOPoly3DTex();
		}
		poly3dtex.setStatus(MapObject.STATUS_INIT);
		return poly3dtex;
	}
	
	/**
	 * MOPolyLine オブジェクトゲッター
	 */
	public MOPolyLine getMOPolyLine() {
		MOPolyLine mopolyline = mPoolMoPolyLineList.poll();
		if (mopolyline == null) {
			mopolyline = new MOPolyLine();
		}
		mopolyline.setStatus(MapObject.STATUS_INIT);
		return mopolyline;
	}
	
	/**
	 * MOPolyOutLine オブジェクトゲッター
	 */
	public MOPolyOutLine getMOPolyOutLine() {
		MOPolyOutLine mopolyoutline = mPoolMoPolyOutLineList.poll();
		if (mopolyoutline == null) {
			mopolyoutline = new MOPolyOutLine();
		}
		mopolyoutline.setStatus(MapObject.STATUS_INIT);
		return mopolyoutline;
	}
	
	/**
	 * MOPolyIndoor オブジェクトゲッター
	 */
	public MOPolyIndoor getMOPolyIndoor() {
		MOPolyIndoor moIndoor = mPoolMoPolyIndoorList.poll();
		if (moIndoor == null) {
			moIndoor = new MOPolyIndoor();
		}
		moIndoor.setStatus(MapObject.STATUS_INIT);
		return moIndoor;
	}

	/**
	 * 種別を判定してPoolに返す
	 */
	public void putObject(MapObject mo) {
		// The first matching branch wins, so a class that extends another listed class must be
		// tested before it. A null or unlisted object matches no branch and is dropped without any
		// error.
		if (mo instanceof MOPolyIndoor) {
			// Only Icon and Label are cleaned before queuing. Polygon, line and indoor objects go
			// back with their fields as they were, so code taking them from the pool has to set
			// those fields again.
			putMOPolyIndoor((MOPolyIndoor) mo);
		} else if (mo instanceof MOPoly3DTex) {
			putMOPoly3DTex((MOPoly3DTex) mo);
		} else if (mo instanceof MOPoly3D) {
			putMOPoly3D((MOPoly3D) mo);
		} else if (mo instanceof MOPolyOutLine) {
			putMOPolyOutLine((MOPolyOutLine) mo);
		} else if (mo instanceof MOPolyLine) {
			putMOPolyLine((MOPolyLine) mo);
		} else if (mo instanceof Icon) {
			Icon icon = (Icon) mo;
			icon.clean();
			putIcon(icon);
		} else if (mo instanceof Label) {
			Label label = (Label) mo;
			// A label's pair icon is cleaned and pooled along with the label, so the caller must
			// stop using that icon as well.
			Icon pairIcon = label.getPairIcon();
			if (pairIcon != null) {
				pairIcon.clean();
				putIcon(pairIcon);
			}
			label.clean();
			putLabel(label);
		}
	}
	
	/**
	 * MOPoly3DTex を返す
	 * 
	 * @param moPoly3DTex
	 */
	private void putMOPoly3DTex(MOPoly3DTex moPoly3DTex) {
		mPoolMoPoly3DTexList.add(moPoly3DTex);
	}
	
	/**
	 * MOPoly3D を返す
	 * 
	 * @param moPoly3D
	 */
	private void putMOPoly3D(MOPoly3D moPoly3D) {
		mPoolMoPoly3DList.add(moPoly3D);
	}
	
	/**
	 * MOPolyLine を返す
	 * 
	 * @param moPolyLine
	 */
	private void putMOPolyLine(MOPolyLine moPolyLine) {
		mPoolMoPolyLineList.add(moPolyLine);
	}
	

	/**
	 * MOPolyOutLine を返す
	 * 
	 * @param moPolyOutLine
	 */
	private void putMOPolyOutLine(MOPolyOutLine moPolyOutLine) {
		mPoolMoPolyOutLineList.add(moPolyOutLine);
	}
	
	/**
	 * MOPolyIndoor を返す
	 * 
	 * @param moPolyIndoor
	 */
	private void putMOPolyIndoor(MOPolyIndoor moPolyIndoor) {
		mPoolMoPolyIndoorList.add(moPolyIndoor);
	}

	/**
	 * Label を返す
	 * 
	 * @param label
	 */
	private void putLabel(Label label) {
		mPoolLabelList.add(label);
	}

	/**
	 * Icon を返す
	 * 
	 * @param icon
	 */
	private void putIcon(Icon icon) {
		// Returning the same object twice queues it twice, and two later getIcon calls can then
		// hand out the same instance.
		mPoolIconList.add(icon);
	}
}
