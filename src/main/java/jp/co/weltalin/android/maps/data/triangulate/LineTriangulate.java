package jp.co.weltalin.android.maps.data.triangulate;

import java.util.ArrayList;

import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.data.LPoint;
import jp.co.weltalin.android.maps.data.MOPolyLine;
import jp.co.weltalin.android.maps.figure.CoordinateListManager;
import jp.co.weltalin.android.maps.graphics.DoubleLinePoint;
import jp.co.weltalin.android.maps.graphics.FloatLinePoint;
import jp.co.weltalin.android.maps.graphics.GRectD;

public class LineTriangulate{
    /**
     * Tolerance for the bend test in the static make2DLineArray methods. When two successive widen
     * directions differ by an amount within π/4 of a half turn (for example 3.0 rad, since |3.0 −
     * π| ≈ 0.14), their average would point nearly along the line, so the newer direction is used
     * instead.
     */
    private static final double EPSILON = Math.PI / 4;
    /**
     * √2 − 1 ≈ 0.4142. The static make2DLineArray methods scale the half width at a joint by 1 +
     * |sin(turn/2)| × this value, so a straight joint keeps 1.0, a 90° turn gives 1 + 0.7071 ×
     * 0.4142 ≈ 1.293 and a full reversal reaches √2 ≈ 1.414.
     */
    private static final double COEF_ADJUST_PARAMETER = Math.pow(2, 0.5) - 1;
    private DoublePoint mCenterPoint;
    /**
     * Zoom level for the convert path. convert and previousConvert store it unchanged and
     * convert4dotline stores it after a byte cast; the CoordinateManager conversions read it, and
     * fix2and3point also uses it for its minimum spacing of 20 / m_now_scale.
     */
    private int m_now_scale;

    /**
     * Half-width offset components of the first segment (stt2…) and of the latest segment (ent2…)
     * of the line being built, written by lineWidth or divisionPoint. addToSidepoint reads
     * stt2cosa1/stt2sina1 to push the two start vertices back along the first segment, and
     * ent2cosa1/ent2sina1 to push the two end vertices forward along the last one, so these fields
     * must come from the same conversion.
     */
    private double stt2sina1 = 0.0;
    private double stt2cosa1 = 0.0;
    private double ent2sina1 = 0.0;
    private double ent2cosa1 = 0.0;
    private double ent2sina2 = 0.0;
    private double ent2cosa2 = 0.0;
    /**
     * Running texture coordinate along a line for fconvert. fmakeLine sets it to 0 before the
     * first segment, and flineWidth adds each segment's length divided by maxParameter.
     */
    private float texH = 0.0f;
    /**
     * Texture coordinate written into the fourth column of every vertex that lineWidth and
     * divisionPoint build. For split segments, makeLine picks it from texST (2 gives 0.0, 3 gives
     * 0.3, anything else 0.5), and lineWidth resets it on each segment.
     */
    private float texRH = 0.5f;
    /**
     * Texture type copied from the texSt argument of convert or previousConvert. The value 2
     * changes several steps: lineWidth lets the texture coordinate grow with segment length,
     * checkCpShape returns 5 for every joint, and completebondbuf skips the four end vertices.
     */
    private int texST = 0;
    /**
     * Starts at 0, so the first divisionPoint call made through this instance fills the start and
     * end offset fields whatever segment number it receives.
     */
    private int pCount = 0;

    /**
     * Box shared by makeLinePolygon3DLineArray and makeLinePolygon3DLine. Both clear it and give
     * it the corners (−0.5, −0.5) and (0.5, 0.5) before reading its bounds, so nothing it holds
     * between calls matters.
     */
    GRectD crossPoint = new GRectD();// 交差点の大きさ
    /**
     * Origin for CoordinateManager.mapPoint2FloatPoint in makePoint, divisionPoint and lineWidth.
     * convert copies the caller's x and y into this object instead of keeping the caller's
     * reference, so later changes to that argument do not move the origin. previousConvert leaves
     * it as the last convert set it, or as constructed if convert has not run.
     */
    private DoublePoint mSinglePresisionOrg = new DoublePoint();

    /**
     * Lineをポリゴン化してラインタイプの描画で使用する配列に変換する
     * @param destPoints Lineの座標配列
     * @param indeces 頂点インデックスの出力先
     * @return 変換後の配列(座標が1つ以下の場合はnull)
     */
    public float[] convertLine2Polygon3DArray(ArrayList<DoublePoint> destPoints, short[] indeces, int lineReducer, double lookAtX, double lookAtY){
        // Stays null when the copied list has fewer than two points: a single point gives zero
        // segments and an empty list gives −1.
        float[] result = null;
        // Lineをコピー
        ArrayList<DoublePoint> points = new ArrayList<DoublePoint>(destPoints);
        // Number of segments, one less than the number of points.
        int linePointNum = points.size() - 1;
        if(linePointNum > 0){
            // The caller's indeces array must hold at least four entries per segment; it is filled
            // from index 0.
            result = makeLinePolygon3DLineArray(points, indeces, linePointNum, lineReducer, lookAtX, lookAtY);
        }
        return result;
    }

    /**
     * Lineをポリゴン化
     * @param points Lineの座標配列
     * @param indeces 頂点インデックスの出力先
     * @param linePointNum Lineを構成する座標の数 -1
     */
    private float[] makeLinePolygon3DLineArray(ArrayList<DoublePoint> points,
            short[] indeces, int linePointNum, int lineReducer, double lookAtX, double lookAtY) {
        float[] result = null;
        if(linePointNum >= 1){
            // The vertex count 8n − 11 for n points matches the writes below. Each segment writes
            // four body vertices, each segment after the first writes one repeated start vertex,
            // each segment but the last writes three join vertices, and the last writes one
            // closing vertex. For n = 3 that is 8 + 1 + 3 + 1 = 13 vertices, or 65 floats.
            result = new float[((points.size() * 8) - 11) * 5];
            // src_cnt holds the 1-based number of the segment being written, so it equals max_idx
            // on the last segment.
            int max_idx = points.size() - 1;

            // ポリゴン化処理のために交差点の幅を設定
            crossPoint.clear();
            // The left, right and bottom offsets of the join vertices are read back from this box
            // after it receives these two corners.
            crossPoint.set(-0.5, -0.5);
            crossPoint.set(0.5, 0.5);

            float left = (float)(crossPoint.getMinX());
            float right = (float)(crossPoint.getMaxX());
            float bottom = (float)(crossPoint.getMaxY());

            // Output holders reused for every segment. mapPoint2LookAtPointX overwrites them, so
            // each segment's values are copied into result before the next iteration.
            FloatPoint org_min_fp = new FloatPoint();
            FloatPoint dst_min_fp = new FloatPoint();

            // src_cnt is 1 after the first point and then numbers the segments from 1. dataIndex
            // is the next float to write. lineNumber counts the vertices written so far, so the
            // values stored in indeces are vertex positions within result.
            int src_cnt = 0;
            int indexCount = 0;
            short lineNumber = 0;
            int dataIndex = 0;
            DoublePoint orgPoint = null;
            // The first point only becomes orgPoint; each later point closes the segment that runs
            // from orgPoint to it.
            for(DoublePoint dstPoint: points){
                if(null == orgPoint){ // 始点の場合
                    src_cnt++;
                    orgPoint = dstPoint;
                    continue;
                }

                // 2点間の角度
                float rd = (float)(Math.atan2(dstPoint.x - orgPoint.x, dstPoint.y - orgPoint.y));
                // rd is atan2(dx, dy) with x first, so it is measured from the +y direction toward
                // +x: a step of (0, 1) gives 0 and a step of (1, 0) gives π/2. The angle comes
                // from the unmapped points, while the positions are written after mapping relative
                // to the look-at point with lineReducer.
                CoordinateManager.mapPoint2LookAtPointX(orgPoint.x, orgPoint.y, lineReducer, lookAtX, lookAtY, org_min_fp);
                CoordinateManager.mapPoint2LookAtPointX(dstPoint.x, dstPoint.y, lineReducer, lookAtX, lookAtY, dst_min_fp);

                // From the second segment on, the segment's first vertex is written twice. This
                // repeated vertex, together with the join vertices written after the previous
                // segment, forms zero-area triangles that link the quads into one strip. It gets a
                // vertex number but no index.
                if(src_cnt >= 2){
                    result[dataIndex++] = org_min_fp.x;
                    result[dataIndex++] = org_min_fp.y;
                    result[dataIndex++] = rd;
                    // Each vertex is five floats: mapped x, mapped y, segment angle, an offset
                    // across the line (−0.5 or 0.5 here, half of a unit width) and a second
                    // offset, which is 0 on the segment body.
                    result[dataIndex++] = -0.5f;
                    result[dataIndex++] = 0;
                    lineNumber++;
                }

                result[dataIndex++] = org_min_fp.x;
                result[dataIndex++] = org_min_fp.y;
                result[dataIndex++] = rd;
                result[dataIndex++] = -0.5f;
                result[dataIndex++] = 0;
                // Only the four body vertices of a segment get indices; for two points these are
                // 0, 1, 2 and 3 out of five vertices.
                indeces[indexCount++] = lineNumber++;

                result[dataIndex++] = org_min_fp.x;
                result[dataIndex++] = org_min_fp.y;
                result[dataIndex++] = rd;
                result[dataIndex++] = 0.5f;
                result[dataIndex++] = 0;
                indeces[indexCount++] = lineNumber++;

                result[dataIndex++] = dst_min_fp.x;
                result[dataIndex++] = dst_min_fp.y;
                result[dataIndex++] = rd;
                result[dataIndex++] = -0.5f;
                result[dataIndex++] = 0;
                indeces[indexCount++] = lineNumber++;

                result[dataIndex++] = dst_min_fp.x;
                result[dataIndex++] = dst_min_fp.y;
                result[dataIndex++] = rd;
                result[dataIndex++] = 0.5f;
                result[dataIndex++] = 0;
                indeces[indexCount++] = lineNumber++;

                //線の始まりと終わりの頂点以外の場合
                if(src_cnt < max_idx){
                    // At an inner point, three join vertices are written at the segment end, all
                    // using the box bounds, with the last two identical; lineNumber then skips all
                    // three.
                    result[dataIndex++] = dst_min_fp.x;
                    result[dataIndex++] = dst_min_fp.y;
                    result[dataIndex++] = rd;
                    result[dataIndex++] = left;
                    result[dataIndex++] = bottom;

                    result[dataIndex++] = dst_min_fp.x;
                    result[dataIndex++] = dst_min_fp.y;
                    result[dataIndex++] = rd;
                    result[dataIndex++] = right;
                    result[dataIndex++] = bottom;

                    result[dataIndex++] = dst_min_fp.x;
                    result[dataIndex++] = dst_min_fp.y;
                    result[dataIndex++] = rd;
                    result[dataIndex++] = right;
                    result[dataIndex++] = bottom;
                    // Keeps lineNumber equal to the number of vertices written, so the next
                    // segment's indices stay aligned with result.
                    lineNumber += 3;
                }else{
                    // On the last segment, one closing vertex repeats the end's 0.5 side.
                    result[dataIndex++] = dst_min_fp.x;
                    result[dataIndex++] = dst_min_fp.y;
                    result[dataIndex++] = rd;
                    result[dataIndex++] = 0.5f;
                    result[dataIndex++] = 0;
                    lineNumber++;
                }
                src_cnt++;
                orgPoint = dstPoint;
            }
        }
        // Null only when linePointNum is below 1.
        return result;
    }

    /**
     * Writes one vertex for the first point: its mapped position, angle 0 and two corner offsets
     * taken from a box whose corners are ±onePixelLength/2.
     */
    private float[] makeLinePolygon3DPointArray(ArrayList<DoublePoint> points, float onePixelLength, int lineReducer, double lookAtX, double lookAtY){
        // 単点のみの対応
        GRectD crossPoint = new GRectD();// 交差点の大きさ
        crossPoint.clear();
        crossPoint.set(- onePixelLength / 2d, -onePixelLength / 2d );
        crossPoint.set(onePixelLength / 2d, onePixelLength / 2d);

        float[] result = new float[points.size() * 5];

        // Only the first point is read; any further points are ignored.
        DoublePoint orgPoint = points.get(0);
        FloatPoint minFloatPoint = new FloatPoint();
        CoordinateManager.mapPoint2LookAtPointX(orgPoint.x, orgPoint.y, lineReducer, lookAtX, lookAtY, minFloatPoint);
        result[0] = minFloatPoint.x;
        result[1] = minFloatPoint.y;
        result[2] = 0;
        result[3] = (float)crossPoint.getMinX();
        result[4] = (float)crossPoint.getMaxY();

        return result;
    }

    /**
     * Lineをポリゴン化してマップ上でラインを引くために使用する配列に変換する
     * @param destPoints Lineの座標配列
     * @param width 単点の場合の幅
     * @param lines 頂点の出力先
     * @param index_buf 頂点インデックスの出力先
     * @return 変換後の配列
     */
    public ArrayList<FloatLinePoint> convertLine2Polygon3D(ArrayList<DoublePoint> destPoints, int width, ArrayList<FloatLinePoint> lines,  ArrayList<Short>index_buf, int lineReducer, double lookAtX, double lookAtY){
        // Lineをコピー
        ArrayList<DoublePoint> points = new ArrayList<DoublePoint>(destPoints);
        // The segment count chooses the path: a positive count builds a strip, 0 (one point)
        // writes a single vertex with width as its pixel size, and −1 (empty input) returns lines
        // unchanged.
        int linePointNum = points.size() - 1;
        if(linePointNum > 0){
            // Vertices are appended to the caller's lines list, which is also the return value,
            // and indices are appended to index_buf.
            lines = makeLinePolygon3DLine(points, lines, index_buf, linePointNum, lineReducer, lookAtX, lookAtY);
        }else if(linePointNum == 0){
            lines = makeLinePolygon3DPoint(points, lines, width, lineReducer, lookAtX, lookAtY);
        }

        return lines;
    }

    /**
     * Lineをポリゴン化
     * @param points Lineの座標配列
     * @param lines 頂点の出力先
     * @param index_buf 頂点インデックスの出力先
     * @param linePointNum Lineを構成する座標の数 -1
     */
    private ArrayList<FloatLinePoint> makeLinePolygon3DLine(ArrayList<DoublePoint> points, ArrayList<FloatLinePoint> lines, ArrayList<Short> index_buf,
            int linePointNum, int lineReducer, double lookAtX, double lookAtY) {
        // Produces the same vertex sequence as makeLinePolygon3DLineArray, appended as
        // FloatLinePoint objects; index_buf receives the four body vertices of each segment.
        if(linePointNum >= 1){
            int max_idx = points.size() - 1;

            // ポリゴン化処理のために交差点の幅を設定
            crossPoint.clear();
            crossPoint.set(-0.5, -0.5);
            crossPoint.set(0.5, 0.5);

            float left = (float)(crossPoint.getMinX());
            float right = (float)(crossPoint.getMaxX());
            float bottom = (float)(crossPoint.getMaxY());

            FloatPoint org_min_fp = new FloatPoint();
            FloatPoint dst_min_fp = new FloatPoint();

            // Numbering restarts at 0 on each call, so the indices count only the vertices added
            // by this call, even when lines already held vertices.
            short lineNumber = 0;
            int src_cnt = 0;
            DoublePoint orgPoint = null;
            for(DoublePoint dstPoint: points){
                if(null == orgPoint){ // 始点の場合
                    src_cnt++;
                    orgPoint = dstPoint;
                    continue;
                }

                // 2点間の角度
                float rd = (float)(Math.atan2(dstPoint.x - orgPoint.x, dstPoint.y - orgPoint.y));
                // rd, just above, is measured from +y toward +x using the unmapped points; the
                // mapped positions are what go into the vertices.
                CoordinateManager.mapPoint2LookAtPointX(orgPoint.x, orgPoint.y, lineReducer, lookAtX, lookAtY, org_min_fp);
                CoordinateManager.mapPoint2LookAtPointX(dstPoint.x, dstPoint.y, lineReducer, lookAtX, lookAtY, dst_min_fp);

                // From the second segment on, the segment start is repeated without an index, so
                // the strip links to the previous segment's join vertices.
                if(src_cnt >= 2){
                    lines.add(new FloatLinePoint(org_min_fp.x, org_min_fp.y, rd, -0.5f, 0));
                    lineNumber++;
                }

                lines.add(new FloatLinePoint(org_min_fp.x, org_min_fp.y, rd, -0.5f, 0));
                index_buf.add(lineNumber++);

                lines.add(new FloatLinePoint(org_min_fp.x, org_min_fp.y, rd, 0.5f, 0));
                index_buf.add(lineNumber++);

                lines.add(new FloatLinePoint(dst_min_fp.x, dst_min_fp.y, rd, -0.5f, 0));
                index_buf.add(lineNumber++);

                lines.add(new FloatLinePoint(dst_min_fp.x, dst_min_fp.y, rd, 0.5f, 0));
                index_buf.add(lineNumber++);

                //線の始まりと終わりの頂点以外の場合
                if(src_cnt < max_idx){
                    // At an inner point, three join vertices with box offsets are added, none of
                    // them indexed.
                    lines.add(new FloatLinePoint(dst_min_fp.x, dst_min_fp.y, rd, left, bottom));
                    lines.add(new FloatLinePoint(dst_min_fp.x, dst_min_fp.y, rd, right, bottom));
                    lines.add(new FloatLinePoint(dst_min_fp.x, dst_min_fp.y, rd, right, bottom));
                    lineNumber += 3;
                }else{
                    // At the final point, one closing vertex is added without an index.
                    lines.add(new FloatLinePoint(dst_min_fp.x, dst_min_fp.y, rd, 0.5f, 0));
                    lineNumber++;
                }
                src_cnt++;
                orgPoint = dstPoint;
            }
        }
        return lines;
    }

