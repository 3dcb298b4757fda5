/*
 * Draws a polyline on the OpenGL ES 2.0 map. setLatLonList turns each LatLng into an absolute map
 * point with y negated and keeps two lists: the original points, and a densified copy with
 * interpolated points plus a parallel list of draw flags. draw compares the scale and circle
 * origin with the cached values and calls makeVertexBuffer when they differ or no buffer exists.
 * It then renders that buffer with the line shader twice, once as a line strip and once as points.
 * clearVRAM deletes the GL buffer and clear only drops its handle; either one makes the next draw
 * rebuild it.
 */
package jp.co.weltalin.android.maps.figure;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.shader.LineShader;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;

public class Polyline extends FigureObject {
  /**
   * Bytes per float; used to size the buffer and to compute the 12-byte vertex stride of x, y and
   * flag.
   */
  private final static byte FSIZE = 4;
  /**
   * GL buffer name, or -1 when there is none; draw rebuilds whenever it is -1.
   */
  private int mVetertexBuffer = -1;
  /**
   * Number of three-float vertices in the buffer, used by both draw calls; set to -1 by clearVRAM.
   */
  private int mVertexCount = -1;

  private GMatrix tmp_draw_matrix = new GMatrix();

  private ArrayList<DoublePoint> mMapPointList = null; //ワールド座標上の縮尺1での表示座標の保持（参照および表示以外のロジックではこのデータのみ使う)
  private ArrayList<DoublePoint> mMapDefaultPointList = null; //実際の座標

  /**
   * Same length and order as mMapPointList: 1 for an input point, 0 for an interpolated one.
   */
  private ArrayList<Integer> drawp = null; //表示用（ライン座標の描画・非描画状態をレーザー座標上の位置と合わせて保持する）

  private FloatPoint tmp_floatPoint = new FloatPoint();

  public Polyline(FigureStyle style, List<LatLng> lonlatlist, int zlevel) {
    super(style, zlevel);
    setLatLonList(lonlatlist);
  }

  public Polyline(FigureStyle style, List<LatLng> lonlatlist) {
    this(style, lonlatlist, DEFAULT_ZLEVEL);
  }

  public Polyline(List<LatLng> lonlatlist, int zlevel) {
    this(new FigureStyle(), lonlatlist, zlevel);
  }

  public Polyline(List<LatLng> lonlatlist) {
    this(new FigureStyle(), lonlatlist, DEFAULT_ZLEVEL);
  }

  /**
   * A null list leaves all three lists as they were; an empty list leaves them empty. The vertex
   * buffer is not touched here, so new points appear only after draw rebuilds because of a scale
   * or origin change or a cleared buffer.
   */
  public void setLatLonList(List<LatLng> lonlatlist) {
    if (lonlatlist != null) {
      mMapPointList = new ArrayList<DoublePoint>(lonlatlist.size());

      mMapDefaultPointList = new ArrayList<DoublePoint>(lonlatlist.size());

      drawp = new ArrayList<Integer>();

      if (lonlatlist.size() > 0) {
        // A single point has no segment, so it is added once with flag 1.
        if (lonlatlist.size() < 2) {
          DoublePoint dp = CoordinateManager.latLng2AbsoluteMapPoint(lonlatlist.get(0));
          dp.y = dp.y * -1;
          mMapPointList.add(dp);
          drawp.add(1);
        } else {
          double ladj, lodj, dis;
          LatLng pre;
          LatLng now;
          DoublePoint predp;
          DoublePoint calcp;
          for (int i = 0; i < lonlatlist.size() - 1; i++) {
            pre = lonlatlist.get(i);
            now = lonlatlist.get(i + 1);
            ladj = pre.latitude - now.latitude;
            lodj = pre.longitude - now.longitude;
            // Distance is measured in degrees of latitude and longitude, not on the map plane.
            dis = Math.abs(Math.sqrt((ladj * ladj) + (lodj * lodj)));
            //ポイント追加
            predp = CoordinateManager.latLng2AbsoluteMapPoint(pre);
            predp.y = predp.y * -1;
            mMapPointList.add(predp);
            drawp.add(1);
            // Segments of 0.1 degree or more get cp-1 evenly spaced points in lat/lng, flagged 0.
            // Example: dis 0.25 gives cp = (int)(2.5 + 1) = 3, adding points at 1/3 and 2/3 of the
            // way; shorter segments add none.
            if (dis >= 0.1) {
              int cp = (int) (dis / 0.1 + 1);
              // When the remainder is exactly zero the +1 is dropped: for dis 0.2 this gives cp 2
              // and one point at the midpoint, keeping pieces 0.1 degree long.
              if ((dis % 0.1) == 0) cp = (int) (dis / 0.1);

              double laddj = ladj / cp;
              double lodjj = lodj / cp;
              for (int z = 1; z < cp; z++) {
                calcp = CoordinateManager.latLng2AbsoluteMapPoint(new LatLng(pre.latitude - laddj * z, pre.longitude
                    - lodjj * z));
                calcp.y = calcp.y * -1;
                mMapPointList.add(calcp);
                drawp.add(0);
              }
            }
          }
          // The loop adds only the start of each segment, so the final input point is appended
          // here with flag 1.
          DoublePoint lastdp = CoordinateManager.latLng2AbsoluteMapPoint(lonlatlist.get(lonlatlist.size() - 1));
          lastdp.y = lastdp.y * -1;
          mMapPointList.add(lastdp);
          drawp.add(1);
        }

        // The original points without interpolation; makeVertexBuffer uses them at scale 4 and
        // above.
        for (LatLng dvalp : lonlatlist) {
          DoublePoint dpz = CoordinateManager.latLng2AbsoluteMapPoint(dvalp);
          dpz.y = dpz.y * -1;
          mMapDefaultPointList.add(dpz);
        }
      }
    }
  }

