/*
 * Draws a textured sightseeing marker at a fixed world point, and only when the map is at the
 * scale the marker was created for. draw creates the texture and, on the first draw or when the
 * circle origin moves, refreshes the map centre and the density-adjusted bitmap size. drawTexture
 * then places the mark relative to that centre and renders four vertices from the shared base
 * vertex buffer given through setBaseVertexId. The model-view matrix built in drawTexture stays in
 * tmp_draw_matrix, and makeHitMesure reads it back, so hit tests follow the position from the last
 * draw.
 */
package jp.co.weltalin.android.maps.figure;

import android.opengl.GLES20;
import android.opengl.Matrix;

import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.maps.MapView;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.graphics.GVector3;
import jp.co.weltalin.android.maps.graphics.Texture;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;

public class SightseeingMark extends FigureObject {
  private final static float ANCHOR_U = 0.5f;
  private final static float ANCHOR_V = 0.5f;

  /**
   * Texture size divided by scaledDensity; 0 until the first draw calls remakeVertexBuffer.
   * Example: a 96-pixel texture at scaledDensity 2.0 gives 48.
   */
  private int mBitmapWidth;
  private int mBitmapHeight;

  /**
   * Opacity sent to the shader on each draw, so setAlpha takes effect on the next frame.
   */
  private float mAlpha = 1.0f;

  /**
   * Map centre, with y negated, that the mark's position is measured from.
   */
  private DoublePoint mNowCenterPoint = new DoublePoint();
  private int mVertexCount = -1;

  FloatPoint tmpFloatPoint = new FloatPoint();

  //ヒット判定で使う
  private GRectD mFloatRect = new GRectD();

  /**
   * Holds the last model-view matrix built by drawTexture; makeHitMesure reads it back.
   */
  private GMatrix tmp_draw_matrix = new GMatrix();

  private GVector3 tmp_drawTexture_vec = new GVector3();

  private Texture mTexture;
  private DoublePoint mWorldPoint;
  /**
   * The only scale at which the mark is drawn.
   */
  private int mScale;
  private String mGuideId;

  /**
   * Passes a null style; the mark's look comes from the texture alone.
   */
  public SightseeingMark(Texture texture, DoublePoint worldPoint, int scale, String guideId) {
    super(null, ZLEVEL_ON_TEXT);
    mTexture = texture;
    mWorldPoint = worldPoint;
    mScale = scale;
    mGuideId = guideId;
  }

  public String getGuideId() {
    return mGuideId;
  }

  @Override
  public void clear() {
  }

  @Override
  public void clearVRAM() {
  }

  @Override
  public void clearTextureMemory() {
  }

  /**
   * Creates no GL buffer: it only records the size and the four vertices of the shared quad.
   */
  private void remakeVertexBuffer() {
    mBitmapWidth = (int) (mTexture.getWidth() / MapView.mMetrics.scaledDensity);
    mBitmapHeight = (int) (mTexture.getHeight() / MapView.mMetrics.scaledDensity);
    mVertexCount = 4;
  }

  private double m_now_sporg_x = 0;
  private double m_now_sporg_y = 0;

  /**
   * 描画
   */
  @Override
  public boolean draw(GL20VectorRenderer renderer, Circle circle, float adjpoint, GMatrix vuMatrix, GMatrix mvMatrix,
      int scale) {

    if (mVisible) {
      //スケール値が異なっているので描画しない
      if (scale != mScale) return false;
      
      mTexture.createTexture();

      // The center point and size are computed on the first draw and recomputed when the circle origin moves.
      if (mVertexCount == -1 || m_now_sporg_x != circle.getOrgX() || m_now_sporg_y != circle.getOrgY()) {
        //ベースとなるバッファをつくりなおすのであればベースLatLngが必要なのでここで指定する
        //まず指定情報をMapControllerからとってくる
        DoublePoint bdp = CoordinateManager.latLng2AbsoluteMapPoint(mMapView.getMapController().getCenter());
        bdp.y = bdp.y * -1;

        m_now_sporg_x = circle.getOrgX();
        m_now_sporg_y = circle.getOrgY();
        mNowCenterPoint.x = bdp.x;
        mNowCenterPoint.y = bdp.y;

        remakeVertexBuffer();
      }

      int textureId = mTexture.getTextureId();
      if (textureId != -1) {
        drawTexture(renderer, vuMatrix, mvMatrix);
      }
    }
    return false;
  }

  private void drawTexture(GL20VectorRenderer renderer, GMatrix vuMatrix, GMatrix mvMatrix) {
    int tid = mTexture.getTextureId();

    GLES20.glEnable(GLES20.GL_BLEND);
    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

    tmp_draw_matrix.identity();

    ShaderManager shaderManager = renderer.getShaderManager();
    // Uses shader 18; its projection comes from vuMatrix and its model-view is built for each
    // mark.
    shaderManager.setShaderMode(18);
    ShaderBase shader = shaderManager.getShader(18);

    if (tid != -1) {
      GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuProjectionMatrix), 1, false, vuMatrix.matrix, 0);
      GLES20.glUniform1i(shader.getShaderParameterId(ShaderBase.ID_FuTexture), 0);