    /**
     * Appends a single vertex for the first point, with angle 0 and corner offsets from a box
     * whose corners are ±onePixelLength/2.
     */
    private ArrayList<FloatLinePoint> makeLinePolygon3DPoint(ArrayList<DoublePoint> points, ArrayList<FloatLinePoint> lines, float onePixelLength, int lineReducer, double lookAtX, double lookAtY){
        // 単点のみの対応
        GRectD crossPoint = new GRectD();// 交差点の大きさ
        crossPoint.clear();
        crossPoint.set(- onePixelLength / 2d, -onePixelLength / 2d);
        crossPoint.set(onePixelLength / 2d, onePixelLength / 2d);

        DoublePoint orgPoint = points.get(0);
        FloatPoint minFloatPoint = new FloatPoint();
        CoordinateManager.mapPoint2LookAtPointX(orgPoint.x, orgPoint.y, lineReducer, lookAtX, lookAtY, minFloatPoint);
        lines.add(new FloatLinePoint(minFloatPoint.x, minFloatPoint.y, 0, (float)crossPoint.getMinX(), (float)(crossPoint.getMaxY())));

        return lines;
    }

    /**
     * Builds strip vertices directly from the given coordinates, with no look-at mapping, and
     * stores width and the segment angle in every vertex. Each segment adds four body vertices
     * with side offsets of ±width/2 and two end vertices that use the box's maximum y. Inner
     * points add one repeated end vertex, and every segment after the first adds one repeated
     * start vertex. After the loop, two cap vertices are inserted at the front. Nothing is added
     * when linePointNum is below 1.
     */
    public void makeNeonLine(ArrayList<DoublePoint> points, ArrayList<DoubleLinePoint> result, int width, int linePointNum) {
        // Lineを構成する座標の数がある場合
        if(linePointNum >= 1){
            int max_idx = points.size() - 1;

            GRectD crossPoint = new GRectD();// 交差点の大きさ
            crossPoint.clear();
            // The box receives the corners (−width/2, −width/2) and (width/2, width/2); its bounds
            // supply the offsets of the end vertices and the start caps.
            crossPoint.set(- width / 2d, -width / 2d);
            crossPoint.set(width / 2d, width / 2d);

            int src_cnt = 0;
            DoublePoint orgPoint = null;
            for(DoublePoint dstPoint: points){
                if(null == orgPoint){ // 始点の場合
                    src_cnt++;
                    orgPoint = dstPoint;
                    continue;
                }

                // 2点間の角度
                double rd = Math.atan2(dstPoint.x - orgPoint.x, dstPoint.y - orgPoint.y);

                // From the second segment on, the segment start is written twice so it links with
                // the previous segment's end vertices.
                if(src_cnt >= 2){
                    result.add(new DoubleLinePoint(orgPoint.x, orgPoint.y, width, rd, -width / 2d, 0));
                }

                result.add(new DoubleLinePoint(orgPoint.x, orgPoint.y, width, rd, -width / 2d, 0));
                result.add(new DoubleLinePoint(orgPoint.x, orgPoint.y, width, rd, width / 2d, 0));

                result.add(new DoubleLinePoint(dstPoint.x, dstPoint.y, width, rd, -width / 2d, 0));
                result.add(new DoubleLinePoint(dstPoint.x, dstPoint.y, width, rd, width / 2d, 0));

                // These two end vertices are written for every segment, the last one included,
                // using the box's x bounds and its maximum y.
                result.add(new DoubleLinePoint(dstPoint.x, dstPoint.y, width, rd, crossPoint.getMinX(), crossPoint.getMaxY()));
                result.add(new DoubleLinePoint(dstPoint.x, dstPoint.y, width, rd, crossPoint.getMaxX(), crossPoint.getMaxY()));

                //線の始まりと終わりの頂点以外の場合
                if(src_cnt < max_idx){
                    // At inner points the last end vertex is repeated once more, so n points give
                    // 8n − 10 vertices before the two start caps are inserted (for n = 2: 6 + 2 =
                    // 8).
                    result.add(new DoubleLinePoint(dstPoint.x, dstPoint.y, width, rd, crossPoint.getMaxX(), crossPoint.getMaxY()));
                }
                src_cnt++;
                orgPoint = dstPoint;
            }

            // 始点の前に端の頂点を追加する
            DoubleLinePoint firstp = result.get(0);
            // firstp is result.get(0), the first element of the whole list, which is this line's
            // first vertex only when result was empty before the call.
            GRectD firstCrossPoint = new GRectD();
            firstCrossPoint.clear();
            firstCrossPoint.set(- width / 2d, -width / 2d);
            firstCrossPoint.set(width / 2d, width / 2d);

            // Both caps are inserted at index 0, so the later insert ends up first: the list
            // begins with the (minX, minY) cap and then the (maxX, minY) cap, both at the first
            // vertex's position and angle.
            result.add(0, new DoubleLinePoint(firstp.mWorldX, firstp.mWorldY, firstp.mWidth, firstp.mAngle, firstCrossPoint.getMaxX(), firstCrossPoint.getMinY()));
            result.add(0, new DoubleLinePoint(firstp.mWorldX, firstp.mWorldY, firstp.mWidth, firstp.mAngle, firstCrossPoint.getMinX(), firstCrossPoint.getMinY()));
        }
    }

    /**
     * Writes four vertices at the first point with angle 0, alternating the offsets (minX, maxY)
     * and (minX, minY) of a box whose corners are ±width/2. Other points are ignored, and an empty
     * list fails at get(0).
     */
    public void makeNeonPoint(ArrayList<DoublePoint> points, ArrayList<DoubleLinePoint> result, int width){
        GRectD crossPoint = new GRectD();// 交差点の大きさ
        crossPoint.clear();
        crossPoint.set(- width / 2d, -width / 2d);
        crossPoint.set(width / 2d, width / 2d);

        DoublePoint orgPoint = points.get(0);

        float rd = (float)Math.toRadians(0);

        result.add(new DoubleLinePoint(orgPoint.x, orgPoint.y, width, rd, (double)(crossPoint.getMinX()), (double)(crossPoint.getMaxY())));
        result.add(new DoubleLinePoint(orgPoint.x, orgPoint.y, width, rd, (double)(crossPoint.getMinX()), (double)(crossPoint.getMinY())));
        result.add(new DoubleLinePoint(orgPoint.x, orgPoint.y, width, rd, (double)(crossPoint.getMinX()), (double)(crossPoint.getMaxY())));
        result.add(new DoubleLinePoint(orgPoint.x, orgPoint.y, width, rd, (double)(crossPoint.getMinX()), (double)(crossPoint.getMinY())));
    }

    public void convertNeonLineList(ArrayList<DoublePoint>destPoints,int width, ArrayList<DoubleLinePoint> result){
        // The segment count is taken before the copy is made: a positive count builds a line, 0
        // builds a point and an empty list adds nothing. All output is appended to result.
        int linePointNum = destPoints.size() - 1;
        // Lineをコピー
        ArrayList<DoublePoint> points = new ArrayList<DoublePoint>(destPoints);
        if(linePointNum > 0){
            makeNeonLine(points, result, width, linePointNum);
        }else if(linePointNum == 0){
            makeNeonPoint(points, result, width);
        }
    }

    /**
     * 渋滞情報のラインを頂点配列に変換する
     * @param lines ラインの一覧
     * @param vertexSize 頂点数
     * @param ptArrowList 矢印の座標の出力先
     * @param lineWidth ラインの幅
     * @return 頂点配列(ラインがない場合はnull)
     */
    public static float[] makeVicsChainLineAndCutLine(ArrayList<MOPolyLine> lines, int vertexSize, ArrayList<DoubleAnglePoint> ptArrowList, int lineWidth) {
        // Returns null for an empty list; otherwise chains every part into one array. vertexSize
        // must be at least the number of vertices written, because the array is sized from it and
        // writing past the end throws ArrayIndexOutOfBoundsException. A part flagged for an arrow
        // has its end pulled back by three line widths and gets an arrow anchor added to
        // ptArrowList. The previous point, readCount and reentry320 carry across parts, so a
        // part's first point continues from wherever the last part ended.
        int linePointNum = lines.size();
        if(linePointNum < 1){
            return null;
        }
        // Seven floats per vertex: x, y, offset across, second offset, segment angle and two
        // widening components that stay fixed within a part.
        float[] result = new float[vertexSize * (3 + 2 + 2)];
        // Not reset between parts: at a new part's first point it still holds the previous part's
        // last point.
        FloatPoint pretreatpoint = null;
        // Half the line width, used by the join vertices.
        float h = (float)lineWidth * 0.5f;
        // Set after a part's last point when another part follows. The next point processed, which
        // is the next part's first point, then starts fresh instead of forming a segment from the
        // previous part's end.
        boolean reentry320 = false;
        // Counts the points consumed across all parts. From 2 on, each segment first repeats its
        // start vertex to link to what was written before it.
        int readCount = 0;
        int dataIndex = 0;
        int length = lines.size();
        int cnt = 0;
        for(int lineIndex = 0; lineIndex < length; lineIndex++){
            MOPolyLine pline = lines.get(lineIndex);
            ArrayList<FloatPoint> points = pline.makeFloatToFloatPoint();
            // Lineを構成する座標がない場合は処理しない
            if(points.size() < 1){
                // Empty parts still advance cnt, so cnt stays equal to lineIndex when it is
                // compared with the part count.
                cnt++;
                continue;
            }
            // The arrow anchor sits at the part's last point: lineRad points from it back toward
            // the second-last point, and objRad points toward the first point. Reading index
            // size() − 2 needs at least two points in a flagged part.
            if(pline.mDrawTrafficArrow){
                FloatPoint fpoint = points.get(points.size() - 1); //原点
                float objectx = (float) getObjectRotateRadian(fpoint, points.get(0));
                float lineRad = (float) getObjectRotateRadian(fpoint, points.get(points.size() - 2));
                DoubleAnglePoint dpoint_arrow = new DoubleAnglePoint(fpoint.x, fpoint.y, lineRad);
                dpoint_arrow.linerad = lineRad;
                dpoint_arrow.objRad = objectx;
                ptArrowList.add(dpoint_arrow);
            }

            int max_idx = points.size() - 1;
            // Two thirds of the line width; with lineWidth 6 it is 4.
            float widenlen = lineWidth * 0.6666667f;// 拡張幅
            // ax is the direction from the part's last point to its first (see
            // getObjectRotateRadian). The two components below are −widenlen·cos(ax) and
            // −widenlen·sin(ax), and they are written unchanged into every vertex of the part;
            // with widenlen 4 and ax 0 they are (−4, 0).
            float ax = (float)getObjectRotateRadian(points.get(points.size() - 1), points.get(0)); // 方向（角度）の取得
            float ax_wideSinA = (float)(-widenlen * Math.cos(ax));
            float ax_wideCosA = (float)(Math.sin(ax) * -widenlen);
            // When a part starts fresh, this holds the 1-based number of the segment being written
            // within the part, so it equals max_idx on the part's last segment.
            int src_cnt = 0;
            for (FloatPoint dstPoint : points) {
                if (pretreatpoint == null) { // 始点の場合
                    readCount++;
                    src_cnt++;
                } else if (reentry320) {
                    // Consumes the next part's first point without writing a segment and clears
                    // the flag.
                    readCount++;
                    reentry320 = false;
                    src_cnt++;
                } else {
                    // a is atan2(dx, dy): 0 for a step toward +y and π/2 for a step toward +x.
                    float a = (float)Math.atan2(dstPoint.x - pretreatpoint.x, dstPoint.y - pretreatpoint.y);
                    // 帯を出す
                    if (readCount >= 2) {// 直前に帯を出していたら余計に一点出す
                        // A repeated start vertex that links this segment to the vertices written
                        // before it.
                        result[dataIndex++] = pretreatpoint.x;
                        result[dataIndex++] = pretreatpoint.y;
                        result[dataIndex++] = -lineWidth / 2.0f;
                        result[dataIndex++] = 0.0f;
                        result[dataIndex++] = a;
                        result[dataIndex++] = ax_wideSinA;
                        result[dataIndex++] = ax_wideCosA;
                    }

                    // Four body vertices: the start and the end, each at −lineWidth/2 and
                    // +lineWidth/2 across, with a second offset of 0.
                    result[dataIndex++] = pretreatpoint.x;
                    result[dataIndex++] = pretreatpoint.y;
                    result[dataIndex++] = -lineWidth / 2.0f;
                    result[dataIndex++] = 0.0f;
                    result[dataIndex++] = a;
                    result[dataIndex++] = ax_wideSinA;
                    result[dataIndex++] = ax_wideCosA;

                    result[dataIndex++] = pretreatpoint.x;
                    result[dataIndex++] = pretreatpoint.y;
                    result[dataIndex++] = lineWidth / 2.0f;
                    result[dataIndex++] = 0.0f;
                    result[dataIndex++] = a;
                    result[dataIndex++] = ax_wideSinA;
                    result[dataIndex++] = ax_wideCosA;

                    result[dataIndex++] = dstPoint.x;
                    result[dataIndex++] = dstPoint.y;
                    result[dataIndex++] = -lineWidth / 2.0f;
                    result[dataIndex++] = 0.0f;
                    result[dataIndex++] = a;
                    result[dataIndex++] = ax_wideSinA;
                    result[dataIndex++] = ax_wideCosA;

                    result[dataIndex++] = dstPoint.x;
                    result[dataIndex++] = dstPoint.y;
                    result[dataIndex++] = lineWidth / 2.0f;
                    result[dataIndex++] = 0.0f;
                    result[dataIndex++] = a;
                    result[dataIndex++] = ax_wideSinA;
                    result[dataIndex++] = ax_wideCosA;

                    // 線の終点以外
                    if (src_cnt < max_idx) {
                        // At an inner point, three join vertices are written at the end with
                        // offsets (−h, h), (h, h) and (h, h).
                        result[dataIndex++] = dstPoint.x;
                        result[dataIndex++] = dstPoint.y;
                        result[dataIndex++] = -h;
                        result[dataIndex++] = h;
                        result[dataIndex++] = a;
                        result[dataIndex++] = ax_wideSinA;
                        result[dataIndex++] = ax_wideCosA;

                        result[dataIndex++] = dstPoint.x;
                        result[dataIndex++] = dstPoint.y;
                        result[dataIndex++] = h;
                        result[dataIndex++] = h;
                        result[dataIndex++] = a;
                        result[dataIndex++] = ax_wideSinA;
                        result[dataIndex++] = ax_wideCosA;

                        result[dataIndex++] = dstPoint.x;
                        result[dataIndex++] = dstPoint.y;
                        result[dataIndex++] = h;
                        result[dataIndex++] = h;
                        result[dataIndex++] = a;
                        result[dataIndex++] = ax_wideSinA;
                        result[dataIndex++] = ax_wideCosA;
                    } else {
                        // The part's last point. moveX and moveY stay 0 unless the part is flagged
                        // for an arrow.
                        float moveX = 0;
                        float moveY = 0;
                        if(pline.mDrawTrafficArrow){
                            // Because a = atan2(dx, dy), (sin a, cos a) is the unit step from the
                            // previous point to this one. The move therefore pulls the end back
                            // toward the previous point by three line widths, for example 12 units
                            // with lineWidth 4.
                            float liney = -lineWidth * 3.0f;
                            moveX = (float)(liney * Math.sin(a));
                            moveY = (float)(liney * Math.cos(a));

                            // 直前の終点2頂点を消して、矢印の分だけずらして出し直す
                            dataIndex--;
                            // The fourteen floats cleared here are exactly the two end vertices
                            // just written (2 × 7); they are then rewritten at the shifted
                            // position.
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;

                            result[dataIndex++] = dstPoint.x + moveX;
                            result[dataIndex++] = dstPoint.y + moveY;
                            result[dataIndex++] = -lineWidth / 2.0f;
                            result[dataIndex++] = 0.0f;
                            result[dataIndex++] = a;
                            result[dataIndex++] = ax_wideSinA;
                            result[dataIndex++] = ax_wideCosA;

                            result[dataIndex++] = dstPoint.x + moveX;
                            result[dataIndex++] = dstPoint.y + moveY;
                            result[dataIndex++] = lineWidth / 2.0f;
                            result[dataIndex++] = 0.0f;
                            result[dataIndex++] = a;
                            result[dataIndex++] = ax_wideSinA;
                            result[dataIndex++] = ax_wideCosA;
                        }
                        // 次の線の先頭まで帯を出す
                        if(cnt < linePointNum - 1){// 途中で線が途切れてる場合、次の線に跨がないように
                            // cnt < linePointNum − 1 means another part follows. A bridging vertex
                            // that repeats the end's +lineWidth/2 side is written, and the next
                            // part's first point will not start a segment.
                            reentry320 = true;

                            result[dataIndex++] = moveX + dstPoint.x;
                            result[dataIndex++] = moveY + dstPoint.y;
                            result[dataIndex++] = lineWidth / 2.0f;
                            result[dataIndex++] = 0.0f;
                            result[dataIndex++] = a;
                            result[dataIndex++] = ax_wideSinA;
                            result[dataIndex++] = ax_wideCosA;
                        }
                    }
                    readCount++;
                    src_cnt++;
                }
                // Also set for points that wrote nothing, so the next segment starts from them.
                pretreatpoint = dstPoint;
            }
            cnt++;
        }
        // Slots past dataIndex stay 0 when vertexSize was larger than the number of vertices
        // written.
        return result;
    }

