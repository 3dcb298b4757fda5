/*
 * Thins and clips polylines of DoublePoint so that only the points worth drawing at the current
 * scale level remain. The scale (m_now_scale), view center (mCenterPoint) and line width are
 * instance state read by the filters, so a constructor, setParam, setNowSituation or
 * openFixListInputListForMapApp must set them first. openFixListInputList runs reducePoints, whose
 * angle and length filters depend on the level, then OpenClipVertexList at CLIP_SCALE or below.
 * openFixListInputListForNavi runs fixLineInList and always clips, and
 * openFixListInputListForMapApp runs reducePointsCheck4PointsDistance and then fix2point. The
 * static ansDegree helpers measure how straight a vertex is or how much the line turns there.
 */
package jp.co.weltalin.android.maps.figure;

import java.util.ArrayList;

import jp.co.weltalin.android.maps.Conf;
import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.graphics.GSegment;

public class CoordinateListManager {
	/**
	 * Default for mFixScaleLevel in both constructors; openFixListInputListForNavi runs
	 * fixLineInList only at levels above mFixScaleLevel.
	 */
	final static byte MABIKI_SCALE = 3;
	/**
	 * Highest level at which openFixListInputList and its two-list overload clip against the view;
	 * level 6 clips, level 7 does not.
	 */
	final static byte CLIP_SCALE = 6;
	/**
	 * Static, so every instance shares it: each constructor resets it to MABIKI_SCALE, and
	 * setParam on any instance changes it for all of them.
	 */
	static byte mFixScaleLevel;
	/**
	 * Read only by fixLineInList, which drops a point closer than this to the anchor after
	 * scaling; at 0 that step drops nothing.
	 */
	float mLineWidth = 0;
	//input
	DoublePoint mCenterPoint = new DoublePoint();
	float mWidth = 0;                 //x width
	float mHeight = 0;                //y width
	/**
	 * Stays -1 until set; reducePoints then takes its default branch, and the <= CLIP_SCALE test
	 * passes so clipping runs.
	 */
	int m_now_scale = -1;

	public CoordinateListManager() {
		mFixScaleLevel = MABIKI_SCALE;
	}

	/**
	 * The center's coordinates go into a new DoublePoint, so later setParam or setNowSituation
	 * calls do not write into the caller's object; height and width are narrowed to float.
	 */
	public CoordinateListManager(int p_scale_level, DoublePoint ptLatLng_center, double p_Hight, double p_width, float linewidth) {
			m_now_scale = p_scale_level;
			mCenterPoint = new DoublePoint(ptLatLng_center.x, ptLatLng_center.y);
			mWidth = (float)p_width;
			mHeight = (float)p_Hight;
			mFixScaleLevel = MABIKI_SCALE;
			mLineWidth = linewidth;
	}

	/**
	 * fixscale is cast to byte, so only values from -128 to 127 survive unchanged, and it lands in
	 * the static level that all instances share.
	 */
	public void setParam(int p_scale_level, DoublePoint ptLatLng_center, float p_Width, float p_wHight, int fixscale, float linewidth) {
		m_now_scale = p_scale_level;
		mCenterPoint.x = ptLatLng_center.x;
		mCenterPoint.y = ptLatLng_center.y;
		mWidth = p_Width;
		mHeight = p_wHight;
		mFixScaleLevel = (byte)fixscale;
		mLineWidth = linewidth;
	}

	/**
	 * Updates only the level, center and line width. The center is copied field by field into the
	 * current mCenterPoint object, which after openFixListInputListForMapApp is the caller's
	 * scrRect.
	 */
	public void setNowSituation(int p_scale_level, DoublePoint ptLatLng_center, float linewidth) {
		m_now_scale = p_scale_level;
		mCenterPoint.x = ptLatLng_center.x;
		mCenterPoint.y = ptLatLng_center.y;
		mLineWidth = linewidth;
	}

	public void setClippingArea(float p_Width, float p_wHight) {
		mWidth = p_Width;
		mHeight = p_wHight;
	}

	/**
	 * マップから表示されるラインの間引き処理
	 * 描画する必要の無いpointsの間引きを行う
	 * @param input_list 入力リスト
	 * @return 処理したリスト
	 */
	public ArrayList<DoublePoint> openFixListInputList(ArrayList<DoublePoint> input_list){
		int l_inputSize = input_list.size();
		// Working on a copy means the result is never input_list itself; a list with fewer than
		// two points comes back as a new list holding the same points.
		ArrayList<DoublePoint> return_list = new ArrayList<DoublePoint>(input_list);
		if(l_inputSize >= 2){

			return_list = reducePoints(return_list);
			// If the reduction leaves one point or none, clipping is skipped.
			if(return_list.size() - 1 <= 0 ) {
				return return_list;
			}

			// Above CLIP_SCALE the reduced list is returned unclipped.
			if(m_now_scale <= CLIP_SCALE){
				return_list = OpenClipVertexList(return_list);
			}
		}

		return return_list;
	}