  @Override
  public void clear() {
    // Drops only the handle, without glDeleteBuffers; draw sees -1 and builds a new buffer on its
    // next call.
    mVetertexBuffer = -1;
  }

  @Override
  public void clearVRAM() {
    if (mVetertexBuffer != -1) {
      GLES20.glDeleteBuffers(1, new int[] { mVetertexBuffer }, 0);
      mVetertexBuffer = -1;
    }
    mVertexCount = -1;
  }

  /**
   * Scale and circle origin the current buffer was built for; draw compares them on every call.
   */
  private int m_now_scale = -1;
  private double m_now_sporg_x = 0;
  private double m_now_sporg_y = 0;

  @Override
  public void clearTextureMemory() {
  }

  /**
   * Fills a new GL_ARRAY_BUFFER with x, y, flag triples in float coordinates. base is the map
   * centre; its map point, with y negated like the stored points, is the reference for the
   * conversion at scales below 4. The buffer is left bound to GL_ARRAY_BUFFER on return.
   */
  private void makeVertexBuffer(LatLng base) {
    // Deletes the previous buffer first so each rebuild replaces it rather than adding another.
    clearVRAM();
    DoublePoint bdp = CoordinateManager.latLng2AbsoluteMapPoint(base);
    bdp.y = bdp.y * -1;
    ArrayList<FloatPoint> drawpointlist = new ArrayList<FloatPoint>();
    ArrayList<Integer> drawpointflaglist = new ArrayList<Integer>();
    //表示領域*セルサイズ内にあるOBJのみで構成する
    CoordinateListManager clm = new CoordinateListManager(m_now_scale, bdp, 0, 0, 16);
    ArrayList<DoublePoint> itemp = clm.openFixListInputList(mMapPointList);
    //表示座標・表示フラグリストの作成
    ArrayList<DoublePoint> dplist = new ArrayList<DoublePoint>(itemp.size());
    FloatPoint tmpfp = null;
    float vlist[];
    if (m_now_scale < 4) { //4未満は、座標異常が出たり、NaN のチェックに引っかかるので・・・。
      int i = 0;
      // Walks the densified list and copies each point's flag; i follows the position in
      // mMapPointList, so flags stay aligned even when the conversion rejects a point. A new
      // FloatPoint is made per point because drawpointlist keeps the references.
      for (DoublePoint temp : mMapPointList) {
        tmpfp = new FloatPoint();
        if (CoordinateManager.worldPoint2FloatPoint4distanceline(temp.getX(), temp.getY(), m_now_scale, tmpfp, bdp)) {
          drawpointlist.add(tmpfp);
          drawpointflaglist.add(drawp.get(i));
        }
        i++;
      }
      //バッファ生成
      vlist = new float[drawpointlist.size() * 3];
      int n = 0;
      int flag = 0;
      for (FloatPoint floatPoint : drawpointlist) {
        vlist[n++] = floatPoint.x;
        vlist[n++] = floatPoint.y;
        vlist[n++] = drawpointflaglist.get(flag++);
      }
      mVertexCount = drawpointlist.size();
    } else {
      // At scale 4 and above the original points are used, every flag is 1 and no base point is
      // given; tmp_floatPoint can be reused since its values are copied straight into vlist.
      vlist = new float[mMapDefaultPointList.size() * 3];
      int n = 0;
      for (DoublePoint dvalp : mMapDefaultPointList) {
        CoordinateManager.worldPoint2FloatPoint(dvalp.getX(), dvalp.getY(), m_now_scale, tmp_floatPoint);
        vlist[n++] = tmp_floatPoint.x;
        vlist[n++] = tmp_floatPoint.y;
        vlist[n++] = 1;
      }
      mVertexCount = mMapDefaultPointList.size();
    }

    FloatBuffer faceBuffer = makeFloatBuffer(vlist);
    int[] array = new int[1];
    GLES20.glGenBuffers(1, array, 0);
    mVetertexBuffer = array[0];
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVetertexBuffer);
    // Size is in bytes, floats times FSIZE: 10 vertices give 30 floats, which is 120 bytes.
    GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, faceBuffer.limit() * FSIZE, faceBuffer, GLES20.GL_STATIC_DRAW);
  }

  /**
   * 描画
   */
  @Override
  public boolean draw(GL20VectorRenderer renderer, Circle circle, float adjpoint, GMatrix vuMatrix, GMatrix mvMatrix,
      int scale) {
    //スケールまたは中心点が変更になっている場合はデータを作りなおす
    if (mVetertexBuffer == -1 || m_now_scale == -1 || m_now_scale != scale || m_now_sporg_x != circle.getOrgX()
        || m_now_sporg_y != circle.getOrgY()) {
      // The cache keys are stored before rebuilding, so later calls with the same scale and origin
      // reuse the buffer.
      m_now_scale = scale;
      m_now_sporg_x = circle.getOrgX();
      m_now_sporg_y = circle.getOrgY();

      //MapView:getMapController:getCenterをSDK独自で処理する
      makeVertexBuffer(renderer.getmParentView().getmMapView().getMapController().getCenter4Figure());
    }
    ShaderManager shaderManager = renderer.getShaderManager();
    shaderManager.setShaderMode(7);
    LineShader shader = (LineShader) shaderManager.getShader(7);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glEnable(GLES20.GL_BLEND);
    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

    //シェーダ設定
    GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuProjectionMatrix), 1, false,
        vuMatrix.matrix, 0);
    GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix), 1, false,
        mvMatrix.matrix, 0);
    // Nothing is drawn while the line shader has no texture.
    int textureId = shader.getTextureId();
    if (textureId != -1) {
      tmp_draw_matrix.identity();

      shaderManager.setTransMatrix(tmp_draw_matrix);

      // The style's fill colour is sent as the line colour uniform.
      GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), mStyle.getFillcolorR(),
          mStyle.getFillcolorG(), mStyle.getFillcolorB(), mStyle.getFillcolorA());

      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVetertexBuffer);
      GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
      // Position is the first two floats of each 12-byte vertex; the third float, the draw flag,
      // feeds the colour attribute at byte offset 8.
      GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaPosition), 2, GLES20.GL_FLOAT, false,
          FSIZE * 3, 0);

      GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaColor));
      GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaColor), 1, GLES20.GL_FLOAT, false,
          FSIZE * 3, FSIZE * 2);

      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

      // The same vertices are drawn twice: as a connected line strip with draw type 1, then as
      // points of size getPsize with draw type 0.
      GLES20.glUniform1i(shader.getShaderParameterId(ShaderBase.ID_VuDrawtype), 1);
      GLES20.glUniform1f(shader.getShaderParameterId(ShaderBase.ID_VuPointSize), mStyle.getPsize());

      GLES20.glLineWidth(mStyle.getLineWidth());
      GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, mVertexCount);
      GLES20.glUniform1i(shader.getShaderParameterId(ShaderBase.ID_VuDrawtype), 0);
      GLES20.glDrawArrays(GLES20.GL_POINTS, 0, mVertexCount);

      GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaColor));
      GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));

      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
      GLES20.glDisable(GLES20.GL_BLEND);
    }
    // Returns false in every case.
    return false;
  }

  @Override
  public double makeHitMesure(GRectD targetRect, GRectD hitRect) {
    // Reports 0 for every rectangle.
    return 0;
  }

  @Override
  public void clearFileCache() {
  }
}