    /**
     * 座標配列からLineを構成するための頂点数を算出する
     * @param points 座標配列
     * @return 頂点数
     */
    private int getVICSVertexElements(ArrayList<FloatPoint> points, int addStartPointIndex, boolean insertCenterPoint){
        // Counts vertices for a part of n points. Each segment adds four body vertices, plus one
        // repeated start from the second segment on. It then adds three join vertices while the
        // segment number is below addStartPointIndex, otherwise two when insertCenterPoint is
        // false and none when it is true. For three points, with addStartPointIndex 3 and
        // insertCenterPoint true, this gives 4 + 3 = 7 and then 1 + 4 + 3 = 8, for a total of 15.
        int result = 0;
        int pointNum = points.size();

        for(int i = 1; i < pointNum; i++){
            if(i >= 2){
                result += 1;
            }
            result += 4;

            if(i < addStartPointIndex){
                result += 3;
            }else if(!insertCenterPoint){
                result += 2;
            }
        }

        return result;
    }

    /**
     * Lineをポリゴン化した頂点配列を作成する
     * @param lines Lineの座標配列
     * @param isInsertPoint 挿入点フラグ(1=挿入点)
     * @param lineWidth ラインの幅
     * @param insertPointCount 挿入点の数
     * @return 頂点配列
     */
    public static float[] makeLine2Polygon(ArrayList<FloatPoint> lines, byte[] isInsertPoint, float lineWidth, int insertPointCount) {
        // Lineを構成する座標の数
        int linePointNum = lines.size();

        // 生成されるポリゴンを構成する頂点数
        int vertexNum = (linePointNum - 2) + ((linePointNum - 1) * 4) + ((linePointNum - 2) * 3) + 1;
        // vertexNum above equals 8n − 11 for n points, the same count as
        // makeLinePolygon3DLineArray. Each pair of insertion points is treated as one skipped
        // segment of eight vertices, so n = 4 with insertPointCount 2 goes from 21 to 13.
        if(null != isInsertPoint){
            vertexNum = vertexNum - (insertPointCount / 2) * 8;
        }

        // Five floats per vertex: x, y, offset across, second offset and angle. Slots that are
        // never reached stay 0.
        float[] result = new float[vertexNum * (3 + 2)];

        int dataIndex = 0;

        FloatPoint pretreatpoint = null;

        // mDrawable holds the previous point's insertion flag and drawable holds the current one.
        // Without isInsertPoint, both stay 0 and every segment is drawn.
        byte mDrawable = 0;
        byte drawable = 0;

        int i = 0;
        for(FloatPoint dstPoint: lines){
            if(null != isInsertPoint){
                drawable = isInsertPoint[i];
            }

            if(null != pretreatpoint){
                // a is atan2(dx, dy) for the segment from the previous point to this one.
                float a = (float)Math.atan2(dstPoint.x - pretreatpoint.x, dstPoint.y - pretreatpoint.y);

                // 挿入点が連続する区間は帯を出さない
                if((1 == mDrawable) && (1 == drawable)){
                    // A segment whose two ends are both insertion points is skipped. The current
                    // flag is then cleared, so the next segment is drawn even if its end is
                    // flagged too; for example, flags 0,1,1,1,0 draw segments 1, 3 and 4 and skip
                    // segment 2.
                    drawable = 0;
                }else{
                    // From the second point on, the start vertex is repeated, including right
                    // after a skipped segment.
                    if(i >= 2){
                        result[dataIndex++] = pretreatpoint.x;
                        result[dataIndex++] = pretreatpoint.y;
                        result[dataIndex++] = -lineWidth / 2;
                        result[dataIndex++] = 0;
                        result[dataIndex++] = a;
                    }
                    // 前処理区間1つ前の座標で帯を出す
                    result[dataIndex++] = pretreatpoint.x;
                    result[dataIndex++] = pretreatpoint.y;
                    result[dataIndex++] = -lineWidth / 2;
                    result[dataIndex++] = 0;
                    result[dataIndex++] = a;

                    result[dataIndex++] = pretreatpoint.x;
                    result[dataIndex++] = pretreatpoint.y;
                    result[dataIndex++] = lineWidth / 2;
                    result[dataIndex++] = 0;
                    result[dataIndex++] = a;

                    // 前処理区間用の座標で帯を出す
                    result[dataIndex++] = dstPoint.x;
                    result[dataIndex++] = dstPoint.y;
                    result[dataIndex++] = -lineWidth / 2;
                    result[dataIndex++] = 0;
                    result[dataIndex++] = a;

                    result[dataIndex++] = dstPoint.x;
                    result[dataIndex++] = dstPoint.y;
                    result[dataIndex++] = lineWidth / 2;
                    result[dataIndex++] = 0;
                    result[dataIndex++] = a;
                    // 線の終点以外
                    if(i < lines.size() - 1){
                        // 次の頂点を中心点に押し出す
                        result[dataIndex++] = dstPoint.x;
                        result[dataIndex++] = dstPoint.y;
                        result[dataIndex++] = -lineWidth / 2;
                        result[dataIndex++] = lineWidth / 2;
                        result[dataIndex++] = a;

                        result[dataIndex++] = dstPoint.x;
                        result[dataIndex++] = dstPoint.y;
                        result[dataIndex++] = lineWidth / 2;
                        result[dataIndex++] = lineWidth / 2;
                        result[dataIndex++] = a;

                        result[dataIndex++] = dstPoint.x;
                        result[dataIndex++] = dstPoint.y;
                        result[dataIndex++] = lineWidth / 2;
                        result[dataIndex++] = lineWidth / 2;
                        result[dataIndex++] = a;
                    }else{
                        // 終点の処理
                        result[dataIndex++] = dstPoint.x;
                        result[dataIndex++] = dstPoint.y;
                        result[dataIndex++] = lineWidth / 2;
                        result[dataIndex++] = 0;
                        result[dataIndex++] = a;
                    }
                }
            }
            pretreatpoint = dstPoint;
            // Stored after the skip test, so a flag cleared there keeps the next segment from
            // being skipped.
            mDrawable = drawable;
            i++;
        }
        return result;
    }

    /**
     * 2つの座標で角度を算出してラジアン角を返却
     * @param start 開始座標
     * @param end 終了座標
     * @return 終点から始点までの角度
     */
    public static double getObjectRotateRadian(FloatPoint start, FloatPoint end){
        // Computes atan2(dx, −dy) from start to end. An end offset of (0, −1) gives 0, (1, 0)
        // gives π/2 and (0, 1) gives π.
        double bear = Math.atan2((end.x) - (start.x), ((start.y) - (end.y)));
        return bear;
    }

    /**
     * 2つの座標で角度を算出して角度を返却
     * @param start 開始座標
     * @param end 終了座標
     * @return 終点から始点までの角度
     */
    public static float getObjectRotateAngle(FloatPoint start, FloatPoint end){
        // The same angle in degrees; π/2 becomes 90.
        return (float)Math.toDegrees(getObjectRotateRadian(start, end));
    }

    /**
     * Lineをポリゴン化してラインタイプの描画で使用する配列に変換する
     * @param destPoints Lineの座標配列
     * @param width ラインの幅
     * @param strokePolygon 端を伸ばした線にするか
     * @return 変換後の配列
     */
    public float[] convertList2PolygonArray(ArrayList<DoublePoint> destPoints, int width, boolean strokePolygon, int lineReducer, double lookAtX, double lookAtY){
        // Stays null only for an empty list.
        float[] result = null;

        // Lineをコピー
        ArrayList<DoublePoint> points = new ArrayList<DoublePoint>(destPoints);

        // Lineを構成する頂点の数
        int linePointNum = points.size() - 1;
        // Lineを構成する座標の数がある場合
        if(linePointNum > 0){
            // When strokePolygon is true, make2DLongLineArray is used, which writes no join
            // vertices between segments and doubles the end caps; otherwise make2DLineArray is
            // used.
            if(strokePolygon){
                result = make2DLongLineArray(points, width, linePointNum, lineReducer, lookAtX, lookAtY);
            }else{
                result = make2DLineArray(points, width, linePointNum, lineReducer, lookAtX, lookAtY);
            }
        }else if(linePointNum == 0){
            // A single point gives five floats with angle 0.
            result = make2DPointArray(points, width, lineReducer, lookAtX, lookAtY);
        }
        return result;
    }

    public float[] make2DLineArray(ArrayList<DoublePoint> points, int width,
            int linePointNum, int lineReducer, double lookAtX, double lookAtY) {
        float[] result = null;
        // Lineを構成する座標の数がある場合
        if(linePointNum >= 1){
            int max_idx = points.size() - 1;
            // For n points there are 8n − 8 vertices: two start caps, six per segment, one
            // repeated start from the second segment on and one join per inner point. For n = 2
            // that is 8 vertices, or 40 floats.
            result = new float[((points.size() * 8) - 8) * 5];

            FloatPoint org_min_fp = new FloatPoint();
            FloatPoint dst_min_fp = new FloatPoint();
            int dataIndex = 0;
            int src_cnt = 0;
            DoublePoint orgPoint = null;
            for(DoublePoint dstPoint : points){
                if(orgPoint == null){// 始点の場合
                    src_cnt++;
                    orgPoint = dstPoint;
                    continue;
                }

                float a = (float)Math.atan2(dstPoint.x - orgPoint.x, dstPoint.y - orgPoint.y);
                CoordinateManager.mapPoint2LookAtPointX(orgPoint.x, orgPoint.y, lineReducer, lookAtX, lookAtY, org_min_fp);
                CoordinateManager.mapPoint2LookAtPointX(dstPoint.x, dstPoint.y, lineReducer, lookAtX, lookAtY, dst_min_fp);

                // The half widths come from an int width, but the division is done in float, so
                // width 5 gives −2.5 and 2.5.
                float negHalfWidth = -width / 2.0f;
                float halfWidth = width / 2.0f;
                // From the second segment on, the start vertex is repeated so it links to the
                // previous join vertex.
                if(src_cnt >= 2){
                    result[dataIndex++] = org_min_fp.x;
                    result[dataIndex++] = org_min_fp.y;
                    result[dataIndex++] = a;
                    result[dataIndex++] = negHalfWidth;
                    result[dataIndex++] = 0;
                }else if(src_cnt == 1){
                    // On the first segment only, two cap vertices are written at the start with a
                    // second offset of −halfWidth, in the order (halfWidth, −halfWidth) then
                    // (−halfWidth, −halfWidth).
                    result[dataIndex++] = org_min_fp.x;
                    result[dataIndex++] = org_min_fp.y;
                    result[dataIndex++] = a;
                    result[dataIndex++] = halfWidth;
                    result[dataIndex++] = negHalfWidth;

                    result[dataIndex++] = org_min_fp.x;
                    result[dataIndex++] = org_min_fp.y;
                    result[dataIndex++] = a;
                    result[dataIndex++] = negHalfWidth;
                    result[dataIndex++] = negHalfWidth;
                }

                // Body vertices have a second offset of 0, while the end caps below use
                // +halfWidth. With width 6, the second offset therefore runs from −3 at the start
                // caps through 0 to 3 at the end caps.
                result[dataIndex++] = org_min_fp.x;
                result[dataIndex++] = org_min_fp.y;
                result[dataIndex++] = a;
                result[dataIndex++] = negHalfWidth;
                result[dataIndex++] = 0;

                result[dataIndex++] = org_min_fp.x;
                result[dataIndex++] = org_min_fp.y;
                result[dataIndex++] = a;
                result[dataIndex++] = halfWidth;
                result[dataIndex++] = 0;

                result[dataIndex++] = dst_min_fp.x;
                result[dataIndex++] = dst_min_fp.y;
                result[dataIndex++] = a;
                result[dataIndex++] = negHalfWidth;
                result[dataIndex++] = 0;

                result[dataIndex++] = dst_min_fp.x;
                result[dataIndex++] = dst_min_fp.y;
                result[dataIndex++] = a;
                result[dataIndex++] = halfWidth;
                result[dataIndex++] = 0;

                result[dataIndex++] = dst_min_fp.x;
                result[dataIndex++] = dst_min_fp.y;
                result[dataIndex++] = a;
                result[dataIndex++] = negHalfWidth;
                result[dataIndex++] = halfWidth;

                result[dataIndex++] = dst_min_fp.x;
                result[dataIndex++] = dst_min_fp.y;
                result[dataIndex++] = a;
                result[dataIndex++] = halfWidth;
                result[dataIndex++] = halfWidth;

                // At inner points, the last end cap is repeated once as the link to the next
                // segment.
                if(src_cnt < max_idx){
                    result[dataIndex++] = dst_min_fp.x;
                    result[dataIndex++] = dst_min_fp.y;
                    result[dataIndex++] = a;
                    result[dataIndex++] = halfWidth;
                    result[dataIndex++] = halfWidth;
                }
                src_cnt++;
                orgPoint = dstPoint;
            }
        }
        return result;
    }