	/**
	 * 間引き処理とクリッピングを行う（パスナビ表示用）
	 * @param input_list 入力リスト
	 * @return 処理したリスト
	 */
	public ArrayList<DoublePoint> openFixListInputListForNavi(ArrayList<DoublePoint> input_list){
		ArrayList<DoublePoint> return_list = new ArrayList<DoublePoint>(input_list);
		int l_inputSize = input_list.size();
		if(l_inputSize >= 2){

			// Line-width thinning needs a level above mFixScaleLevel and at least five points.
			// With the default level 3, a six-point list at level 4 is thinned, while level 3 or a
			// four-point list is passed on unchanged.
			if(m_now_scale > mFixScaleLevel && l_inputSize >= 5) {
					ArrayList<DoublePoint> fixedList = new ArrayList<DoublePoint>();
					// fixLineInList appends to the empty list it is given and returns that same
					// list.
					fixedList = fixLineInList(input_list, fixedList);
					
					return_list.clear();
					return_list.addAll(fixedList);
			}
			else {
					return_list.clear();
					return_list.addAll(input_list);
			}
			
			int l_reduceSize = return_list.size() -1;
			if(l_reduceSize <= 0 || l_reduceSize == 0) {
				return return_list;
			}
			
			ArrayList<DoublePoint> tmpListClip = new ArrayList<DoublePoint>();
			// Unlike openFixListInputList, clipping here runs at every level.
			tmpListClip = OpenClipVertexList(return_list);

			//メモリ上からコピーしたリストを消す
			return_list.clear();
			// Clearing return_list first does not affect tmpListClip, because OpenClipVertexList
			// builds a new list.
			return_list = tmpListClip;

		}

		return return_list;
	}
	
	/**
	 * fixlist is the working buffer. It is cleared and refilled from input_list only when
	 * input_list has at least two points; otherwise it is returned untouched.
	 */
	public ArrayList<DoublePoint> openFixListInputList(ArrayList<DoublePoint> input_list, ArrayList<DoublePoint> fixlist){
		ArrayList<DoublePoint> re_list = fixlist;
		int l_inputSize = input_list.size();
		if(l_inputSize >= 2){

			//リストコピー
			fixlist.clear();
			fixlist.addAll(input_list);

			//１．間引き処理
			ArrayList<DoublePoint> tmpList = fixlist;
			tmpList = reducePoints(tmpList);
			if(tmpList.size() - 1 <= 0 ) {
				return tmpList;
			}

			ArrayList<DoublePoint> tmpListClip = tmpList;
			//２．クリッピング処理
			if(m_now_scale <= CLIP_SCALE){
				//出力リスト
				tmpListClip = new ArrayList<DoublePoint>();
				// reducePoints hands back fixlist itself at levels 1 and 2 or for a two-point
				// list, and the clear that follows then empties fixlist, so callers must use the
				// returned list.
				tmpListClip = OpenClipVertexList(tmpList);
				//メモリ上からコピーしたリストを消す
				tmpList.clear();
			}

			// Without clipping, the result is reducePoints' output, which at levels 1 and 2 is
			// fixlist itself.
			re_list = tmpListClip;
		}

		return re_list;
	}
	
	public ArrayList<DoublePoint> openFixListInputListForMapApp(ArrayList<DoublePoint> input_list, boolean pinch, float saikinkyori, DoublePoint scrRect, int p_scale_level){
		
		int l_inputSize = input_list.size();
		// scrRect itself is stored as the center, not a copy, so later setParam or setNowSituation
		// calls write into the caller's object; the level set here also stays for later calls.
		mCenterPoint = scrRect;
		m_now_scale = p_scale_level;
		//リストコピー
		ArrayList<DoublePoint> return_list = new ArrayList<DoublePoint>(input_list);

				// Under two points the result is a copy. A pinch, or exactly two points without
				// one, returns input_list itself.
				if(l_inputSize < 2){
					return return_list;
				}

				if(!pinch){

					if(input_list.size() >= 3) {
						// saikinkyori is the distance threshold for both this pass and fix2point.
						ArrayList<DoublePoint> tmpList = reducePointsCheck4PointsDistance(input_list, saikinkyori);

						// Above level 5, with more than two points left, fix2point also drops
						// points too close on screen to the last kept one; level 6 with five
						// points runs it, level 5 does not.
						if(m_now_scale > 5 && tmpList.size() > 2) {
							ArrayList<DoublePoint> fixedList = new ArrayList<DoublePoint>();

							//差分ベクトルが一定以下のものを消す
							fixedList = fix2point(tmpList, saikinkyori);

							// Only the local copy is emptied before the new list replaces it.
							return_list.clear();
							return_list = fixedList;
						} else {
							return_list.clear();
							return_list = tmpList;
						}

					}
					else {
						return_list.clear();
						return_list = input_list;
					}
				}
				else {
					return_list = input_list;
				}
		return return_list;
	}


