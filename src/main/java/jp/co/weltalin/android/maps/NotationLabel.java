package jp.co.weltalin.android.maps;

import jp.co.weltalin.android.app.carnavi.map.LatLng;
import java.util.Comparator;

/**
 * Labels sort in descending order of hit measure.
 */
public class NotationLabel {
	//comparator
	public static Comparator<NotationLabel> sSortComparator = new Comparator<NotationLabel>() {
		@Override
		public int compare(NotationLabel object1, NotationLabel object2) {
			return Double.compare(object2.getHitMeasure(), object1.getHitMeasure());
		}
	};

	// member variable
	private String mText = null;				// locale text
	private String mUid = null;					// uid
	private String mTourid = null;				// tourid
	private DoublePoint mWorldPoint = null;
	private double m_hit_measure = 0;		// hittest measure
	private LatLng mLatlng = null;			// latlng
	private boolean isIndoorNotation = false;//室内拠点マークかどうか
	private String _regulation_id;			// 法規制ID
	private String _regulation_comment;		// 法規制コメント
	private String _regulation_date;		// 法規制日時情報
	
	/**
	 * constructor
	 * @param text
	 * @param uid
	 * @param tourid
	 * @param measure
	 * @param pos
	 * @param regulation_id
	 * @param regulation_comment
	 * @param regulation_date
	 * @param isIndoorNotation
	 */
	public NotationLabel(String text, String uid, String tourid, double measure, DoublePoint pos, String regulation_id, String regulation_comment, String regulation_date, boolean isIndoorNotation){
		mText = text;
		mUid = uid;
		mTourid = tourid;
		m_hit_measure = measure;
		mWorldPoint = pos;
		_regulation_id = regulation_id;
		_regulation_comment = regulation_comment;
		_regulation_date = regulation_date;
		this.isIndoorNotation = isIndoorNotation;
	}

	/**
	 * get text
	 * @return
	 */
	public String getText(){
		return mText;
	}
	
	/**
	 * get uid
	 * @return
	 */
	public String getUid(){
		return mUid;
	}
	
	public String getTourid(){
		return mTourid;
	}
	
	public boolean isIndoorNotation(){
		return isIndoorNotation;
	}
	
	/**
	 * get hittest measure
	 * @return
	 */
	public double getHitMeasure(){
		return m_hit_measure;
	}
	
	/**
	 * get pos
	 * @return
	 */
	public DoublePoint getWorldPoint(){
		return mWorldPoint;
	}
	
	/**
	 * get latlng
	 * @return
	 */
	public LatLng getLatlng(){
		if (mLatlng == null){
			// Computed on the first call and then cached. The world point's y is negated before
			// conversion, so later changes to the world point are not reflected here.
			mLatlng = CoordinateManager.absolueMapPoint2LatLng(mWorldPoint.x, -1*mWorldPoint.y);
		}
		
		return mLatlng;
	}

	/**
	 * 法規制ID
	 * @return 法規制ID
	 */
	public String getRegulationId() {
		return _regulation_id;
	}

	/**
	 * 法規制コメント
	 * @return 法規制コメント
	 */
	public String getRegulationComment() {
		return _regulation_comment;
	}

	/**
	 * 法規制日時情報
	 * @return 法規制日時情報
	 */
	public String getRegulationDate() {
		return _regulation_date;
	}
}