    public float[] make2DLongLineArray(ArrayList<DoublePoint> points, int width, int linePointNum, int lineReducer, double lookAtX, double lookAtY) {
        float[] result = null;
        // Lineを構成する座標の数がある場合
        if(linePointNum >= 1){
            int max_idx = points.size() - 1;
            // For n points there are 6n − 2 vertices: two start caps, six per segment and two
            // repeated end caps after the last segment. n = 2 gives 10 vertices, or 50 floats.
            result = new float[((points.size() * 6) - 2) * 5];

            FloatPoint org_min_fp = new FloatPoint();
            FloatPoint dst_min_fp = new FloatPoint();
            int dataIndex = 0;
            int src_cnt = 0;
            DoublePoint orgPoint = null;
            for(DoublePoint dstPoint : points){
                if(orgPoint == null){// 始点の場合
                    src_cnt++;
                    orgPoint = dstPoint;
                    continue;
                }

                float a = (float)Math.atan2(dstPoint.x - orgPoint.x, dstPoint.y - orgPoint.y);
                CoordinateManager.mapPoint2LookAtPointX(orgPoint.x, orgPoint.y, lineReducer, lookAtX, lookAtY, org_min_fp);
                CoordinateManager.mapPoint2LookAtPointX(dstPoint.x, dstPoint.y, lineReducer, lookAtX, lookAtY, dst_min_fp);

                // 始点の始まりの場合
                if(src_cnt == 1){
                    // The box supplies ±width/2 bounds for the two start caps, which are written
                    // as (maxX, minY) then (minX, minY).
                    GRectD crossPoint = new GRectD();// 交差点の大きさ
                    crossPoint.set(- width / 2d, -width / 2d );
                    crossPoint.set(width / 2d, width / 2d);
                    result[dataIndex++] = org_min_fp.x;
                    result[dataIndex++] = org_min_fp.y;
                    result[dataIndex++] = a;
                    result[dataIndex++] = (float)(crossPoint.getMaxX());
                    result[dataIndex++] = (float)(crossPoint.getMinY());

                    result[dataIndex++] = org_min_fp.x;
                    result[dataIndex++] = org_min_fp.y;
                    result[dataIndex++] = a;
                    result[dataIndex++] = (float)(crossPoint.getMinX());
                    result[dataIndex++] = (float)(crossPoint.getMinY());
                }

                result[dataIndex++] = org_min_fp.x;
                result[dataIndex++] = org_min_fp.y;
                result[dataIndex++] = a;
                result[dataIndex++] = -width / 2.0f;
                result[dataIndex++] = 0;

                result[dataIndex++] = org_min_fp.x;
                result[dataIndex++] = org_min_fp.y;
                result[dataIndex++] = a;
                result[dataIndex++] = width / 2.0f;
                result[dataIndex++] = 0;

                result[dataIndex++] = dst_min_fp.x;
                result[dataIndex++] = dst_min_fp.y;
                result[dataIndex++] = a;
                result[dataIndex++] = -width / 2.0f;
                result[dataIndex++] = 0;

                result[dataIndex++] = dst_min_fp.x;
                result[dataIndex++] = dst_min_fp.y;
                result[dataIndex++] = a;
                result[dataIndex++] = width / 2.0f;
                result[dataIndex++] = 0;

                result[dataIndex++] = dst_min_fp.x;
                result[dataIndex++] = dst_min_fp.y;
                result[dataIndex++] = a;
                result[dataIndex++] = -width / 2.0f;
                result[dataIndex++] = width / 2.0f;

                result[dataIndex++] = dst_min_fp.x;
                result[dataIndex++] = dst_min_fp.y;
                result[dataIndex++] = a;
                result[dataIndex++] = width / 2.0f;
                result[dataIndex++] = width / 2.0f;

                // Only the last segment repeats its two end caps. Inner points get no join
                // vertices, so consecutive segments connect directly.
                if(src_cnt == max_idx){
                    result[dataIndex++] = dst_min_fp.x;
                    result[dataIndex++] = dst_min_fp.y;
                    result[dataIndex++] = a;
                    result[dataIndex++] = -width / 2.0f;
                    result[dataIndex++] = width / 2.0f;

                    result[dataIndex++] = dst_min_fp.x;
                    result[dataIndex++] = dst_min_fp.y;
                    result[dataIndex++] = a;
                    result[dataIndex++] = width / 2.0f;
                    result[dataIndex++] = width / 2.0f;
                }
                src_cnt++;
                orgPoint = dstPoint;
            }
        }
        return result;
    }

    public float[] make2DPointArray(ArrayList<DoublePoint> points, int width, int lineReducer, double lookAtX, double lookAtY) {
        float[] result = null;
        GRectD crossPoint = new GRectD();// 交差点の大きさ
        crossPoint.set(- width / 2d, -width / 2d);
        crossPoint.set(width / 2d, width / 2d);
        // Five floats for the first point only: its mapped position, angle 0 and the box's (minX,
        // maxY) corner.
        result = new float[5];

        DoublePoint orgPoint = points.get(0);

        FloatPoint unionPoint = new FloatPoint();
        CoordinateManager.mapPoint2LookAtPointX(orgPoint.x, orgPoint.y, lineReducer, lookAtX, lookAtY, unionPoint);

        result[0] = unionPoint.x;
        result[1] = unionPoint.y;
        result[2] = 0;
        result[3] = (float)(crossPoint.getMinX());
        result[4] = (float)(crossPoint.getMaxY());

        return result;
    }

    /**
     * Lineをポリゴン化してマップ上でラインを引くために使用する配列に変換する
     * @param destPoints Lineの座標配列
     * @param width ラインの幅
     * @param strokePolygon 端を伸ばした線にするか
     * @param result 頂点の出力先
     * @return 変換後の配列
     */
    public ArrayList<FloatLinePoint> convertList2Polygon(ArrayList<DoublePoint> destPoints, int width, boolean strokePolygon, ArrayList<FloatLinePoint> result, int lineReducer, double lookAtX, double lookAtY){
        // The copy is taken before counting. result is filled in place and also returned; it comes
        // back unchanged for an empty list.
        ArrayList<DoublePoint> points = new ArrayList<DoublePoint>(destPoints);

        // Lineを構成する頂点の数
        int linePointNum = points.size() - 1;

        // Lineを構成する座標の数がある場合
        if(linePointNum > 0){
            if(strokePolygon){
                result = make2DLongLine(points, result, width, linePointNum, lineReducer, lookAtX, lookAtY);
            }else{
                result = make2DLine(points, result, width, linePointNum, lineReducer, lookAtX, lookAtY);
            }
        // Lineを構成する座標が1つの場合
        }else if(linePointNum == 0){
            result = make2DPoint(points, result, width, lineReducer, lookAtX, lookAtY);
        }

        return result;
    }

    /**
     * The list version of make2DLineArray, with the same 8n − 8 vertices. Here the two start caps
     * are inserted at the front after the loop, so the list begins with (minX, minY) and then
     * (maxX, minY). result.get(0) is the first element of the whole list, which is this line's
     * start only when result was empty.
     */
    public ArrayList<FloatLinePoint> make2DLine(ArrayList<DoublePoint> points, ArrayList<FloatLinePoint> result, int width,
            int linePointNum, int lineReducer, double lookAtX, double lookAtY) {
        // Lineを構成する座標の数がある場合
        if(linePointNum >= 1){
            int max_idx = points.size() - 1;

            FloatPoint org_min_fp = new FloatPoint();
            FloatPoint dst_min_fp = new FloatPoint();
            int src_cnt = 0;
            DoublePoint orgPoint = null;
            for(DoublePoint dstPoint : points){
                if(orgPoint == null){// 始点の場合
                    src_cnt++;
                    orgPoint = dstPoint;
                    continue;
                }
                float a = (float)Math.atan2(dstPoint.x - orgPoint.x, dstPoint.y - orgPoint.y);
                CoordinateManager.mapPoint2LookAtPointX(orgPoint.x, orgPoint.y, lineReducer, lookAtX, lookAtY, org_min_fp);
                CoordinateManager.mapPoint2LookAtPointX(dstPoint.x, dstPoint.y, lineReducer, lookAtX, lookAtY, dst_min_fp);

                float negHalfWidth = -width / 2.0f;
                float halfWidth = width / 2.0f;
                // From the second segment on, the start vertex is repeated.
                if(src_cnt >= 2){
                    result.add( new FloatLinePoint(org_min_fp.x, org_min_fp.y, a, negHalfWidth, 0));
                }

                result.add( new FloatLinePoint(org_min_fp.x, org_min_fp.y, a, negHalfWidth, 0));
                result.add( new FloatLinePoint(org_min_fp.x, org_min_fp.y, a, halfWidth, 0));

                result.add( new FloatLinePoint(dst_min_fp.x, dst_min_fp.y, a, negHalfWidth, 0));
                result.add( new FloatLinePoint(dst_min_fp.x, dst_min_fp.y, a, halfWidth, 0));

                // End caps with a second offset of +width/2.
                result.add( new FloatLinePoint(dst_min_fp.x, dst_min_fp.y, a, negHalfWidth, halfWidth));
                result.add( new FloatLinePoint(dst_min_fp.x, dst_min_fp.y, a, halfWidth, halfWidth));

                // At inner points, the end cap is repeated.
                if(src_cnt < max_idx){
                    result.add( new FloatLinePoint(dst_min_fp.x, dst_min_fp.y, a, halfWidth, halfWidth));
                }
                src_cnt++;
                orgPoint = dstPoint;
            }
            // 始点の前に端の頂点を追加する
            FloatLinePoint first = result.get(0);
            GRectD crossPoint = new GRectD();// 交差点の大きさ
            crossPoint.set(- width / 2d, -width / 2d);
            crossPoint.set(width / 2d, width / 2d);
            result.add(0, new FloatLinePoint(first.mWorldX, first.mWorldY, first.mAngle, (float)(crossPoint.getMaxX()), (float)(crossPoint.getMinY())));
            result.add(0, new FloatLinePoint(first.mWorldX, first.mWorldY, first.mAngle, (float)(crossPoint.getMinX()), (float)(crossPoint.getMinY())));
        }
        return result;
    }

    /**
     * The list version of make2DLongLineArray: six vertices per segment, the end caps repeated
     * after the last segment, then two start caps inserted at the front, for 6n − 2 vertices from
     * n points.
     */
    public ArrayList<FloatLinePoint> make2DLongLine(ArrayList<DoublePoint> points, ArrayList<FloatLinePoint> result, int width, int linePointNum, int lineReducer, double lookAtX, double lookAtY) {
        // Lineを構成する座標の数がある場合
        if(linePointNum >= 1){
            int max_idx = points.size() - 1;

            FloatPoint org_min_fp = new FloatPoint();
            FloatPoint dst_min_fp = new FloatPoint();
            int src_cnt = 0;
            DoublePoint orgPoint = null;
            for(DoublePoint dstPoint : points){
                if(orgPoint == null){// 始点の場合
                    src_cnt++;
                    orgPoint = dstPoint;
                    continue;
                }

                float a = (float)Math.atan2(dstPoint.x - orgPoint.x, dstPoint.y - orgPoint.y);
                CoordinateManager.mapPoint2LookAtPointX(orgPoint.x, orgPoint.y, lineReducer, lookAtX, lookAtY, org_min_fp);
                CoordinateManager.mapPoint2LookAtPointX(dstPoint.x, dstPoint.y, lineReducer, lookAtX, lookAtY, dst_min_fp);

                result.add( new FloatLinePoint(org_min_fp.x, org_min_fp.y, a, -width / 2.0f, 0));
                result.add( new FloatLinePoint(org_min_fp.x, org_min_fp.y, a, width / 2.0f, 0));

                result.add( new FloatLinePoint(dst_min_fp.x, dst_min_fp.y, a, -width / 2.0f, 0));
                result.add( new FloatLinePoint(dst_min_fp.x, dst_min_fp.y, a, width / 2.0f, 0));

                result.add( new FloatLinePoint(dst_min_fp.x, dst_min_fp.y, a, -width / 2.0f, width / 2.0f));
                result.add( new FloatLinePoint(dst_min_fp.x, dst_min_fp.y, a, width / 2.0f, width / 2.0f));

                if(src_cnt == max_idx){
                    result.add( new FloatLinePoint(dst_min_fp.x, dst_min_fp.y, a, -width / 2.0f, width / 2.0f));
                    result.add( new FloatLinePoint(dst_min_fp.x, dst_min_fp.y, a, width / 2.0f, width / 2.0f));
                }
                src_cnt++;
                orgPoint = dstPoint;
            }

            // 始点の前に端の頂点を追加する
            FloatLinePoint first = result.get(0);
            GRectD crossPoint = new GRectD();// 交差点の大きさ
            crossPoint.set(- width / 2d, -width / 2d);
            crossPoint.set(width / 2d, width / 2d);
            result.add(0, new FloatLinePoint(first.mWorldX, first.mWorldY, first.mAngle, (float)(crossPoint.getMaxX()), (float)(crossPoint.getMinY())));
            result.add(0, new FloatLinePoint(first.mWorldX, first.mWorldY, first.mAngle, (float)(crossPoint.getMinX()), (float)(crossPoint.getMinY())));
        }
        return result;
    }

    public ArrayList<FloatLinePoint> make2DPoint(ArrayList<DoublePoint> points, ArrayList<FloatLinePoint> result, int width, int lineReducer, double lookAtX, double lookAtY) {
        GRectD crossPoint = new GRectD();// 交差点の大きさ
        crossPoint.set(- width / 2d, -width / 2d);
        crossPoint.set(width / 2d, width / 2d);
        DoublePoint orgPoint = points.get(0);

        FloatPoint unionPoint = new FloatPoint();
        CoordinateManager.mapPoint2LookAtPointX(orgPoint.x, orgPoint.y, lineReducer, lookAtX, lookAtY, unionPoint);
        // Appends one vertex for the first point, with angle 0 and the box's (minX, maxY) corner.
        result.add(new FloatLinePoint(unionPoint.x, unionPoint.y, 0, (float)(crossPoint.getMinX()), (float)(crossPoint.getMaxY())));

        return result;
    }

    /**
     * 座標列からLineを構成するための中間配列を作成
     * @param points 座標配列
     * @param effWidth 幅
     * @param zoomlevel ズームレベル
     * @param toreFlag 1の場合は区間ごとに分割した点で作成する
     * @param texSt テクスチャータイプ
     * @param SinglePresisionOrg 座標変換の原点
     * @return 中間配列
     */
    public float[][] convert(ArrayList<DoublePoint> points, int effWidth, int zoomlevel, int toreFlag, int texSt, DoublePoint SinglePresisionOrg){
        // Copies texSt, zoomlevel and the origin into fields before anything else, because
        // makePoint, makeLine and completebondbuf read those fields rather than parameters.
        texST = texSt;
        m_now_scale = zoomlevel;
        mSinglePresisionOrg.x = SinglePresisionOrg.x;
        mSinglePresisionOrg.y = SinglePresisionOrg.y;
        // Lineを構成する頂点の数
        int linePointNum = points.size() - 1;
        float MyBuf[][];
        // Lineを構成する頂点が1つの場合
        if(linePointNum < 1){
            // Fewer than two points give a 4 × 7 quad; an empty list fails at get(0).
            MyBuf = makePoint(points.get(0), effWidth);
        }else{
            ArrayList<LPoint> pointBufList = new ArrayList<LPoint>(linePointNum * 4);

            makeLine(points, pointBufList, effWidth, linePointNum, toreFlag);

            // Produces rows of eight floats, with four end vertices added unless texST is 2.
            MyBuf = completebondbuf(pointBufList);
        }

        return MyBuf;
    }

    /**
     * 座標配列から幅より接近した点をつぶした配列を返す
     * @param points 座標配列
     * @return 座標配列
     */
    public ArrayList<DoublePoint> fix2point(ArrayList<DoublePoint> points, float effWidth){
        // Keeps the first point, then each point whose mapped distance from the last kept point,
        // truncated to an int, exceeds effWidth; the final input point can be dropped as well. The
        // get(1) call requires at least two points.
        ArrayList<DoublePoint> DP = new ArrayList<DoublePoint>(points.size());
        //始点
        DoublePoint beforp = points.get(0);
        DoublePoint btbeforp = points.get(1);
        DP.add(beforp);
        for(int i = 1; i < points.size(); i++){
            DoublePoint nextp = points.get(i);
            FloatPoint afterP = new FloatPoint();
            FloatPoint beforeP = new FloatPoint();
            // Both points go through worldPoint2FloatPoint at m_now_scale, so distances are
            // measured in that converted space and the field must be set beforehand.
            CoordinateManager.worldPoint2FloatPoint(beforp.x, beforp.y, m_now_scale, afterP);
            CoordinateManager.worldPoint2FloatPoint(nextp.x, nextp.y, m_now_scale, beforeP);
            float dsX = (afterP.x - beforeP.x);
            float dsY = (afterP.y - beforeP.y);
            // The truncation matters: with effWidth 5, a distance of 5.9 becomes 5 and the point
            // is dropped, while 6.2 becomes 6 and the point is kept.
            int dist = (int)(Math.sqrt(dsX*dsX + dsY*dsY));
            if(!(effWidth >= dist)){
                DP.add(nextp);
                beforp = nextp;
            }
        }

        return DP;
    }

    /**
     * 座標配列から接近した点や直線上の点をつぶした配列を返す
     * @param points 座標配列
     * @return 座標配列
     */
    public ArrayList<DoublePoint> fix2and3point(ArrayList<DoublePoint> points, float effWidth){
        // Walks triples of (last kept point, candidate, next input point) starting with the second
        // input point as candidate. The first point and the final nextp are always kept, and a
        // candidate is kept only if it passes the tests below. With exactly two points the loop
        // does not run, so the appended point is the new DoublePoint created below rather than the
        // input's second point; previousConvert calls this method only for three or more points.
        ArrayList<DoublePoint> DP = new ArrayList<DoublePoint>(points.size());
        //始点
        DoublePoint beforp = points.get(0);
        DoublePoint btbeforp = points.get(1);
        DoublePoint nextp = new DoublePoint();
        FloatPoint afterP = new FloatPoint();
        FloatPoint beforeP = new FloatPoint();
        FloatPoint nextP = new FloatPoint();
        DP.add(beforp);
        int size = points.size();
        for(int i = 2; i < size; i++){
            nextp = points.get(i);
            CoordinateManager.worldPoint2FloatPoint(beforp.x, beforp.y, m_now_scale, afterP);
            CoordinateManager.worldPoint2FloatPoint(btbeforp.x, btbeforp.y, m_now_scale, beforeP);
            CoordinateManager.worldPoint2FloatPoint(nextp.x, nextp.y, m_now_scale, nextP);
            float dsX = (afterP.x - beforeP.x);
            float dsY = (afterP.y - beforeP.y);
            // s comes from CoordinateListManager.ansDegree applied to the last kept point, the
            // candidate and the next point; dist is the distance from the last kept point to the
            // candidate.
            double s = CoordinateListManager.ansDegree(afterP, beforeP, nextP);
            float dist = (float)(Math.abs(Math.sqrt(dsX*dsX + dsY*dsY)));
            // A candidate with s of 0.9999 or more is always dropped. Below that, it is kept if it
            // lies at least effWidth and at least 20 / m_now_scale from the last kept point (5
            // units at zoom 4), or, when it is closer, if s is at most 0.6.
            if(0.9999 > s){
                if(effWidth <= dist && 20.0 / m_now_scale <= dist){
                    DP.add(btbeforp);
                    beforp = btbeforp;
                }else if(0.6 >= s){
                    DP.add(btbeforp);
                    beforp = btbeforp;
                }
            }
            // The next candidate is the next input point whether or not this one was kept; only
            // beforp tracks the kept points.
            btbeforp = nextp;
        }

        // After the loop, nextp is the input's last point.
        DP.add(nextp);
        return DP;
    }