	/**
	 * ポリライン表示用リスト 間引き処理
	 * リストから描画する必要の無いlatlngの間引きを行う
	 * @param input_list 入力リスト
	 * @return 処理したリスト
	 */
	public ArrayList<DoublePoint> reducePoints(ArrayList<DoublePoint> input_list){
		ArrayList<DoublePoint> output_list = new ArrayList<DoublePoint>();
		ArrayList<DoublePoint> first_output_lis = new ArrayList<DoublePoint>();
		// Two points or fewer come back as the same list object.
		if(input_list.size()<=2){
			return input_list;
		}
		
		// Each level picks an angle window for looseCurveMabiki. Levels 4, 6 and the default also
		// pick a minimum segment length for shortLengthMabiki, in raw coordinate units. The window
		// narrows and the length grows as the level rises; level 5, for example, keeps only angles
		// from 11 to 169 degrees.
		switch(m_now_scale){
			case 1:
			case 2:
				// Levels 1 and 2 keep every point and return input_list itself.
				output_list = input_list;
				break;
			case 3:
				first_output_lis = input_list;
				first_output_lis= looseCurveMabiki(first_output_lis, 4d, 176d);
				output_list = first_output_lis;
				break;
			case 4:
				first_output_lis = input_list;
				first_output_lis= looseCurveMabiki(first_output_lis, 5d, 175d);
				output_list = shortLengthMabiki(first_output_lis, 100);
				break;
			case 5:
				first_output_lis = input_list;
				first_output_lis= looseCurveMabiki(first_output_lis, 11d, 169d);
				output_list = first_output_lis;
				break;
			case 6:
				first_output_lis = input_list;
				first_output_lis= looseCurveMabiki(first_output_lis, 20d, 160d);
				output_list = shortLengthMabiki(first_output_lis, 3000);
				break;
			// Every other level, including 0, -1 and 7 or more, keeps angles from 45 to 135
			// degrees and segments longer than 25000.
			default:
				first_output_lis = input_list;
				first_output_lis= looseCurveMabiki(first_output_lis, 45d, 135d);
				
				output_list = shortLengthMabiki(first_output_lis, 25000);
				break;
		}
		
		return output_list;
	}
	

	/**
	 * latitude_degree and longitude_degree act as the lower and upper bound of the angle a middle
	 * point needs in order to stay; callers pass at least three points, which reducePoints
	 * ensures.
	 */
	public ArrayList<DoublePoint> looseCurveMabiki(ArrayList<DoublePoint> input_list, double latitude_degree, double longitude_degree){
		ArrayList<DoublePoint> output_list;
		double ans_degree = 0;

		DoublePoint figure_point = input_list.get(0);
		DoublePoint next_figure_point = input_list.get(1);
		DoublePoint nextnext_figure_point = new DoublePoint();

		output_list = new ArrayList<DoublePoint>();
		output_list.add(figure_point);

		int input_list_size = input_list.size();
		for(int i= 2; i < input_list_size; i++){
			nextnext_figure_point = input_list.get(i);

			// Angle at the middle point, from 0 to 180 degrees; 180 means the line runs straight
			// through it.
			ans_degree = ansDegreeByInnerProduct(figure_point, next_figure_point, nextnext_figure_point);

			// Near-straight points and sharp reversals are both dropped. Coincident points give a
			// NaN angle, which fails both tests, so they go too. With window 4..176, the points
			// (0,0),(1,0),(2,0) give 180 at (1,0), which is dropped.
			if(latitude_degree <= ans_degree && ans_degree <= longitude_degree ){
				output_list.add(next_figure_point);
			}
			else{
				//中間点を間引き、基準点はそのまま
				next_figure_point = figure_point;
			}
			// After a drop, next_figure_point was reset to the anchor, so the anchor stays put and
			// the next angle is measured from it.
			figure_point = next_figure_point;
			next_figure_point = nextnext_figure_point;
		}

		// The last input point is always appended, as the first was at the start.
		output_list.add(nextnext_figure_point);

		return output_list;
	}

	/**
	 * 短距離の間引き
	 * @param input_list
	 * @param length_degree
	 * @return
	 */
	public ArrayList<DoublePoint> shortLengthMabiki(ArrayList<DoublePoint> input_list, double length_degree ){
		// Keeps the first and last points. An inner point at index k stays only when its segment
		// to index k+1 is longer than length_degree; the squared lengths are compared, so no
		// square root is needed.
		ArrayList<DoublePoint> output_list = new ArrayList<DoublePoint>();
		DoublePoint figure_point = input_list.get(0);
		DoublePoint next_figure_point = new DoublePoint();

		output_list.add(figure_point);

		int input_list_size = input_list.size();
		for (int i=1; i < input_list_size ; i++) {
			next_figure_point = input_list.get(i);

			double x = (figure_point.x - next_figure_point.x);
			double y = (figure_point.y - next_figure_point.y);
						
			// The test at i decides on point i-1, and i > 1 skips point 0, which is already added.
			// With length_degree 100, a following segment of 150 keeps the point and one of 50
			// drops it.
			if(i > 1 && (x * x ) + (y * y) > (length_degree * length_degree)){
				output_list.add(figure_point);
			}
			
			figure_point = next_figure_point;
		}

			// The final point is appended whatever its segment length.
			output_list.add(next_figure_point);

		return output_list;
	}