      float px;
      float py;
      // Gives the mark position relative to mNowCenterPoint, which draw sets on the first draw and
      // refreshes on an origin change.
      CoordinateManager.mapPoint2LookAtPointX(mWorldPoint.x, mWorldPoint.y, mScale, tmpFloatPoint, mNowCenterPoint);
      px = tmpFloatPoint.x;
      py = tmpFloatPoint.y;
      
      tmp_draw_matrix.identity();
      // Called with distance 0, no screen offset and zfiexflag false, so the mark keeps the
      // renderer's elevation tilt.
      makeMarkerMatrix(tmp_draw_matrix, mvMatrix, renderer.getBackDrawZoom(), renderer.getBackDrawAngle(),
          renderer.getBackDrawElevationAngle(), px, py, 0, 0, false);
      GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix), 1, false,
          tmp_draw_matrix.matrix, 0);
      GLES20.glUniform1f(shader.getShaderParameterId(ShaderBase.ID_FuAlpha), mAlpha);

      if (tid != -1) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tid);
        GLES20.glUniform1i(shader.getShaderParameterId(ShaderBase.ID_FuTexture), 0);

        // mBaseVertexId comes from setBaseVertexId; the layout below expects five floats per
        // vertex, three of position and two of UV, 20 bytes apart.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBaseVertexId);
        // Half the width and height of the mark; a width of 48 gives 24.
        GLES20.glUniform2f(shader.getShaderParameterId(ShaderBase.ID_VuPointSize), (float) mBitmapWidth / 2.0f,
            (float) mBitmapHeight / 2.0f);
        GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
        GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaPosition), 3, GLES20.GL_FLOAT, false,
            20, 0);

        GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaUv));
        GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaUv), 2, GLES20.GL_FLOAT, false, 20, 12);
        // mVertexCount is 4: one quad drawn as a triangle strip.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);

        GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
        GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaUv));
      }
      GLES20.glDisable(GLES20.GL_BLEND);
    }

  }

  @Override
  public double makeHitMesure(GRectD targetRect, GRectD hitRect) {
    // Hidden marks report 0 and leave m_hit_measure unchanged.
    if (!mVisible) return 0;

    // Transforming the origin by the last draw matrix gives the mark's centre; the box reaches
    // half the bitmap size each way from it.
    tmp_draw_matrix.transformPoint(0, 0, 0, tmp_drawTexture_vec);
    mFloatRect.clear();
    mFloatRect.set(tmp_drawTexture_vec.x - ((float) mBitmapWidth / 2), tmp_drawTexture_vec.y
        - ((float) mBitmapHeight / 2));
    mFloatRect.set(tmp_drawTexture_vec.x + ((float) mBitmapWidth / 2), tmp_drawTexture_vec.y
        + ((float) mBitmapHeight / 2));
    m_hit_measure = mFloatRect.getHitMeasure(hitRect);
    return m_hit_measure;
  }

  @Override
  public void clearFileCache() {
  }

  @Override
  public void setBaseVertexId(int backDrawBasevertexid) {
    // -1 is ignored, so an earlier valid id is kept.
    if (backDrawBasevertexid != -1) mBaseVertexId = backDrawBasevertexid;
  }

  public void setAlpha(float alpha) {
    mAlpha = alpha;
  }

  public float getAlpha() {
    return mAlpha;
  }

  @Override
  public void makeMarkerMatrix(GMatrix outMatrix, GMatrix mvMatrix, float biz, float baroty, float elevationAngle,
      float px, float py, float distance, float screenOffsetX, boolean zfiexflag) {
    // Starts from a copy of mvMatrix; each later call post-multiplies, so the last transform
    // listed acts on the vertices first.
    mvMatrix.cloneTo(outMatrix);
    int bw = mBitmapWidth;
    int bh = mBitmapHeight;
    // Example: biz 2 gives bc 0.5, halving the quad in x and y.
    float bc = 1 / biz;
    float elevation = elevationAngle;
    // With zfiexflag set, the tilt about the x axis is skipped.
    if (zfiexflag) elevation = 0;
    float zarot = screenOffsetX;
    float anchoru = 0.0f;
    float anchorv = 0.0f;

    // Both anchors are 0 here, so the final translation is by (0, 0).
    float anchorx = bw * anchoru;//頂点座標の合わせるべき位置
    float anchory = bh * anchorv;//頂点座標の合わせるべき位置

    // Order: move to (px, py, distance), rotate by -baroty about z, tilt by elevation about x,
    // rotate by screenOffsetX about z, then scale.
    Matrix.translateM(outMatrix.matrix, 0, px, py, distance);
    Matrix.rotateM(outMatrix.matrix, 0, -baroty, 0, 0, 1);
    Matrix.rotateM(outMatrix.matrix, 0, elevation, 1, 0, 0);
    Matrix.rotateM(outMatrix.matrix, 0, zarot, 0, 0, 1);
    Matrix.scaleM(outMatrix.matrix, 0, bc, bc, 1);

    Matrix.translateM(outMatrix.matrix, 0, anchorx, anchory, 0);

  }
}