    /**
     * 点バッファを作る
     * @param point 座標
     * @param width 幅
     * @return 点バッファ
     */
    private float[][] makePoint(DoublePoint point, float width) {
        // The half width is used as the offset, so width 8 gives ±4.
        float vpd = (float)(width / 2.0);
        float[][] a = new float[4][7];
        FloatPoint last = new FloatPoint();
        // One mapped position is shared by all four rows.
        CoordinateManager.mapPoint2FloatPoint(point.x, point.y, mSinglePresisionOrg.x, mSinglePresisionOrg.y, m_now_scale, last);
        // Each row holds x, y, texture u, texture v, offset x, offset y and 4.0 in the seventh
        // column, which completebondbuf reads as the point ID. The texture corners run (1,0),
        // (0,0), (1,1), (0,1). These rows hold seven floats, unlike the eight-float rows that
        // completebondbuf produces.
        a[ 0][ 0] = last.x;
        a[ 0][ 1] = last.y;
        a[ 0][ 2] = 1.0f;
        a[ 0][ 3] = 0.0f;
        a[ 0][ 4] = vpd;
        a[ 0][ 5] = vpd;
        a[ 0][ 6] = 4.0f;

        a[ 1][ 0] = last.x;
        a[ 1][ 1] = last.y;
        a[ 1][ 2] = 0.0f;
        a[ 1][ 3] = 0.0f;
        a[ 1][ 4] = -vpd;
        a[ 1][ 5] = vpd;
        a[ 1][ 6] = 4.0f;

        a[ 2][ 0] = last.x;
        a[ 2][ 1] = last.y;
        a[ 2][ 2] = 1.0f;
        a[ 2][ 3] = 1.0f;
        a[ 2][ 4] = vpd;
        a[ 2][ 5] = -vpd;
        a[ 2][ 6] = 4.0f;

        a[ 3][ 0] = last.x;
        a[ 3][ 1] = last.y;
        a[ 3][ 2] = 0.0f;
        a[ 3][ 3] = 1.0f;
        a[ 3][ 4] = -vpd;
        a[ 3][ 5] = -vpd;
        a[ 3][ 6] = 4.0f;

        return a;
    }

    /**
     * Lineからラインバッファを作る
     * @param points Lineの座標
     * @param pointBufList Line(出力変数)
     * @param width 幅
     * @param linePointNum 頂点数 -1
     * @param toreFlag 1の場合は区間ごとに分割した点で作成する
     */
    private void makeLine(ArrayList<DoublePoint> points, ArrayList<LPoint> pointBufList, int width, int linePointNum, int toreFlag) {
        int size = 0;
        // Four rows per segment: start left, start right, end left, end right. Each row has room
        // for eight floats, but lineWidth fills only seven, so the last stays 0.
        float a1[][] = new float[linePointNum * 4][8];
        // The mapped start and end of each segment, which addCrossPoint reads for its joint tests.
        float a2[][] = new float[linePointNum][4];

        // With toreFlag 1, each segment is written straight to pointBufList by divisionPoint,
        // using a texture coordinate chosen here from texST, and no joint shaping is done.
        if(toreFlag == 1){
            if(texST == 2){
                texRH = 0.0f;
            }else if(texST == 3){
                texRH = 0.3f;
            }else{
                texRH = 0.5f;
            }

            for(int i = 1; i <= linePointNum; i++){
                DoublePoint pretreatpoint = points.get(i - 1);
                DoublePoint orgPoint = points.get(i);
                // The 1-based segment number is passed as linePointNum, so only the first call
                // also writes the start pair.
                divisionPoint(pointBufList, pretreatpoint.x, pretreatpoint.y, orgPoint.x, orgPoint.y, width, i);
            }
        }else{
            for(int i = 0; i < linePointNum; i++){
                DoublePoint pretreatpoint = points.get(i);
                DoublePoint orgPoint = points.get(i + 1);
                // size advances by four rows per segment.
                size = lineWidth(a1, a2, size, pretreatpoint.x, pretreatpoint.y, orgPoint.x, orgPoint.y, width);
            }
        }

        // 交差点部分の頂点を加える
        if(toreFlag != 1){
            // A single segment has no joint, so its four rows are copied directly.
            if(linePointNum == 1){
                int len = a1.length;
                for(int i = 0; i < len; i++ ){
                    pointBufList.add(new LPoint(a1[i]));
                }
            }else{
                addCrossPoint(pointBufList, linePointNum, a1, a2, width);
            }
        }
    }

    // 割ったポイントのバッファを作る
    private boolean divisionPoint (ArrayList<LPoint> pointBufList, double ox1, double oy1, double ox2, double oy2, int width, int linePointNum) {
        double dx = ox2 - ox1;
        double dy = oy2 - oy1;

        // Unlike the other methods, the angle here is atan2(dy, dx), measured from +x toward +y.
        double angle = Math.atan2(dy, dx);

        // width / 2 is integer division, so width 5 gives a half width of 2. (−sina, cosa) is then
        // the segment's left normal scaled by that half width, for example (0, 2) for a step
        // toward +x.
        double sina = (width / 2) * Math.sin(angle);
        double cosa = (width / 2) * Math.cos(angle);

        // sin and cos of ±π/2 and π are not exactly 0 in double arithmetic, so axis-aligned steps
        // have their zero component forced to 0.
        if(dx == 0){
            cosa = 0;
        }

        if(dy == 0){
            sina = 0;
        }

        FloatPoint x1 = new FloatPoint();
        FloatPoint x2 = new FloatPoint();
        CoordinateManager.mapPoint2FloatPoint(ox1, oy1, mSinglePresisionOrg.x, mSinglePresisionOrg.y, m_now_scale, x1);
        CoordinateManager.mapPoint2FloatPoint(ox2, oy2, mSinglePresisionOrg.x, mSinglePresisionOrg.y, m_now_scale, x2);

        // Only the first segment writes its start pair. Every segment writes its end pair twice,
        // so consecutive segments share the previous end vertices as their start.
        if(linePointNum == 1){
            pointBufList.add(new LPoint(x1.x, x1.y, 1, texRH, (float) -sina, (float) cosa, 1.0f));
            pointBufList.add(new LPoint(x1.x, x1.y, 0, texRH, (float)  sina, (float) -cosa, 1.0f));
        }

        // Vertex layout: position, texture u (1 for left, 0 for right), texRH, offset, and point
        // ID 1.
        pointBufList.add (new LPoint(x2.x, x2.y, 1, texRH, (float) -sina, (float) cosa, 1.0f));
        pointBufList.add (new LPoint(x2.x, x2.y, 0, texRH, (float) sina, (float) -cosa, 1.0f));

        pointBufList.add (new LPoint(x2.x, x2.y, 1, texRH, (float) -sina, (float) cosa, 1.0f));
        pointBufList.add (new LPoint(x2.x, x2.y, 0, texRH, (float) sina, (float) -cosa, 1.0f));

        // pCount is only ever set to 1, here. The stt2 fields are set on the first segment of each
        // line (linePointNum 1), so they keep that line's first segment. The ent2 fields follow
        // every segment.
        if (pCount == 0 || linePointNum == 1){
            stt2sina1 = sina;
            stt2cosa1 = cosa;
            ent2sina1 = sina;
            ent2cosa1 = cosa;
            ent2sina2 = sina;
            ent2cosa2 = cosa;
            pCount = 1;
        }else{
            if(ent2sina1 != sina){
                ent2sina1 = sina;
            }
            if(ent2cosa1 != cosa){
                ent2cosa1 = cosa;
            }
            if(ent2sina2 != sina){
                ent2sina2 = sina;
            }
            if(ent2cosa2 != cosa){
                ent2cosa2 = cosa;
            }
        }
        return true;
    }

    // 折れ線を作る
    private int lineWidth(float[][] a1, float[][] a2, int size, double ox1, double oy1, double ox2, double oy2, float vw) {
        // Writes one segment as four rows at a1[size..size+3], stores the mapped ends in a2[size /
        // 4], updates the start and end offset fields, and returns the next free row.
        double dx = ox2 - ox1;
        double dy = oy2 - oy1;

        // 進行方向からvwとして与えられた幅をもつ向きを計算する
        double angle = Math.atan2(dy, dx);
        // The half width is kept at full precision. (−sina, cosa) is the left normal scaled by
        // vw/2, so a step toward +x with vw 6 gives offsets (0, 3) and (0, −3).
        double sina = vw / 2.0f * Math.sin(angle);
        double cosa = Math.cos(angle) * (vw / 2.0f);
        // Zero components are forced for axis-aligned steps, as in divisionPoint.
        if(dx == 0){
            cosa = 0;
        }
        if(dy == 0){
            sina = 0;
        }

        FloatPoint x1 = new FloatPoint();
        FloatPoint x2 = new FloatPoint();
        CoordinateManager.mapPoint2FloatPoint(ox1, oy1, mSinglePresisionOrg.x, mSinglePresisionOrg.y, m_now_scale, x1);
        CoordinateManager.mapPoint2FloatPoint(ox2, oy2, mSinglePresisionOrg.x, mSinglePresisionOrg.y, m_now_scale, x2);

        // 当該区間のドット数を計算してテクスチャ座標を算出する
        float distX = x1.x - x2.x;
        float distY = x1.y - x2.y;
        // Segment length in mapped units divided by eight widths; a 48-unit segment with vw 6
        // gives 1.0.
        float tex = (float)Math.abs(Math.sqrt(distX * distX + distY * distY)) / (8.0f * vw);

        // Reset on each call. For texST 2, the start rows get 0 and the end rows get tex, so the
        // coordinate runs from 0 to tex within each segment; for any other type every row gets
        // 0.5.
        if(texST == 2){
            texRH = 0.0f;
        }else{
            texRH = 0.5f;
        }

        // 帯を作る
        a1[size    ][0] = x1.x;
        // Row layout: x, y, texture u (1 for left, 0 for right), texRH, offset x, offset y, and
        // point ID 1.
        a1[size    ][1] = x1.y;
        a1[size    ][2] = 1.0f;
        a1[size    ][3] = texRH;
        a1[size    ][4] = (float) -sina;
        a1[size    ][5] = (float) cosa;
        a1[size    ][6] = 1.0f;

        a1[size + 1][0] = x1.x;
        a1[size + 1][1] = x1.y;
        a1[size + 1][2] = 0.0f;
        a1[size + 1][3] = texRH;
        a1[size + 1][4] = (float) sina;
        a1[size + 1][5] = (float) -cosa;
        a1[size + 1][6] = 1.0f;

        if(texST == 2){
            texRH = tex + texRH;
        }
        a1[size + 2][0] = x2.x;
        a1[size + 2][1] = x2.y;
        a1[size + 2][2] = 1.0f;
        a1[size + 2][3] = texRH;
        a1[size + 2][4] = (float) -sina;
        a1[size + 2][5] = (float) cosa;
        a1[size + 2][6] = 1.0f;

        a1[size + 3][0] = x2.x;
        a1[size + 3][1] = x2.y;
        a1[size + 3][2] = 0.0f;
        a1[size + 3][3] = texRH;
        a1[size + 3][4] = (float) sina;
        a1[size + 3][5] = (float) -cosa;
        a1[size + 3][6] = 1.0f;

        // 区間の始点と終点を保存する
        a2[size / 4][0] = x1.x;
        // size / 4 is the 0-based segment number.
        a2[size / 4][1] = x1.y;
        a2[size / 4][2] = x2.x;
        a2[size / 4][3] = x2.y;

        // The line's first segment sets the start offsets, and every segment updates the end
        // offsets.
        if(size == 0){
            stt2sina1 = sina;
            stt2cosa1 = cosa;
            ent2sina1 = sina;
            ent2cosa1 = cosa;
            ent2sina2 = sina;
            ent2cosa2 = cosa;
        }else{// 2つ目以降の線の場合
            if(ent2sina1 != sina){
                ent2sina1 = sina;
            }
            if(ent2cosa1 != cosa){
                ent2cosa1 = cosa;
            }
            if(ent2sina2 != sina){
                ent2sina2 = sina;
            }
            if(ent2cosa2 != cosa){
                ent2cosa2 = cosa;
            }
        }

        return size + 4;
    }