	public void shortLengthMabikiLog(ArrayList<DoublePoint> input_list  ){
		DoublePoint figure_point = input_list.get(0);
		DoublePoint next_figure_point = new DoublePoint();
		double fixed=0;
		
		int input_list_size = input_list.size();
		for (int i=1; i < input_list_size ; i++) {
			next_figure_point = input_list.get(i);
			
			double x = (figure_point.x - next_figure_point.x);
			double y = (figure_point.y - next_figure_point.y);
			
			fixed = Math.sqrt((x * x ) + (y * y));
			
			figure_point = next_figure_point;
		}
		
	}

	/**
	 * 短距離の間引き(連続する短距離点は1つおきに残す)
	 * @param input_list
	 * @param length_degree
	 * @param diffRound
	 * @return
	 */
	public ArrayList<DoublePoint> shortLengthSeriesMabiki(ArrayList<DoublePoint> input_list, double length_degree ,int diffRound){
		// Compares segments between consecutive points. Each point ending a short segment (at most
		// length_degree) goes into cursorList; a long segment flushes cursorList and the point it
		// ends at. Once diffRound short ones run in a row, only the run's entries at odd indices
		// are kept: with diffRound 4, short points p1..p4 keep p2 and p4.
		ArrayList<DoublePoint> output_list = new ArrayList<DoublePoint>();
		ArrayList<DoublePoint> cursorList = new ArrayList<DoublePoint>();
		DoublePoint figure_point = input_list.get(0);
		DoublePoint next_figure_point = input_list.get(1);
		DoublePoint nextnext_figure_point = new DoublePoint();
		boolean fixeddis = false;
		int fixRound = 0;

		output_list.add(figure_point);
		//diffんラウンド分連続比較を行い、連続であれば絞る、連続してなければそのままラインに加える

		int input_list_size = input_list.size();
		for(int j=2;j < input_list_size;j++){
			nextnext_figure_point = input_list.get(j);

			double x = (figure_point.x - next_figure_point.x);
			double y = (figure_point.y - next_figure_point.y);
			
			//条件を満たす場合は間引く処理を行う
			if((x * x ) + (y * y) <= length_degree * length_degree){
				cursorList.add(next_figure_point);
				fixRound++;

				if(fixRound >= diffRound){
					figure_point = next_figure_point;
					fixeddis = true;
				}
				else{
					figure_point = next_figure_point;
				}
			}
			else{
				//リストに追加
				output_list.addAll(cursorList);
				output_list.add(next_figure_point);
				cursorList.clear();
				fixRound = 0;
				figure_point = next_figure_point;
			}

			//間引きフラグが立っている場合、偶数だけを出力リストに入れる
			if(fixeddis){
				cursorList = getOnlyEvenPointInList(cursorList);
				output_list.addAll(cursorList);
				cursorList.clear();
				fixRound = 0;
				fixeddis = false;
			}
			next_figure_point = nextnext_figure_point;

		}
			// The last point is appended; short points still held in cursorList at that moment are
			// not.
			output_list.add(nextnext_figure_point);
		return output_list;
	}

	/**
	 * インデックスが奇数の点のみを取り出す
	 * @param point_list
	 * @return
	 */
	private ArrayList<DoublePoint> getOnlyEvenPointInList(ArrayList<DoublePoint> point_list){
		// Keeps the entries at indices 1, 3, 5 and so on, so [a,b,c,d] yields [b,d] and a
		// one-entry list yields nothing.
		ArrayList<DoublePoint> return_list = new ArrayList<DoublePoint>();
		int point_list_size = point_list.size();
		for (int i = 0; i < point_list_size; i++) {
			if((i % 2) == 1 ){
				return_list.add(point_list.get(i));
			}
		}
		return return_list;
	}

	/**
	 * 3点を与えて、両端点間の距離と頂点を経由した距離の比を返す　度数ではないので注意
	 * @param figure_point
	 * @param next_figure_point
	 * @param nextnext_figure_point
	 * @return
	 */
	public static double ansDegree(FloatPoint figure_point, FloatPoint next_figure_point, FloatPoint nextnext_figure_point){
		double a_x = figure_point.x  - next_figure_point.x;
		double a_y = figure_point.y  - next_figure_point.y;

		double b_x = nextnext_figure_point.x - next_figure_point.x;
		double b_y = nextnext_figure_point.y -  next_figure_point.y;

		double c_x = figure_point.x -  nextnext_figure_point.x;
		double c_y = figure_point.y -  nextnext_figure_point.y;

		double result = 0;

		double vec_a = Math.sqrt((a_x * a_x) + (a_y * a_y));
		double vec_b = Math.sqrt((b_x * b_x) + (b_y * b_y));
		double vec_c = Math.sqrt((c_x * c_x) + (c_y * c_y));

		// Equals 1 when the middle point lies on the straight segment and gets smaller as the bend
		// sharpens: legs of 3 and 4 at a right angle give 5/7, about 0.714. Both legs zero give
		// NaN.
		result = vec_c / (vec_a + vec_b);

		return result;
	}