    // 交差点のバッファを作る
    private void addCrossPoint(ArrayList<LPoint> pointBufList, int linePointNum, float[][] a1, float[][] a2, float vw) {
        // For the joint between segment i and segment i + 1: rows 4i and 4i+1 are segment i's
        // start pair, rows 4i+2 and 4i+3 are its end pair, and rows 4i+4 and 4i+5 are segment
        // i+1's start pair. Each iteration emits segment i's start pair, then its end pair, then
        // joint vertices chosen by shape, and finishes with segment i+1's start pair, which the
        // next iteration emits again. The last segment's end pair is added after the loop.
        for(int i = 0; i < linePointNum - 1; i++){
            pointBufList.add(new LPoint(a1[0 + i * 4]));
            pointBufList.add(new LPoint(a1[1 + i * 4]));

            // 各交差点の角度を調べて、交点が左回りか右回りかを判定する
            double ds = CoordinateListManager.ansDegree(a2, i);
            int flag;
            // ds from CoordinateListManager.ansDegree is split at 180. With flag 0, "3 − flag" and
            // "5 − flag" select the right-side rows (texture u 0) and "flag + 2" and "flag + 4"
            // select the left-side rows; flag 1 swaps the two sides.
            if(ds > 180){
                flag = 1;
            }else{
                flag = 0;
            }

            // The shape test compares the offset vectors on the 3 − flag side at segment i's end
            // and at segment i+1's start.
            int uf = checkCpShape(a1[3 - flag + i * 4], a1[5 - flag + i * 4], vw, ds);

            if(uf == 1){
                // For a near-straight joint, both end rows of segment i take segment i+1's start
                // offsets, whatever flag is, so the joint has no gap; the usual chain with
                // repeated vertices follows.
                a1[flag + 2 + i * 4][4] = a1[flag + 4 + i * 4][4];
                a1[flag + 2 + i * 4][5] = a1[flag + 4 + i * 4][5];

                a1[3 - flag + i * 4][4] = a1[5 - flag + i * 4][4];
                a1[3 - flag + i * 4][5] = a1[5 - flag + i * 4][5];

                pointBufList.add(new LPoint(a1[2 + i * 4]));
                pointBufList.add(new LPoint(a1[3 + i * 4]));
                pointBufList.add(new LPoint(a1[3 + i * 4]));
                pointBufList.add(new LPoint(a1[4 + i * 4]));
                pointBufList.add(new LPoint(a1[4 + i * 4]));
                pointBufList.add(new LPoint(a1[5 + i * 4]));
            }else if(uf == 3){
                // 鋭角にできないので互いに折り返すようにします
                float CS[][] = new float[4][7];
                // For a U-turn or tight joint, four extra rows (see makeUturnpoint) are placed
                // between segment i's end pair and segment i+1's start pair, with each inner row
                // repeated so the strip stays connected.
                makeUturnpoint(CS, a1[2 + i * 4], a1[3 + i * 4], a1[4 + i * 4], a1[5 + i * 4]);

                pointBufList.add(new LPoint(a1[2 + i * 4]));
                pointBufList.add(new LPoint(a1[3 + i * 4]));

                pointBufList.add(new LPoint(CS[0]));
                pointBufList.add(new LPoint(CS[1]));

                pointBufList.add(new LPoint(CS[1]));
                pointBufList.add(new LPoint(CS[2]));

                pointBufList.add(new LPoint(CS[2]));
                pointBufList.add(new LPoint(CS[3]));

                pointBufList.add(new LPoint(a1[4 + i * 4]));
                pointBufList.add(new LPoint(a1[5 + i * 4]));
            }else if(uf == 2){
                // 交点表示専用処理
                float res2[] = new float[2];

                // stv1 points from segment i's end back to its start, and stv2 points from segment
                // i+1's start to its end. Adding them to the far rows' offsets expresses those
                // corners relative to the joint point, since both segments meet there.
                float stv1[] = new float[2];
                stv1[0] = a2[i][0] - a2[i][2];
                stv1[1] = a2[i][1] - a2[i][3];

                float stv2[] = new float[2];
                stv2[0] = a2[i + 1][2] - a2[i + 1][0];
                stv2[1] = a2[i + 1][3] - a2[i + 1][1];

                // The two side edges, each running through two corner offsets relative to the
                // joint, are intersected. The crossing point becomes the shared offset of segment
                // i's end row and segment i+1's start row on the flag + 2 side.
                makeCpShape(a1[flag + 0 + i * 4][4] + stv1[0], stv1[1] + a1[flag + 0 + i * 4][5], a1[flag + 2 + i * 4][4], a1[flag + 2 + i * 4][5], a1[flag + 4 + i * 4][4], a1[flag + 4 + i * 4][5], stv2[0] + a1[flag + 6 + i * 4][4], stv2[1] + a1[flag + 6 + i * 4][5], res2);

                a1[flag + 2 + i * 4][4] = res2[0];
                a1[flag + 2 + i * 4][5] = res2[1];

                a1[flag + 4 + i * 4][4] = a1[flag + 2 + i * 4][4];
                a1[flag + 4 + i * 4][5] = a1[flag + 2 + i * 4][5];

                pointBufList.add(new LPoint(a1[2 + i * 4]));
                pointBufList.add(new LPoint(a1[3 + i * 4]));
                pointBufList.add(new LPoint(a1[3 + i * 4]));
                // The emitted rows depend on the side. Flag 0 adds one copy each of rows 3, 2 and
                // 5, while flag 1 adds rows 2, 2, 3, 4 and 4, since 3 − flag is 2 there. The
                // common tail of rows 4 and 5 then follows.
                if(0 == flag){
                    pointBufList.add(new LPoint(a1[3 - flag + i * 4]));
                    pointBufList.add(new LPoint(a1[flag + 2 + i * 4]));
                    pointBufList.add(new LPoint(a1[5 - flag + i * 4]));
                }else{
                    pointBufList.add(new LPoint(a1[3 - flag + i * 4]));
                    pointBufList.add(new LPoint(a1[3 - flag + i * 4]));
                    pointBufList.add(new LPoint(a1[flag + 2 + i * 4]));
                    pointBufList.add(new LPoint(a1[5 - flag + i * 4]));
                    pointBufList.add(new LPoint(a1[4 + i * 4]));
                }
                pointBufList.add(new LPoint(a1[4 + i * 4]));
                pointBufList.add(new LPoint(a1[5 + i * 4]));
            }else if(uf == 4){
                // ここの処理で正多角形になる部分を座標値変動させる
                float m = a1[3 - flag + i * 4][4];
                // For joints of exactly 90° or 270°, the two rows on the 3 − flag side have their
                // offsets mixed with their own perpendicular: (x, y) becomes (x − y, y − x) for
                // segment i's end row and (x − y, x + y) for segment i+1's start row.
                a1[3 - flag + i * 4][4] = a1[3 - flag + i * 4][4] - a1[3 - flag + i * 4][5];
                a1[3 - flag + i * 4][5] = a1[3 - flag + i * 4][5] - m;

                m = a1[5 - flag + i * 4][4];
                a1[5 - flag + i * 4][4] = a1[5 - flag + i * 4][4] - a1[5 - flag + i * 4][5];
                a1[5 - flag + i * 4][5] = m + a1[5 - flag + i * 4][5];

                pointBufList.add(new LPoint(a1[2 + i * 4]));
                pointBufList.add(new LPoint(a1[3 + i * 4]));
                pointBufList.add(new LPoint(a1[3 + i * 4]));
                if(0 == flag){
                    pointBufList.add(new LPoint(a1[3 - flag + i * 4]));
                    pointBufList.add(new LPoint(a1[flag + 2 + i * 4]));
                    pointBufList.add(new LPoint(a1[5 - flag + i * 4]));
                }else{
                    pointBufList.add(new LPoint(a1[3 - flag + i * 4]));
                    pointBufList.add(new LPoint(a1[3 - flag + i * 4]));
                    pointBufList.add(new LPoint(a1[flag + 2 + i * 4]));
                    pointBufList.add(new LPoint(a1[5 - flag + i * 4]));
                    pointBufList.add(new LPoint(a1[4 + i * 4]));
                }

                pointBufList.add(new LPoint(a1[4 + i * 4]));
                pointBufList.add(new LPoint(a1[5 + i * 4]));
            }else if(uf == 5){
                //点表示となる処理
                pointBufList.add(new LPoint(a1[2 + i * 4]));
                // For a dashed joint (texST 2), a copy of row 3 with texture (0, 0) and a copy of
                // row 4 are inserted after the end pair and before segment i+1's start pair.
                pointBufList.add(new LPoint(a1[3 + i * 4]));
                float[] new_a1 = new float[7];
                new_a1[0] = a1[3 + i * 4][0];
                new_a1[1] = a1[3 + i * 4][1];
                new_a1[2] = 0;
                new_a1[3] = 0;
                new_a1[4] = a1[3 + i * 4][4];
                new_a1[5] = a1[3 + i * 4][5];
                new_a1[6] = a1[3 + i * 4][6];
                pointBufList.add(new LPoint(new_a1));

                new_a1[0] = a1[4 + i * 4][0];
                new_a1[1] = a1[4 + i * 4][1];
                new_a1[2] = a1[4 + i * 4][2];
                new_a1[3] = a1[4 + i * 4][3];
                new_a1[4] = a1[4 + i * 4][4];
                new_a1[5] = a1[4 + i * 4][5];
                new_a1[6] = a1[4 + i * 4][6];
                pointBufList.add(new LPoint(new_a1));

                pointBufList.add(new LPoint(a1[4 + i * 4]));
                pointBufList.add(new LPoint(a1[5 + i * 4]));
            }else if(uf == 6){
                float m = a1[flag + 2 + i * 4][4];
                int sign1 = -1;
                int sign2 = 1;
                if(flag == 1){
                    sign1 = 1;
                    sign2 = -1;
                }
                float[] target = a1[flag + 2 + i * 4];
                float current = a1[flag + 2 + i * 4][4];
                target[4] = sign1 * a1[flag + 4 + i * 4][5] + current;
                a1[flag + 4 + i * 4][5] = sign2 * m + a1[flag + 4 + i * 4][5];

                pointBufList.add(new LPoint(a1[2 + i * 4]));
                pointBufList.add(new LPoint(a1[3 + i * 4]));
                pointBufList.add(new LPoint(a1[4 + i * 4]));
                pointBufList.add(new LPoint(a1[5 + i * 4]));
            }else{
                // For any other shape value, the plain chain is emitted, with rows 3 and 4
                // repeated.
                pointBufList.add(new LPoint(a1[2 + i * 4]));
                pointBufList.add(new LPoint(a1[3 + i * 4]));
                pointBufList.add(new LPoint(a1[3 + i * 4]));
                pointBufList.add(new LPoint(a1[4 + i * 4]));
                pointBufList.add(new LPoint(a1[4 + i * 4]));
                pointBufList.add(new LPoint(a1[5 + i * 4]));
            }
        }

        // The last segment's end pair closes the strip.
        pointBufList.add(new LPoint(a1[a1.length - 2]));
        pointBufList.add(new LPoint(a1[a1.length - 1]));
    }

    // 交差点の形状の種類を判定する
    private int checkCpShape(float st1b[], float ent2b[], float vpw, double angle) {
        // dist is the gap between the two offset vectors, which for half-width offsets equals vpw
        // · sin(turn/2). With vpw 6, a straight joint gives 0 and shape 1. A 90° turn gives about
        // 4.24, fails both U-turn tests and yields 4 when the angle is exactly 90 or 270,
        // otherwise 2. A 180° turn gives 6, so 6 / 6 ≥ 0.999 and the shape is 3.
        double dx = st1b[4] - ent2b[4];
        double dy = st1b[5] - ent2b[5];
        double dist = Math.sqrt((dx * dx) + (dy * dy));

        // Checked first, so dashed lines always get shape 5.
        if(texST == 2){
            return 5;
        }
        // A fixed threshold of 3 units, regardless of width.
        if(dist < 3.0){
            return 1;
        }
        // 折り返しの場合、または元テクスチャ間が短い場合
        if((dist / vpw >= 0.999) || (vpw - dist < 1.0)){
            // A U-turn is either a ratio close to 1 or a gap within one unit of the full width.
            return 3;
        }
        if((angle == 90.0) || (angle == 270.0)){
            return 4;
        }
        return 2;
    }

    // 二直線の交点を計算する
    private void makeCpShape(float ax, float ay, float bx, float by, float cx, float cy, float dx, float dy, float[] res2) {
        // Intersects the line through (ax, ay)-(bx, by) with the line through (cx, cy)-(dx, dy)
        // and writes x and y into res2. Slopes and intercepts are computed first even when a
        // divisor is zero; float division then yields infinity or NaN instead of throwing, and
        // each special branch below uses only the other line's values. For (0,0)-(2,2) and
        // (0,4)-(4,0), the slopes are 1 and −1 and the intercepts 0 and 4, so the crossing is (2,
        // 2). Parallel lines leave infinite or NaN values.
        float sba_depth = bx - ax;
        float sba_signf = by - ay;
        float fba_depth = dx - cx;
        float fba_signf = dy - cy;

        float sba_slope = sba_signf / sba_depth;
        float sba_sintr = (bx * ay - ax * by) / sba_depth;
        float fba_slope = fba_signf / fba_depth;
        float fba_sintr = (dx * cy - cx * dy) / fba_depth;

        if(sba_depth == 0){
            // 入力１がy軸に並行な場合
            res2[0] = ax;
            res2[1] = (res2[0] * fba_slope) + fba_sintr;
        }else if(sba_signf == 0){
            // 入力１がx軸に並行な場合
            res2[1] = ay;
            res2[0] = (res2[1] - fba_sintr) / fba_slope;
        }else if(fba_depth == 0){
            // 入力２がy軸に並行な場合
            res2[0] = cx;
            res2[1] = (res2[0] * sba_slope) + sba_sintr;
        }else if(fba_signf == 0){
            // 入力２がx軸に並行な場合
            res2[1] = cy;
            res2[0] = (res2[1] - sba_sintr) / sba_slope;
        }else{
            res2[0] = (fba_sintr - sba_sintr) / (sba_slope - fba_slope);
            res2[1] = (res2[0] * sba_slope) + sba_sintr;
        }
    }

    // 折り返し用の頂点をつくる
    private void makeUturnpoint(float[][] CPBuf, float[] st1b,float[] st2b,float[] ent1b,float[] ent2b){
        // Builds four U-turn rows with point ID 5 and texture corners (1,1), (0,1), (1,0), (0,0).
        // Each corner offset has its perpendicular added or subtracted. For rows from lineWidth,
        // whose offsets are ±(−sin, cos)·w/2, this moves segment i's end corners forward by half
        // the width along that segment, and segment i+1's start corners back by half the width
        // along its own direction.
        CPBuf[0][0] = st1b[0];
        CPBuf[0][1] = st1b[1];
        CPBuf[0][2] = (float)1.0;
        CPBuf[0][3] = (float)1.0;
        CPBuf[0][4] = st1b[4] + st1b[5];
        CPBuf[0][5] = st1b[5] - st1b[4];
        CPBuf[0][6] = 5.0f;

        CPBuf[1][0] = st2b[0];
        CPBuf[1][1] = st2b[1];
        CPBuf[1][2] = (float)0.0;
        CPBuf[1][3] = (float)1.0;
        CPBuf[1][4] = st2b[4] - st2b[5];
        CPBuf[1][5] = st2b[5] + st2b[4];
        CPBuf[1][6] = 5.0f;

        CPBuf[2][0] = ent1b[0];
        CPBuf[2][1] = ent1b[1];
        CPBuf[2][2] = (float)1.0;
        CPBuf[2][3] = (float)0.0;
        CPBuf[2][4] = ent1b[4] - ent1b[5];
        CPBuf[2][5] = ent1b[5] + ent1b[4];
        CPBuf[2][6] = 5.0f;

        CPBuf[3][0] = ent2b[0];
        CPBuf[3][1] = ent2b[1];
        CPBuf[3][2] = (float)0.0;
        CPBuf[3][3] = (float)0.0;
        CPBuf[3][4] = ent2b[4] + ent2b[5];
        CPBuf[3][5] = ent2b[5] - ent2b[4];
        CPBuf[3][6] = 5.0f;
    }

    // 頂点リストを配列にする
    private float[][] completebondbuf(ArrayList<LPoint> pointBufList) {
        // Flattens each LPoint into an eight-float row: x, y, tx, ty, dx, dy, point ID and z.
        float FitBuf[][] = new float[pointBufList.size()][8];
        int size = pointBufList.size();
        for(int i = 0; i < size; i++){
            LPoint sPoint = pointBufList.get(i);
            FitBuf[i][0] = sPoint.x;
            FitBuf[i][1] = sPoint.y;
            FitBuf[i][2] = sPoint.tx;
            FitBuf[i][3] = sPoint.ty;
            FitBuf[i][4] = sPoint.dx;
            FitBuf[i][5] = sPoint.dy;
            FitBuf[i][6] = sPoint.pointID;
            FitBuf[i][7] = sPoint.z;
        }

        // 破線の場合は端の点を追加しない
        if(texST != 2){
            FitBuf = addToSidepoint(FitBuf);
        }

        return FitBuf;
    }

    // 前と後ろに端の点を入れる
    private float[][] addToSidepoint(float[][] qclBuf) {
        // Returns a new array four rows longer: two start rows, the input rows shifted down by
        // two, and two end rows. The middle rows are the input's own row arrays, not copies.
        float m_qclbuf[][] = new float[qclBuf.length + 4][8];
        int len = qclBuf.length;

        for(int i = 0; i < len; i++){
            m_qclbuf[i + 2] = qclBuf[i];
        }

        m_qclbuf[0][0] = m_qclbuf[2][0];
        m_qclbuf[0][1] = m_qclbuf[2][1];
        m_qclbuf[0][2] = 1.0f;
        m_qclbuf[0][3] = 0.0f;
        // The start rows copy the first two positions and move their offsets back by (stt2cosa1,
        // stt2sina1), half a width along the first segment's direction; for a first step toward +x
        // with width 6, this subtracts 3 from x. Their point ID is 0.
        m_qclbuf[0][4] = (float) (m_qclbuf[2][4] - stt2cosa1);
        m_qclbuf[0][5] = (float) (m_qclbuf[2][5] - stt2sina1);
        m_qclbuf[0][6] = 0;

        m_qclbuf[1][0] = m_qclbuf[3][0];
        m_qclbuf[1][1] = m_qclbuf[3][1];
        m_qclbuf[1][2] = 0.0f;
        m_qclbuf[1][3] = 0.0f;
        m_qclbuf[1][4] = (float) (m_qclbuf[3][4] - stt2cosa1);
        m_qclbuf[1][5] = (float) (m_qclbuf[3][5] - stt2sina1);
        m_qclbuf[1][6] = 0;

        m_qclbuf[m_qclbuf.length - 2][0] = m_qclbuf[m_qclbuf.length - 4][0];
        m_qclbuf[m_qclbuf.length - 2][1] = m_qclbuf[m_qclbuf.length - 4][1];
        m_qclbuf[m_qclbuf.length - 2][2] = 1.0f;
        m_qclbuf[m_qclbuf.length - 2][3] = 1.0f;
        // The end rows add (ent2cosa1, ent2sina1), half a width along the last segment, to the
        // offsets of the last two input rows.
        m_qclbuf[m_qclbuf.length - 2][4] = (float) (m_qclbuf[m_qclbuf.length - 4][4] + ent2cosa1);
        m_qclbuf[m_qclbuf.length - 2][5] = (float) (m_qclbuf[m_qclbuf.length - 4][5] + ent2sina1);
        m_qclbuf[m_qclbuf.length - 2][6] = 0;

        m_qclbuf[m_qclbuf.length - 1][0] = m_qclbuf[m_qclbuf.length - 3][0];
        m_qclbuf[m_qclbuf.length - 1][1] = m_qclbuf[m_qclbuf.length - 3][1];
        m_qclbuf[m_qclbuf.length - 1][2] = 0.0f;
        m_qclbuf[m_qclbuf.length - 1][3] = 1.0f;
        m_qclbuf[m_qclbuf.length - 1][4] = (float) (m_qclbuf[m_qclbuf.length - 3][4] + ent2cosa1);
        m_qclbuf[m_qclbuf.length - 1][5] = (float) (m_qclbuf[m_qclbuf.length - 3][5] + ent2sina1);
        m_qclbuf[m_qclbuf.length - 1][6] = 0;

        return m_qclbuf;
    }