	/**
	 *  内積と逆三角関数を利用して3点のなす角度を取り出す
	 * @param figure_point
	 * @param next_figure_point
	 * @param nextnext_figure_point
	 * @return 角度
	 */
	public static double ansDegreeByInnerProduct(DoublePoint figure_point, DoublePoint next_figure_point, DoublePoint nextnext_figure_point){
		double a = figure_point.x - next_figure_point.x;
		double b = figure_point.y - next_figure_point.y;
		double c = nextnext_figure_point.x - next_figure_point.x;
		double d = nextnext_figure_point.y - next_figure_point.y;

		// The dot product over the product of lengths is the cosine, and acos maps it into 0..180
		// degrees. For (0,0), (1,0), (1,1) the vectors are (-1,0) and (0,1), the dot product is 0,
		// and the angle is 90.
		double result = (a * c + b * d)/(Math.sqrt((a*a +b*b) * (c*c+d*d)));
		result = Math.acos(result);
		result = Math.toDegrees(result);

		return result;
	}
	/**
	 * 内積による差分角度を取得
	 * @param a1 ベクトルa の x成分
	 * @param b1 ベクトルa の y成分
	 * @param a2 ベクトルb の x成分
	 * @param b2 ベクトルb の y成分
	 * @return 角度
	 */
	 public static double ansDegree2Vectors(double a1, double b1, double a2, double b2){
		// Angle between the two vectors in 0..180 degrees; (1,0) and (1,1) give 45, and a zero
		// vector gives NaN.
		double answer = (a1 * a2 + b1 * b2) / (Math.sqrt(a1 * a1 + b1 * b1) * Math.sqrt(a2 * a2 + b2 * b2));
		answer = Math.acos(answer);
		answer = Math.toDegrees(answer);

		return answer;
	 }
	
	/**
	 * 指定された頂点での旋回角度(0～360度)を取得する
	 * @param slide_vertex_float
	 * @param vertex_position
	 * @return
	 */
	public static double ansDegree(float[][] slide_vertex_float, int vertex_position){
		// Each row is a segment x0, y0, x1, y1, and the vertex is where row vertex_position ends
		// and the next row begins, so vertex_position + 1 must be a valid row.
		double temp_x_previous = 0;
		double temp_y_previous = 0;
		double temp_x_next = 0;
		double temp_y_next = 0;
		double result = 0;

		// One vector points back along the incoming segment and the other forward along the
		// outgoing one; the difference of their atan2 headings is the turn, and a straight
		// continuation gives 180. Incoming (0,0)-(1,0) with outgoing (1,0)-(1,1) gives 180 minus
		// 90, which is 90.
		temp_x_previous = slide_vertex_float[vertex_position][0] - slide_vertex_float[vertex_position][2];
		temp_y_previous = slide_vertex_float[vertex_position][1] - slide_vertex_float[vertex_position][3];
		temp_x_next = slide_vertex_float[vertex_position + 1][2] - slide_vertex_float[vertex_position + 1][0];
		temp_y_next = slide_vertex_float[vertex_position + 1][3] - slide_vertex_float[vertex_position + 1][1];

		double temp_decrease_degree_prev = Math.toDegrees(Math.atan2(temp_y_previous, temp_x_previous));
		double temp_decrease_degree_next = Math.toDegrees(Math.atan2(temp_y_next, temp_x_next));

		// atan2 yields -180 for a negative x with a negative-zero y, and mapping it to 180 makes
		// one direction give one heading.
		if(temp_decrease_degree_next == -180 ){
			temp_decrease_degree_next = 180;
		}

		//計算結果で旋回角度算出
		result = temp_decrease_degree_prev - temp_decrease_degree_next;

		// Adding 360 to a negative difference keeps the result in 0 up to 360; a back heading of 0
		// and a forward heading of 90 give -90, which becomes 270.
		if(result < (double)0){
			result = result + 360;
		}

		return result;
	}

	/**
	 *  FloatPoint座標上の点間距離による間引き処理
	 *  距離がlength_degree以下の点は間引く
	 * @param input_point_list 入力リスト
	 * @param length_degree 間引く距離
	 * @return 処理したリスト
	 */
	public ArrayList<DoublePoint> fix2point(ArrayList<DoublePoint> input_point_list, float length_degree){
		// Distances are taken in FloatPoint coordinates from
		// CoordinateManager.worldPoint2FloatPoint at the current level, measured from the last
		// kept point and truncated to whole units. A point stays only if that whole distance
		// exceeds length_degree: with 2, a distance of 2.9 is dropped and 3.1 is kept.
		DoublePoint figure_point;
		DoublePoint next_figure_point;
		ArrayList<DoublePoint> return_list;
		double fixed2 = 0;

		return_list = new ArrayList<DoublePoint>(input_point_list.size());
		// Needs at least two points. The first is always kept, and the last only if it passes the
		// same test.
		figure_point = input_point_list.get(0);
		next_figure_point = input_point_list.get(1);
		return_list.add(figure_point);

		int input_point_list_size = input_point_list.size();
		//直線で表示される最短の長さ(長さ以下のものは間引くこと) 度数で行わず実際の距離に
		for(int i=1;i < input_point_list_size ; i++)
		{
			next_figure_point = input_point_list.get(i);

			FloatPoint figure_point_float = new FloatPoint();
			FloatPoint next_figure_point_float = new FloatPoint();

			CoordinateManager.worldPoint2FloatPoint(figure_point.x, figure_point.y, m_now_scale, figure_point_float);
			CoordinateManager.worldPoint2FloatPoint(next_figure_point.x, next_figure_point.y, m_now_scale, next_figure_point_float);

			float x =(figure_point_float.x - next_figure_point_float.x);
			float y = (figure_point_float.y - next_figure_point_float.y);
			fixed2 = (int)Math.sqrt((x * x ) + (y * y));

			if(length_degree >= fixed2){
				//描画しない。スルーする
			}
			else{
				//描画する
				return_list.add(next_figure_point);
				// The anchor moves only to a kept point, so a run of dropped points is measured
				// from one anchor.
				figure_point = next_figure_point;
			}

		}

		return return_list;

	}

	/**
	 * Same turn angle as the array form, with each segment's mStart and mEnd in place of columns
	 * 0-1 and 2-3.
	 */
	public static double ansDegree(GSegment[] geosegment, int vertex_position){
		double temp_x_previous = 0;
		double temp_y_previous = 0;
		double temp_x_next = 0;
		double temp_y_next = 0;
		double result = 0;

		temp_x_previous = geosegment[vertex_position].mStart.x - geosegment[vertex_position].mEnd.x;
		temp_y_previous = geosegment[vertex_position].mStart.y - geosegment[vertex_position].mEnd.y;
		temp_x_next = geosegment[vertex_position + 1].mEnd.x - geosegment[vertex_position + 1].mStart.x;
		temp_y_next = geosegment[vertex_position + 1].mEnd.y - geosegment[vertex_position + 1].mStart.y;

		double temp_decrease_degree_prev = Math.toDegrees(Math.atan2(temp_y_previous, temp_x_previous));
		double temp_decrease_degree_next = Math.toDegrees(Math.atan2(temp_y_next, temp_x_next));

		if(temp_decrease_degree_next == -180 ){
			temp_decrease_degree_next = 180;
		}

		//計算結果で旋回角度算出
		result = temp_decrease_degree_prev - temp_decrease_degree_next;

		if(result < (double)0){
			result = result + 360;
		}

		return result;
	}

	/**
	 * Same computation as the float[][] form, on rows of doubles.
	 */
	public static double ansDegree(double[][] slide_vertex_float, int vertex_position){
		double temp_x_previous = 0;
		double temp_y_previous = 0;
		double temp_x_next = 0;
		double temp_y_next = 0;
		double result = 0;

		temp_x_previous = (double)slide_vertex_float[vertex_position][0] - (double)slide_vertex_float[vertex_position][2];
		temp_y_previous = (double)slide_vertex_float[vertex_position][1] - (double)slide_vertex_float[vertex_position][3];
		temp_x_next = (double)slide_vertex_float[vertex_position + 1][2] - (double)slide_vertex_float[vertex_position + 1][0];
		temp_y_next = (double)slide_vertex_float[vertex_position + 1][3] - (double)slide_vertex_float[vertex_position + 1][1];

		double temp_decrease_degree_prev = Math.toDegrees(Math.atan2(temp_y_previous, temp_x_previous));
		double temp_decrease_degree_next = Math.toDegrees(Math.atan2(temp_y_next, temp_x_next));

		if(temp_decrease_degree_next == -180 ){
			temp_decrease_degree_next = 180;
		}

		//計算結果で旋回角度算出
		result = temp_decrease_degree_prev - temp_decrease_degree_next;

		if(result < (double)0){
			result = result + 360;
		}

		return result;
	}

	/**
	 *  FloatPoint座標上で2または３連続点を角度と距離で間引く
	 * @param input_point_list 入力リスト
	 * @param length_degree 間引く距離
	 * @return 処理したリスト
	 */
	public ArrayList<DoublePoint> fix2and3point(ArrayList<DoublePoint> input_point_list, float length_degree){
		// Keeps the first and last points. A middle point stays when ansDegree's straightness
		// ratio is below 0.9999 and it is either at least length_degree and at least 20 /
		// m_now_scale from the anchor, or at a sharp bend with a ratio of 0.6 or less. At level 4
		// with length_degree 3, the distance needed is 5.
		double degree_diff_next_and_third =0;
		DoublePoint figure_point;
		DoublePoint next_figure_point;
		DoublePoint next_next_figure_point = new DoublePoint();
		ArrayList<DoublePoint> return_list;
		double fixed2 = 0;
		float x=0;
		float y=0;

		return_list = new ArrayList<DoublePoint>(input_point_list.size());
		figure_point = input_point_list.get(0);
		next_figure_point = input_point_list.get(1);
		return_list.add(figure_point);

		// These three FloatPoints are overwritten on every pass instead of being reallocated.
		FloatPoint figure_point_float = new FloatPoint();
		FloatPoint next_figure_point_float = new FloatPoint();
		FloatPoint next_next_figure_point_float = new FloatPoint();

		int input_point_list_size = input_point_list.size();
		for(int i=2;i < input_point_list_size ; i++)
		{
			next_next_figure_point = input_point_list.get(i);

			CoordinateManager.worldPoint2FloatPoint(figure_point.x, figure_point.y, m_now_scale, figure_point_float);
			CoordinateManager.worldPoint2FloatPoint(next_figure_point.x, next_figure_point.y, m_now_scale, next_figure_point_float);
			CoordinateManager.worldPoint2FloatPoint(next_next_figure_point.x, next_next_figure_point.y, m_now_scale, next_next_figure_point_float);

			x =(figure_point_float.x - next_figure_point_float.x);
			y = (figure_point_float.y - next_figure_point_float.y);
			degree_diff_next_and_third = ansDegree(figure_point_float, next_figure_point_float, next_next_figure_point_float);
			fixed2 = (float)Math.abs(Math.sqrt((x * x ) + (y * y)));

			//3点がほぼ直線でなく、かつ距離が十分ある、または折れ曲がりが大きい場合は描画する
			if((0.9999 > degree_diff_next_and_third) && ((length_degree <= fixed2 && 20.0/m_now_scale <= fixed2) || 0.6 >= degree_diff_next_and_third)){
				//描画する
				return_list.add(next_figure_point);
				// The anchor advances only to a kept point.
				figure_point = next_figure_point;
			}
			next_figure_point = next_next_figure_point;

		}
		//終点は必ず加えること
		return_list.add(next_next_figure_point);
		return return_list;

	}