    /**
     * A flat 28-float quad for a single float point. Its offsets are ±width itself, whereas the
     * DoublePoint overload uses ±width/2.
     */
    private float[] makePoint(FloatPoint point, float width) {
        return new float[]{
            point.x, point.y, 1.0f, 0.0f, width, width, 4.0f,
            point.x, point.y, 0.0f, 0.0f, -width, width, 4.0f,
            point.x, point.y, 1.0f, 1.0f, width, -width, 4.0f,
            point.x, point.y, 0.0f, 1.0f, -width, -width, 4.0f};
    }

    /**
     * 座標配列からLineを構成するための配列を作成
     * @param points 座標配列
     * @param effWidth 幅
     * @param maxParameter テクスチャ座標の算出に使う区間長の単位
     * @return 配列
     */
    public float[] fconvert(ArrayList<FloatPoint> points, int effWidth, int maxParameter) {
        // Lineを構成する頂点の数
        int linePointNum = points.size() - 1;
        float[] result;
        // Lineを構成する頂点が1つの場合
        if(linePointNum < 1){
            result = makePoint(points.get(0), (float)effWidth);
        }else{
            // For n segments, rows 6m to 6m+3 hold segment m, rows 6m+4 and 6m+5 are joint slots
            // filled by addCrossfPoint, and the last segment has no joint slots, giving 6n − 2
            // rows of seven floats. The seventh float of each row is never written and stays 0.
            result = new float[(linePointNum * 6 - 2) * 7];
            fmakeLine(points, result, effWidth, maxParameter, linePointNum);
        }
        return result;
    }

    private void fmakeLine(ArrayList<FloatPoint> points, float[] a1, int effWidth, int maxParameter, int linePointNum) {
        int s = 0;
        // Restarts the texture coordinate for this line.
        texH = 0.0f;
        for(int i = 0; i < linePointNum; i++){
            FloatPoint pretreatpoint = points.get(i);
            FloatPoint orgPoint = points.get(i + 1);
            s = flineWidth(a1, s, pretreatpoint.x, pretreatpoint.y, orgPoint.x, orgPoint.y, effWidth, maxParameter);
        }
        // Joints exist only when there are two or more segments.
        if(linePointNum >= 2){
            addCrossfPoint(linePointNum, a1);
        }
    }

    // 折れ線を作る(sizeは頂点単位の位置)
    private int flineWidth(float[] a1, int size, float ox1, float oy1, float ox2, float oy2, float effW, int maxParameter) {
        double dx = ox2 - ox1;
        double dy = oy2 - oy1;

        double angle = Math.atan2(dy, dx);
        // Uses the same offset convention as lineWidth, but the points are used as given, with no
        // coordinate conversion.
        float sinA = (float)(effW / 2.0f * Math.sin(angle));
        float cosA = (float)(Math.cos(angle) * (effW / 2.0f));

        if(dx == 0){
            cosA = 0;
        }
        if(dy == 0){
            sinA = 0;
        }

        FloatPoint x1 = new FloatPoint(ox1, oy1);
        FloatPoint x2 = new FloatPoint(ox2, oy2);

        // 当該区間の長さからテクスチャ座標の増分を算出する
        float param = (float)Math.sqrt((dx * dx) + (dy * dy)) / maxParameter;

        // param is the segment length divided by maxParameter; for example, length 30 with
        // maxParameter 10 adds 3. With maxParameter 0 the float division gives an infinite or NaN
        // step.
        a1[size * 7 + 0] = x1.x;
        a1[size * 7 + 1] = x1.y;
        a1[size * 7 + 2] = 1.0f;
        a1[size * 7 + 3] = texH;
        a1[size * 7 + 4] = -sinA;
        a1[size * 7 + 5] = cosA;

        a1[(size + 1) * 7 + 0] = x1.x;
        a1[(size + 1) * 7 + 1] = x1.y;
        a1[(size + 1) * 7 + 2] = 0.0f;
        a1[(size + 1) * 7 + 3] = texH;
        a1[(size + 1) * 7 + 4] = sinA;
        a1[(size + 1) * 7 + 5] = -cosA;

        // texH is a field that fmakeLine resets per line, not here, so each call continues counting
        // from where the previous one stopped.
        texH = param + texH;

        a1[(size + 2) * 7 + 0] = x2.x;
        a1[(size + 2) * 7 + 1] = x2.y;
        a1[(size + 2) * 7 + 2] = 1.0f;
        a1[(size + 2) * 7 + 3] = texH;
        a1[(size + 2) * 7 + 4] = -sinA;
        a1[(size + 2) * 7 + 5] = cosA;

        a1[(size + 3) * 7 + 0] = x2.x;
        a1[(size + 3) * 7 + 1] = x2.y;
        a1[(size + 3) * 7 + 2] = 0.0f;
        a1[(size + 3) * 7 + 3] = texH;
        a1[(size + 3) * 7 + 4] = sinA;
        a1[(size + 3) * 7 + 5] = -cosA;

        // Advances by six rows, leaving the two joint slots after this segment.
        return size + 6;
    }

    // 交差点のバッファを作る(前の帯の終点と次の帯の始点をつなぐ)
    private void addCrossfPoint(int linePointNum, float[] a1) {
        for(int m = 0; m < linePointNum - 1; m++){
            // Slot 4 copies segment m's last row (end right) and slot 5 copies segment m+1's first
            // row (start left), so the strip moves from one segment to the next through repeated
            // vertices.
            a1[(m * 6 + 4) * 7 + 0] = a1[(m * 6 + 3) * 7 + 0];
            a1[(m * 6 + 4) * 7 + 1] = a1[(m * 6 + 3) * 7 + 1];
            a1[(m * 6 + 4) * 7 + 2] = a1[(m * 6 + 3) * 7 + 2];
            a1[(m * 6 + 4) * 7 + 3] = a1[(m * 6 + 3) * 7 + 3];
            a1[(m * 6 + 4) * 7 + 4] = a1[(m * 6 + 3) * 7 + 4];
            a1[(m * 6 + 4) * 7 + 5] = a1[(m * 6 + 3) * 7 + 5];
            a1[(m * 6 + 5) * 7 + 0] = a1[(m * 6 + 6) * 7 + 0];
            a1[(m * 6 + 5) * 7 + 1] = a1[(m * 6 + 6) * 7 + 1];
            a1[(m * 6 + 5) * 7 + 2] = a1[(m * 6 + 6) * 7 + 2];
            a1[(m * 6 + 5) * 7 + 3] = a1[(m * 6 + 6) * 7 + 3];
            a1[(m * 6 + 5) * 7 + 4] = a1[(m * 6 + 6) * 7 + 4];
            a1[(m * 6 + 5) * 7 + 5] = a1[(m * 6 + 6) * 7 + 5];
        }
    }

    /**
     * 座標配列をLineの座標配列に変換する
     * @param points 座標配列
     * @param effWidth 幅
     * @param maxParameter テクスチャ座標の算出に使う区間長の単位
     * @return 配列
     */
    public float[] ffconvert(ArrayList<FloatPoint> points, int effWidth, int maxParameter) {
        // Lineを構成する頂点の数
        int linePointNum = points.size();
        // Counts points, not segments. One point gives the quad, and an empty list fails at
        // get(0).
        float[] result;
        // Lineを構成する頂点が1つの場合
        if(linePointNum <= 1){
            result = makePoint(points.get(0), (float)effWidth);
        }else{
            // Four floats per point: x, y, 0.5 and the running length.
            float a1[] = new float[linePointNum * 4];

            ffmakeLine(points, a1, maxParameter, linePointNum);

            result = a1;
        }
        return result;
    }

    private void ffmakeLine(ArrayList<FloatPoint> points, float[] a1, int maxParameter, int linePointNum) {
        try{
            FloatPoint pretreatpoint = points.get(0);
            a1[0] = pretreatpoint.x;
            a1[1] = pretreatpoint.y;
            a1[2] = 0.5f;
            a1[3] = 0.0f;
            int s = 4;
            float texLength = 0.0f;
            for(int i = 1; i < linePointNum; i++){
                FloatPoint orgPoint = points.get(i);
                double dx = orgPoint.x - pretreatpoint.x;
                double dy = orgPoint.y - pretreatpoint.y;
                // Cumulative length divided by maxParameter; points (0,0), (3,4), (3,10) with
                // maxParameter 5 give 0, 1 and 2.2.
                texLength = (float)Math.sqrt(dx * dx + dy * dy) / maxParameter + texLength;
                a1[s++] = orgPoint.x;
                a1[s++] = orgPoint.y;
                a1[s++] = 0.5f;
                a1[s++] = texLength;
                pretreatpoint = orgPoint;
            }
        }catch(Exception e){
            // An exception is only logged, and entries not yet written stay 0.
            DebugLog.printStackTrace(e);
        }
    }

    public float[][] convert4dotline(ArrayList<DoublePoint> points, float widenLen, int zoomLevel, DoublePoint SinglePresisionOrg){
        // The byte cast keeps only the low eight bits, so zoomLevel 300 becomes 44 and values from
        // 128 up turn negative.
        m_now_scale = (byte)zoomLevel;
        ArrayList<FloatPoint> pl = new ArrayList<FloatPoint>();
        for(DoublePoint point2 : points){
            FloatPoint floatPoint = new FloatPoint();
            // Points that the conversion rejects are left out.
            if(CoordinateManager.worldPoint2FloatPoint4distanceline(point2.getX(), point2.getY(), m_now_scale, floatPoint, SinglePresisionOrg)){
                pl.add(floatPoint);
            }
        }

        ArrayList<FloatPoint> pl2 = new ArrayList<FloatPoint>();
        new FloatPoint();
        new FloatPoint();
        FloatPoint midPoint = new FloatPoint();
        // pl must not be empty.
        FloatPoint fpoint = pl.get(0);
        int size = pl.size();
        for(int i = 1; i < size; i++){
            FloatPoint target = pl.get(i);
            pl2.add(fpoint);
            float dx = fpoint.x - target.x;
            float dy = fpoint.y - target.y;
            float dist = (float)Math.sqrt(dx * dx + dy * dy);
            // 間隔以上離れている場合は区間を分割した点を追加する
            if(dist >= widenLen){
                // Segments at least widenLen long are split into divCount equal parts, adding
                // divCount − 1 inner points; an exact multiple gets one part fewer. For example,
                // dist 10 with widenLen 3 gives divCount 3 and inner points at 10/3 and 20/3,
                // while dist 9 gives divCount 2 and one point at 4.5.
                int divCount = (int)(dist / widenLen);
                if(dist % widenLen == 0.0f){
                    divCount = (int)(dist / widenLen - 1.0);
                }
                for(int k = 1; k < divCount; k++){
                    // dx is the start minus the target, so subtracting it moves from fpoint toward
                    // target.
                    midPoint = new FloatPoint(fpoint.x - dx / divCount * k, fpoint.y - dy / divCount * k);
                    pl2.add(midPoint);
                }
            }
            fpoint = target;
        }
        // The final point is added after the loop, so every kept input point and every inserted
        // point appears once, in order.
        pl2.add(pl.get(pl.size() - 1));

        int sizei = pl2.size();
        // Output rows are (x, y) pairs.
        float[][] pointsABuff = new float[sizei][2];
        for(int i = 0; i < sizei; i++){
            pointsABuff[i][0] = pl2.get(i).x;
            pointsABuff[i][1] = pl2.get(i).y;
        }
        return pointsABuff;
    }

    // 短いラインを縮小してから連結点を作る
    public float[][] previousConvert(ArrayList<DoublePoint> points, int effWidth, int zoomlevel, int toreFlag, int texSt, DoublePoint mCenterPoint){
        // Stores texSt and zoomlevel first, because fix2point, fix2and3point, makeLine and
        // completebondbuf read them from fields. The origin used by makeLine and makePoint is
        // mSinglePresisionOrg, which only convert sets.
        texST = texSt;
        m_now_scale = zoomlevel;
        this.mCenterPoint = mCenterPoint;

        ArrayList<DoublePoint> removedPoints = new ArrayList<DoublePoint>();
        ArrayList<DoublePoint> reducePoints;
        // 短いラインを縮小する
        if(toreFlag == 1){
            // Split lines skip point thinning.
            reducePoints = points;
        }else if(points.size() >= 3){
            // Three or more points are thinned by direction and spacing; above zoom 5, when more
            // than two points remain, they are thinned again by spacing alone.
            reducePoints = fix2and3point(points, effWidth);
            if(m_now_scale > 5 && reducePoints.size() > 2){
                new ArrayList<DoublePoint>();
                ArrayList<DoublePoint> fixedPoints = fix2point(reducePoints, effWidth);
                reducePoints.clear();
                reducePoints = fixedPoints;
            }
        }else{
            removedPoints.clear();
            // Two or fewer points are used as given.
            reducePoints = points;
        }

        // Lineを構成する頂点の数
        int linePointNum = reducePoints.size() - 1;
        float init[][];
        // Lineを構成する頂点が1つの場合
        if(linePointNum < 1){
            // Empty input fails at get(0).
            init = makePoint(reducePoints.get(0), effWidth);
        }else{
            ArrayList<LPoint> pointBufList = new ArrayList<LPoint>(linePointNum * 4);

            makeLine(reducePoints, pointBufList, effWidth, linePointNum, toreFlag);

            init = completebondbuf(pointBufList);
        }

        return init;
    }

    /**
     * <p>
     * テクスチャーRHを設定します。
     * <p>
     * @param texRH テクスチャーRH
     */
    public void setTextRH(float texRH){
        // makeLine and lineWidth assign texRH themselves, so a value set here is replaced during
        // the next convert or previousConvert on a multi-point line.
        this.texRH = texRH;
    }

    /**
     * ラインの頂点配列を返します。(３角形ストリップ)
     * @param lineBuffList Line
     * @return ３角形ストリップ配列
     */
    public static float[] make2DLineArray(final ArrayList<FloatPoint> lineBuffList) {
        // Writes two vertices per point, five floats each: x, y, widen angle, ±0.5 times a width
        // factor, and 0. At least two points are needed.
        int totalLastIndex = lineBuffList.size() - 1;
        // ((n − 2) · 2 + 4) · 5 floats for n points, which is 10n; three points give 30.
        float[] triangles = new float[(((totalLastIndex - 1) * 2) + 4) * 5];
        FloatPoint startPt = lineBuffList.get(0);
        FloatPoint nextStartPt = lineBuffList.get(1);
        // calcLineWidenDirection gives the widen angle and calcLineDirection the travel angle,
        // both non-negative.
        float lastWideAngle = calcLineWidenDirection(startPt, nextStartPt);
        float lastLineAngle = calcLineDirection(startPt, nextStartPt);
        triangles[0] = startPt.x;
        triangles[1] = startPt.y;
        triangles[2] = lastWideAngle;
        triangles[3] = -0.5f;
        triangles[4] = 0.0f;
        triangles[5] = startPt.x;
        triangles[6] = startPt.y;
        triangles[7] = lastWideAngle;
        triangles[8] = 0.5f;
        triangles[9] = 0.0f;
        int indicator = 10;
        float newLineAngle = lastWideAngle;
        for(int cnt = 1; cnt < totalLastIndex; ++cnt) {
            FloatPoint pt = lineBuffList.get(cnt);
            nextStartPt = lineBuffList.get(cnt + 1);
            newLineAngle = calcLineWidenDirection(pt, nextStartPt);
            // Interior points use the average of the incoming and outgoing widen angles. Trace for
            // (0,0), (1,0), (1,1): incoming 3π/2 and outgoing 0 average to 3π/4. The difference
            // −3π/2 is not within π/4 of π, and the width factor is 1 + 0.7071 · 0.4142 ≈ 1.293.
            // Since sin(3π/4 − 0) > 0, the angle is inverted to −π/4, the bisector across the 0/2π
            // wrap.
            float angle = (newLineAngle + lastWideAngle) * 0.5f;
            double angleDiff = newLineAngle - lastWideAngle;
            if (Math.abs(Math.abs(angleDiff) - Math.PI) <= EPSILON) {
                angle = newLineAngle;
            }
            float halfLineDistance = (float)(Math.abs(Math.sin(angleDiff * 0.5)) * COEF_ADJUST_PARAMETER + 1.0);
            if (Math.sin(angle - lastLineAngle) > 0) {
                angle = radianInvert(angle);
            }
            // The travel angle of the outgoing segment, used in the next point's inversion test
            // and for the final point.
            lastLineAngle = calcLineDirection(pt, nextStartPt);
            triangles[indicator++] = pt.x;
            triangles[indicator++] = pt.y;
            triangles[indicator++] = angle;
            triangles[indicator++] = -0.5f * halfLineDistance;
            triangles[indicator++] = 0.0f;
            triangles[indicator++] = pt.x;
            triangles[indicator++] = pt.y;
            triangles[indicator++] = angle;
            triangles[indicator++] = 0.5f * halfLineDistance;
            triangles[indicator++] = 0.0f;
            lastWideAngle = newLineAngle;
        }
        // The end point uses the last widen angle with the same side test, and plain ±0.5 offsets.
        if (Math.sin(newLineAngle - lastLineAngle) > 0) {
            newLineAngle = radianInvert(newLineAngle);
        }
        triangles[indicator++] = nextStartPt.x;
        triangles[indicator++] = nextStartPt.y;
        triangles[indicator++] = newLineAngle;
        triangles[indicator++] = -0.5f;
        triangles[indicator++] = 0.0f;
        triangles[indicator++] = nextStartPt.x;
        triangles[indicator++] = nextStartPt.y;
        triangles[indicator++] = newLineAngle;
        triangles[indicator++] = 0.5f;
        triangles[indicator++] = 0.0f;

        return triangles;
    }