	/**
	 * 続く最大３頂点との距離をチェックし、間引くもの
	 * @param slide_vertex_list 入力リスト
	 * @param fitScaler 間引く距離
	 * @return 処理したリスト
	 */
	public ArrayList<DoublePoint> reducePointsCheck4PointsDistance(ArrayList<DoublePoint> slide_vertex_list,float fitScaler){
		ArrayList<DoublePoint> return_vertex_list = new ArrayList<DoublePoint>(slide_vertex_list.size());
		DoublePoint temp_geopoint;
		DoublePoint temp_geopoint_previous;
		DoublePoint temp_geopoint_prev2;
		DoublePoint temp_geopoint_prev3;
		DoublePoint temp_geopoint_base;
		double temp_distance = 0;
		int precision_count = 0;
		boolean add_flag;
		int slide_vertex_list_size = slide_vertex_list.size();
		int first_pos = 0;
		int last_pos = slide_vertex_list_size - 1;
		int free_pixel_level = 2;

		// Equals 4^(level - 2): 1 at level 2, 16 at level 4 and 0.25 at level 1, so at level 4 a
		// raw difference of 160 counts as 10 against fitScaler.
		double float_ans_distance_times = Math.pow((double)0.25,(double)(free_pixel_level - m_now_scale) );

		temp_geopoint_previous = null;
		temp_geopoint_prev2 = null;
		temp_geopoint_prev3 = null;

		// Points pass through a window of an anchor and up to three following points, and the
		// first iterations only fill it.
		for(int i = first_pos;i <= last_pos;i++){
			temp_geopoint = slide_vertex_list.get(i);
			if(temp_geopoint_previous == null){ // １、最初
				temp_geopoint_previous = temp_geopoint;
				continue;
			}

			if(temp_geopoint_prev2 == null){ //２、２点目補完
				if(i < last_pos){
					temp_geopoint_prev2 = temp_geopoint;
					continue;
				}
				// ４．最終点補完
				precision_count = 1;
				temp_geopoint_prev2 = temp_geopoint;
				temp_geopoint = null;
			}
			else if(temp_geopoint_prev3 == null){ 	//３、３点目補完
				if(i < last_pos){
					temp_geopoint_prev3 = temp_geopoint;
					continue;
				}
				// ４．最終点補完
				precision_count = 2;
				temp_geopoint_prev3 = temp_geopoint;
				temp_geopoint = null;
			}
			else{
				// With the window full, the anchor is checked against all three following points.
				precision_count = 3;
			}

			add_flag = false;
			// The oldest point becomes the anchor (temp_geopoint_base), and the others each move
			// up one slot.
			temp_geopoint_base = temp_geopoint_previous;
			temp_geopoint_previous = temp_geopoint_prev2;
			temp_geopoint_prev2 = temp_geopoint_prev3;

			for(int i2 = 0; i2 < precision_count; i2++){
				double temp_distance_x = ( temp_geopoint_previous.x  - temp_geopoint_base.x ) / float_ans_distance_times;
				double temp_distance_y = ( temp_geopoint_previous.y  - temp_geopoint_base.y ) / float_ans_distance_times;
				temp_distance = Math.abs(Math.sqrt((temp_distance_x * temp_distance_x) + (temp_distance_y * temp_distance_y)));
				// The first following point at least fitScaler from the anchor after scaling keeps
				// the anchor and becomes the next anchor, dropping the nearer points before it.
				// With fitScaler 10 at level 2, distances of 4 and then 12 drop the first point.
				if(!(temp_distance < (double)fitScaler)){
					add_flag = true;
					// At the last index the scan does not stop; each far point adds the current
					// anchor and takes its place, so the tail is handled in one pass.
					if(i != last_pos){
						break;
					}
					// ４．最終点補完
					return_vertex_list.add(temp_geopoint_base);
					temp_geopoint_base = temp_geopoint_previous;
				}

				temp_geopoint_previous = temp_geopoint_prev2;
				temp_geopoint_prev2 = temp_geopoint;
				temp_geopoint = null;
			}

			if(add_flag){//追加すべきとき
				return_vertex_list.add(temp_geopoint_base);
			}
			else{
					// When every checked point was near, all of them are dropped and the anchor
					// goes back alone into the window, so the next points are measured from it
					// again.
					temp_geopoint = temp_geopoint_prev2;
					temp_geopoint_prev2 = temp_geopoint_previous;
					temp_geopoint_previous = temp_geopoint_base;
			}
			temp_geopoint_prev3 = temp_geopoint;
		}

		//残っている点を追加する
		if(temp_geopoint_previous != null){
			return_vertex_list.add(temp_geopoint_previous);
		}

		return return_vertex_list;
	}

	//画面表示されるポイントに間引かれた線を表すリストを生成する
	ArrayList<DoublePoint> OpenClipVertexList(ArrayList<DoublePoint> input_list)
	{
		// Each point but the last is tested with
		// CoordinateManager.clipping4LatLngForFigureMapPointX at the current level and center. A
		// failing run is held in fixed_list and kept only when passing points lie on both sides.
		// With pass flags F,T,F,T for p0..p3, the output starts p1, p2, p3.
		ArrayList<DoublePoint> output_list = new ArrayList<DoublePoint>();
		//入力リストはここでコピーする
		ArrayList<DoublePoint> input_list_copy = new ArrayList<DoublePoint>(input_list);
		ArrayList<DoublePoint> fixed_list = new ArrayList<DoublePoint>();

		FloatPoint lookAt_point = new FloatPoint();

		if(output_list.size() != 0){
			output_list.clear();
		}
		if(fixed_list.size() != 0){
			fixed_list.clear();
		}

		DoublePoint last_geopoint = null;

		for(DoublePoint temp_geopoint : input_list_copy){
			if( last_geopoint == null){
				last_geopoint = temp_geopoint;
			}
			else{
				if(CoordinateManager.clipping4LatLngForFigureMapPointX(last_geopoint.x , last_geopoint.y,m_now_scale, mCenterPoint))
				{
					if(fixed_list.size() != 0){
						if(output_list.size() != 0){
							output_list.addAll(fixed_list);
						}
						fixed_list.clear();
					}

					output_list.add(last_geopoint);
					//基本的な点追加
				}
				else
				{
					fixed_list.add(last_geopoint);
				}
				last_geopoint = temp_geopoint;
			}
		}

		//If last point don't clipping
		if(last_geopoint != null )
		{
			// The last point is tested with mapPoint2LookAtPointX instead, which writes into
			// lookAt_point. It is added only when that test passes, and any failing run just
			// before it is dropped.
			if(CoordinateManager.mapPoint2LookAtPointX(last_geopoint.x , last_geopoint.y,m_now_scale,lookAt_point, mCenterPoint))
			{
				output_list.add(last_geopoint);
			}
		}
		if(output_list.size() > 2000){
		}
		return output_list;
	}

	public ArrayList<DoublePoint> fixLineInList(ArrayList<DoublePoint> input_list, ArrayList<DoublePoint> first_last_list) {

		DoublePoint first;
		DoublePoint second;
		DoublePoint third;
		DoublePoint fourth;
		// Results are appended to first_last_list, which is also the returned object.
		ArrayList<DoublePoint> focusPath = first_last_list;

		//Init
		first = null;
		second = null;
		third = null;
		fourth = null;

		boolean addFlag = false;

		// Coordinate differences are divided by Conf.SCALE_RATE raised to (1 - level) before being
		// compared with mLineWidth.
		double scaler = Math.pow(Conf.SCALE_RATE, (double)(1 -  m_now_scale));
		// Points fill the slots first to fourth, and only with all four held is first compared
		// with the ones after it.
		for (DoublePoint point : input_list) {
			if(first == null) {
				first = point;
				continue;
			}

			if(second == null) {
				second = point;
				continue;
			}

			if(third == null) {
				third = point;
				continue;
			}

			fourth = point;

			addFlag = false;

			//１点目から線幅未満の距離にある点を最大３回まで詰める
			for (int i = 0; i < 3; i++) {
				double temp_distance = ( second.x  - first.x ) / scaler;
				double temp_distance2 = ( second.y  - first.y ) / scaler;

				double dist = Math.sqrt((temp_distance * temp_distance) + (temp_distance2 * temp_distance2));
				if(dist < (double)mLineWidth) {//線幅未満のとき ２点目を消して詰める
					second = third;
					third = fourth;
					fourth = null;
				}
				else {
					addFlag = true;
					break;
				}
			}

			//線幅以上の点が見つかった時 addFlagがtrue
			if(addFlag) {
				//１番目を追加　次へ進む
				focusPath.add(first);
				// After first is written out, the far point becomes the new first.
				first = second;
				second = third;
				third = fourth;
				fourth = null;

			}
		}

		// Points still in the slots are appended in order with no distance test, so a non-empty
		// input always keeps its first point.
		if(first != null) {
			focusPath.add(first);
		}

		if(second != null) {
			focusPath.add(second);
		}

		if(third != null) {
			focusPath.add(third);
		}

		if(fourth != null) {
			focusPath.add(fourth);
		}

		return focusPath;
	}
}