    private static double fixTo360(double angle){
        // Moves atan2's negative range up by 2π, so −π/2 becomes 3π/2.
        return ((angle < 0) ? (angle + 2 * Math.PI) : angle);
    }

    private static float calcLineWidenDirection(final FloatPoint nowPoint, final FloatPoint nextPoint) {
        // Negated atan2(dx, dy): a step toward +x gives −π/2, stored as 3π/2, and a step toward +y
        // gives 0.
        double angle = -Math.atan2(nextPoint.x - nowPoint.x, nextPoint.y - nowPoint.y);
        angle = fixTo360(angle);
        return (float)angle;
    }

    private static float calcLineDirection(final FloatPoint nowPoint, final FloatPoint nextPoint) {
        double dpX = nextPoint.x - nowPoint.x;
        // Plain atan2(dy, dx): +x gives 0 and +y gives π/2.
        double angle = Math.atan2(nextPoint.y - nowPoint.y, dpX);
        angle = fixTo360(angle);
        return (float)angle;
    }

    /**
     * ラインの頂点配列を返します。(３角形ストリップ)
     * @param lineBuffList Line
     * @param isInsertPoint 挿入点フラグ(1=挿入点)
     * @param insertPointCount 挿入点の数
     * @return ３角形ストリップ配列
     */
    public static float[] make2DLineArray(final ArrayList<FloatPoint> lineBuffList, final byte[] isInsertPoint, int insertPointCount) {
        final int totalLastIndex = lineBuffList.size() - 1;
        // Each insertion point adds one vertex on top of the two per point, so insertPointCount
        // must match the number of flagged interior points. isInsertPoint is indexed directly and
        // must not be null.
        final float[] triangles = new float[(((totalLastIndex - 1) * 2) + 4 + insertPointCount) * 5];
        FloatPoint startPt = lineBuffList.get(0);
        FloatPoint nextStartPt = lineBuffList.get(1);
        float angle = calcLineWidenDirection(startPt, nextStartPt);
        float lastLineAngle = calcLineDirection(startPt, nextStartPt);
        // 挿入点ごとに切り替わる状態(1=挿入区間の外)
        int insertFlag = 1;
        // insertFlag starts at 1 and flips at every flagged point, so flagged points alternate
        // between opening (1) and closing (0) an insertion stretch.
        triangles[0] = startPt.x;
        triangles[1] = startPt.y;
        triangles[2] = angle;
        triangles[3] = -0.5f;
        triangles[4] = 0.0f;

        triangles[5] = startPt.x;
        triangles[6] = startPt.y;
        triangles[7] = angle;
        triangles[8] = 0.5f;
        triangles[9] = 0.0f;
        int indicator = 10;
        float lastWideAngle = angle;
        float newLineAngle = angle;
        for(int cnt = 1; cnt < totalLastIndex; ++cnt) {
            FloatPoint pt = lineBuffList.get(cnt);
            nextStartPt = lineBuffList.get(cnt + 1);
            newLineAngle = calcLineWidenDirection(pt, nextStartPt);
            double angleDiff = newLineAngle - lastWideAngle;
            float halfLineDistance;
            if(isInsertPoint[cnt] == 1 && insertFlag != 0){
                // An opening point uses width factor 1 and the angle carried over from the
                // previous point. A closing point uses width factor 1 and the outgoing widen
                // angle, with no inversion test.
                halfLineDistance = 1.0f;
            }else if(isInsertPoint[cnt] == 1 && insertFlag == 0){
                halfLineDistance = 1.0f;
                angle = newLineAngle;
            }else{
                angle = (lastWideAngle + newLineAngle) * 0.5f;
                // Unflagged points use the averaged angle, inverted if needed, exactly as in the
                // list-only overload.
                if (Math.abs(Math.abs(angleDiff) - Math.PI) <= EPSILON) {
                    angle = newLineAngle;
                }
                halfLineDistance = (float)(Math.abs(Math.sin(angleDiff * 0.5)) * COEF_ADJUST_PARAMETER + 1.0);
                if (Math.sin(angle - lastLineAngle) > 0) {
                    angle = radianInvert(angle);
                }
            }
            lastLineAngle = calcLineDirection(pt, nextStartPt);

            // A closing point writes its −0.5 side twice and an opening point writes its +0.5 side
            // twice, giving three vertices at each flagged point.
            if(isInsertPoint[cnt] == 1 && insertFlag == 0){
                triangles[indicator++] = pt.x;
                triangles[indicator++] = pt.y;
                triangles[indicator++] = angle;
                triangles[indicator++] = -0.5f * halfLineDistance;
                triangles[indicator++] = 0.0f;
            }
            triangles[indicator++] = pt.x;
            triangles[indicator++] = pt.y;
            triangles[indicator++] = angle;
            triangles[indicator++] = -0.5f * halfLineDistance;
            triangles[indicator++] = 0.0f;

            triangles[indicator++] = pt.x;
            triangles[indicator++] = pt.y;
            triangles[indicator++] = angle;
            triangles[indicator++] = 0.5f * halfLineDistance;
            triangles[indicator++] = 0.0f;

            if(isInsertPoint[cnt] == 1 && insertFlag != 0){
                triangles[indicator++] = pt.x;
                triangles[indicator++] = pt.y;
                triangles[indicator++] = angle;
                triangles[indicator++] = halfLineDistance * 0.5f;
                triangles[indicator++] = 0.0f;
            }

            if(isInsertPoint[cnt] == 1){
                insertFlag = (insertFlag == 0) ? 1 : 0;
            }
            lastWideAngle = newLineAngle;
        }
        if (Math.sin(newLineAngle - lastLineAngle) > 0) {
            newLineAngle = radianInvert(newLineAngle);
        }
        triangles[indicator++] = nextStartPt.x;
        triangles[indicator++] = nextStartPt.y;
        triangles[indicator++] = newLineAngle;
        triangles[indicator++] = -0.5f;
        triangles[indicator++] = 0.0f;

        triangles[indicator++] = nextStartPt.x;
        triangles[indicator++] = nextStartPt.y;
        triangles[indicator++] = newLineAngle;
        triangles[indicator++] = 0.5f;
        triangles[indicator++] = 0.0f;
        return triangles;
    }

    /**
     * プローブ情報のラインを頂点配列に変換する
     * @param lines ラインの一覧
     * @param vertexSize 頂点数
     * @param ptArrowList 矢印の座標の出力先
     * @param lineWidth ラインの幅
     * @param lineCount ラインの数
     * @return 頂点配列(ラインの数が1未満の場合はnull)
     */
    public static float[] makeProbeChainLineAndCutLine(ArrayList<MOPolyLine> lines, int vertexSize, ArrayList<DoubleAnglePoint> ptArrowList, float lineWidth, int lineCount) {
        // Uses the same chaining as makeVicsChainLineAndCutLine, but with eight floats per vertex
        // and a running length in the sixth column. The part count comes from lineCount rather
        // than lines.size(), and null is returned when lineCount is below 1.
        if(lineCount < 1){
            return null;
        }
        float[] result = new float[vertexSize * 8];
        FloatPoint pretreatpoint = null;
        float h = lineWidth / 2.0f;
        boolean reentry320 = false;
        int readCount = 0;
        // 線の先頭からの長さ(テクスチャ座標)
        float texLength = 0.0f;
        int dataIndex = 0;
        int length = lines.size();
        int cnt = 0;
        for(int lineIndex = 0; lineIndex < length; lineIndex++){
            MOPolyLine pline = lines.get(lineIndex);
            ArrayList<FloatPoint> points = pline.makeFloatToFloatPoint();
            // Lineを構成する座標がない場合は処理しない
            if(points.size() < 1){
                cnt++;
                continue;
            }
            if(pline.mDrawTrafficArrow){
                FloatPoint fpoint = points.get(points.size() - 1); //原点
                float objectx = (float) getObjectRotateRadian(fpoint, points.get(0));
                float lineRad = (float) getObjectRotateRadian(fpoint, points.get(points.size() - 2));
                DoubleAnglePoint dpoint_arrow = new DoubleAnglePoint(fpoint.x, fpoint.y, lineRad);
                dpoint_arrow.linerad = lineRad;
                dpoint_arrow.objRad = objectx;
                ptArrowList.add(dpoint_arrow);
            }

            int max_idx = points.size() - 1;
            float widenlen = lineWidth * 0.6666667f;// 拡張幅
            float ax = (float)getObjectRotateRadian(points.get(points.size() - 1), points.get(0)); // 方向（角度）の取得
            float ax_wideSinA = (float)(-widenlen * Math.cos(ax));
            float ax_wideCosA = (float)(Math.sin(ax) * -widenlen);
            int src_cnt = 0;
            for (FloatPoint dstPoint : points) {
                if (pretreatpoint == null) { // 始点の場合
                    readCount++;
                    src_cnt++;
                } else if (reentry320) {
                    readCount++;
                    reentry320 = false;
                    src_cnt++;
                } else {
                    double dx = dstPoint.x - pretreatpoint.x;
                    double dy = dstPoint.y - pretreatpoint.y;
                    float a = (float)Math.atan2(dx, dy);
                    // 帯を出す
                    if (readCount >= 2) {// 直前に帯を出していたら余計に一点出す
                        result[dataIndex++] = pretreatpoint.x;
                        result[dataIndex++] = pretreatpoint.y;
                        result[dataIndex++] = -lineWidth / 2.0f;
                        result[dataIndex++] = 0.0f;
                        result[dataIndex++] = a;
                        result[dataIndex++] = texLength;
                        result[dataIndex++] = ax_wideSinA;
                        result[dataIndex++] = ax_wideCosA;
                    }

                    result[dataIndex++] = pretreatpoint.x;
                    result[dataIndex++] = pretreatpoint.y;
                    result[dataIndex++] = -lineWidth / 2.0f;
                    result[dataIndex++] = 0.0f;
                    result[dataIndex++] = a;
                    result[dataIndex++] = texLength;
                    result[dataIndex++] = ax_wideSinA;
                    result[dataIndex++] = ax_wideCosA;

                    result[dataIndex++] = pretreatpoint.x;
                    result[dataIndex++] = pretreatpoint.y;
                    result[dataIndex++] = lineWidth / 2.0f;
                    result[dataIndex++] = 0.0f;
                    result[dataIndex++] = a;
                    result[dataIndex++] = texLength;
                    result[dataIndex++] = ax_wideSinA;
                    result[dataIndex++] = ax_wideCosA;

                    // texLength grows by the unscaled segment length and keeps growing across
                    // parts until a bridging vertex resets it.
                    texLength = (float)(Math.abs(Math.sqrt(dx * dx + dy * dy)) + texLength);

                    result[dataIndex++] = dstPoint.x;
                    result[dataIndex++] = dstPoint.y;
                    result[dataIndex++] = -lineWidth / 2.0f;
                    result[dataIndex++] = 0.0f;
                    result[dataIndex++] = a;
                    result[dataIndex++] = texLength;
                    result[dataIndex++] = ax_wideSinA;
                    result[dataIndex++] = ax_wideCosA;

                    result[dataIndex++] = dstPoint.x;
                    result[dataIndex++] = dstPoint.y;
                    result[dataIndex++] = lineWidth / 2.0f;
                    result[dataIndex++] = 0.0f;
                    result[dataIndex++] = a;
                    result[dataIndex++] = texLength;
                    result[dataIndex++] = ax_wideSinA;
                    result[dataIndex++] = ax_wideCosA;

                    // 線の終点以外
                    if (src_cnt < max_idx) {
                        result[dataIndex++] = dstPoint.x;
                        result[dataIndex++] = dstPoint.y;
                        result[dataIndex++] = -h;
                        result[dataIndex++] = h;
                        result[dataIndex++] = a;
                        // Join vertices are placed half a width past the end in the running
                        // length.
                        result[dataIndex++] = lineWidth / 2.0f + texLength;
                        result[dataIndex++] = ax_wideSinA;
                        result[dataIndex++] = ax_wideCosA;

                        result[dataIndex++] = dstPoint.x;
                        result[dataIndex++] = dstPoint.y;
                        result[dataIndex++] = h;
                        result[dataIndex++] = h;
                        result[dataIndex++] = a;
                        result[dataIndex++] = lineWidth / 2.0f + texLength;
                        result[dataIndex++] = ax_wideSinA;
                        result[dataIndex++] = ax_wideCosA;

                        result[dataIndex++] = dstPoint.x;
                        result[dataIndex++] = dstPoint.y;
                        result[dataIndex++] = h;
                        result[dataIndex++] = h;
                        result[dataIndex++] = a;
                        result[dataIndex++] = lineWidth / 2.0f + texLength;
                        result[dataIndex++] = ax_wideSinA;
                        result[dataIndex++] = ax_wideCosA;
                    } else {
                        float moveY = 0;
                        float moveX;
                        if(pline.mDrawTrafficArrow){
                            float liney = -lineWidth * 3.0f;
                            moveX = liney * (float)Math.sin(a);
                            moveY = (float)Math.cos(a) * liney;

                            // 直前の終点2頂点を消して、矢印の分だけずらして出し直す
                            dataIndex--;
                            // Sixteen floats are cleared, the two end vertices of eight floats
                            // each.
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;
                            dataIndex--;
                            result[dataIndex] = 0;

                            // liney is negative, so this adds 3 × lineWidth to the running length,
                            // for example 12 for lineWidth 4.
                            texLength -= liney;

                            result[dataIndex++] = dstPoint.x + moveX;
                            result[dataIndex++] = dstPoint.y + moveY;
                            result[dataIndex++] = -lineWidth / 2.0f;
                            result[dataIndex++] = 0.0f;
                            result[dataIndex++] = a;
                            result[dataIndex++] = texLength;
                            result[dataIndex++] = ax_wideSinA;
                            result[dataIndex++] = ax_wideCosA;

                            result[dataIndex++] = dstPoint.x + moveX;
                            result[dataIndex++] = dstPoint.y + moveY;
                            result[dataIndex++] = lineWidth / 2.0f;
                            result[dataIndex++] = 0.0f;
                            result[dataIndex++] = a;
                            result[dataIndex++] = texLength;
                            result[dataIndex++] = ax_wideSinA;
                            result[dataIndex++] = ax_wideCosA;
                        }else{
                            moveX = 0.0f;
                        }
                        // 次の線の先頭まで帯を出す
                        if(cnt < lineCount - 1){// 途中で線が途切れてる場合、次の線に跨がないように
                            // cnt < lineCount − 1 means another part follows: a bridging vertex is
                            // written, the next part's first point will not start a segment, and
                            // the running length restarts at 0.
                            reentry320 = true;

                            result[dataIndex++] = moveX + dstPoint.x;
                            result[dataIndex++] = moveY + dstPoint.y;
                            result[dataIndex++] = lineWidth / 2.0f;
                            result[dataIndex++] = 0.0f;
                            result[dataIndex++] = a;
                            result[dataIndex++] = texLength;
                            result[dataIndex++] = ax_wideSinA;
                            result[dataIndex++] = ax_wideCosA;
                            texLength = 0.0f;
                        }
                    }
                    readCount++;
                    src_cnt++;
                }
                pretreatpoint = dstPoint;
            }
            cnt++;
        }
        return result;
    }

    // 角度を反転する
    public static float radianInvert(float angle) {
        // Subtracts π without wrapping, so the result can be negative; 3π/4 becomes −π/4.
        return angle - (float)Math.PI;
    }
}
