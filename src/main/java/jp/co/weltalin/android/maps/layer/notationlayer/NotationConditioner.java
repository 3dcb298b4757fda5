/*
 * Decides, for each frame, which map labels and icons are shown so that they do not overlap on
 * screen. resetWithMatrix copies the view state from a DrawInput and empties the list of accepted
 * notations. Each notation is then passed to checkRearrangeNotation, which dispatches by type to
 * the icon, point-label or line-label check. Those checks build a transform with
 * makeArrangeMatrix, project it to a device rectangle and test it against every rectangle already
 * accepted; accepted notations join the list, so notations checked earlier take precedence over
 * later ones. In route-avoid mode, point labels also choose the placement code that crosses the
 * fewest nearby route segments.
 */
package jp.co.weltalin.android.maps.layer.notationlayer;

import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.data.Icon;
import jp.co.weltalin.android.maps.data.Label;
import jp.co.weltalin.android.maps.data.Notation;
import jp.co.weltalin.android.maps.data.MapObject;
import jp.co.weltalin.android.maps.data.style.MarkStyle;
import jp.co.weltalin.android.maps.data.style.TextStyle;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.graphics.GVector3D;

/**
 * One instance keeps the accepted list and its scratch matrices between calls. A pass is therefore
 * a reset followed by a sequence of checks, and each check's outcome is read from the notation's
 * visibility flag.
 */
public class NotationConditioner {

    //スケール段階ごとのルート座標の除数
    private static double scalefactorArray[] = new double[] {
                                                0, 1.0, 4.0, 16.0, 64.0,
                                                256.0, 1024.0, 4096.0, 16384.0, 65536.0,
                                               };

    /**
     * ハイチの座標と種別の対応表(ランドマーク(記号)とアイコンやラベル等を重ねて表示する時の相対座標の指定)
     * 　8:北西 7:北 6:北東 5:西 4:中央 3:東 2:南西 1:南 0:南東
     */
    private List<Integer> _haitiCodesAry = new ArrayList<Integer>();

    /** このクラスを使用する前に必ずresetで設定してください。 */
    private
    GMatrix mModelViewMatrix = new GMatrix();
    /** このクラスを使用する前に必ずresetで設定してください。 */
    private
    float mZoomlevel;
    /** このクラスを使用する前に必ずresetで設定してください。 */
    private
    int mScale;
    /** このクラスを使用する前に必ずresetで設定してください。 */
    private
    float mAngle;
    /** このクラスを使用する前に必ずresetで設定してください。 */
    private
    float mElavationAngle;
    /** このクラスを使用する前に必ずresetで設定してください。 */
    private
    float _notationScaleFactor;
    /** このクラスを使用する前に必ずresetで設定してください。 */
    private
    float _baseCamZ = 0f;

    /**
     * Notations accepted since the last reset or clear. Every collision test scans this list, so
     * its order is the priority order of the pass. It is sized for 512 entries up front.
     */
    private List<Notation>      mViewNotationsList = new ArrayList<Notation>(512);

    /**
     * Scratch transform for the notation being checked. Label paths build it once and reuse it for
     * every placement code, so it must not be rebuilt between candidates.
     */
    private GMatrix             _tmp_arrangedMatrix = new GMatrix();
    /**
     * Separate scratch transform for a label's paired icon, kept apart from the label's so that
     * both stay valid within one check.
     */
    private GMatrix             _tmp_arrangedMatrix_icon = new GMatrix();

    /** このクラスを使用する前に必ずresetで設定してください。 trueに設定されたばあい、ハイチの情報をリセットします。 */
    private boolean             _doResetHaiti = false;

    /** このクラスを使用する前に必ずresetで設定してください。 */
    private List<DoublePoint> _routeLine = null;
    /** このクラスを使用する前に必ずresetで設定してください。 */
    private boolean _isAvoidRoute = false;
    /** このクラスを使用する前に必ずresetで設定してください。 */
    private boolean _isHighWay = false;

    /**
     * Scratch vector that receives projected route points in checkHitRouteLineForLabel.
     */
    private GVector3D           _tmp_device_vec2 = new GVector3D();
    /**
     * Receives the offset that makeHaiti computes for the candidate placement. After the search it
     * holds the offset copied into the label.
     */
    private FloatPoint          _tmp_outHaiti = new FloatPoint();
    /**
     * Scratch vector for projections in makeDeviceRect and makeDeviceLineLabelRect. It is held
     * under its own lock while written and read.
     */
    private GVector3D           _tmp_makeDeviceRect_vec = new GVector3D();

    /**
     * Candidate codes for route-avoid labels that have an icon. Per makeHaiti, 3 places the label
     * to the right of the icon, 5 to the left and 7 above it.
     */
    private List<Integer> _naviHaitiCodes = new ArrayList<Integer>();
    private List<Integer> _naviCenterHaitiCodes;

    public NotationConditioner () {
        _naviHaitiCodes.add(3);
        _naviHaitiCodes.add(5);
        _naviHaitiCodes.add(7);
        // In route-avoid mode, labels without an icon try only code 4, the centred offset (0, 0).
        _naviCenterHaitiCodes = new ArrayList<Integer>();
        _naviCenterHaitiCodes.add(4);
    }

    /**
     * Writes the input's model-view matrix into this instance's own GMatrix through cloneTo. The
     * route list is kept by reference. When doReset is true, the label checks ignore each label's
     * previous code and try the style or route candidates in their given order.
     */
    public
    void resetWithMatrix (DrawInput input, List<DoublePoint> routeLine, boolean isAvoidRoute, boolean isHighWay, boolean doReset) {
        // Primitive view values are copied, so they stay fixed for the whole pass even if input
        // changes later.
        input._mvMatrix.cloneTo(mModelViewMatrix);
        mZoomlevel = input._zoomlevel;
        mScale = input._scale;
        mAngle = input._angle;
        mElavationAngle = input._elevationAngle;
        _notationScaleFactor = input._notationScaleFactor;
        _baseCamZ = input._baseCamZ;

        // checkHitRouteLineForLabel reads this list directly. Route-aware placement runs only when
        // _isAvoidRoute is true and the list is non-empty.
        _routeLine = routeLine;
        _isAvoidRoute = isAvoidRoute;
        _isHighWay = isHighWay;
        _doResetHaiti = doReset;

        // Emptying the list here starts a new pass. Without it, notations accepted in the previous
        // frame would still block placement.
        mViewNotationsList.clear();
    }

    /**
     * Empties only the accepted list and keeps the matrix, zoom and route state, so a new pass can
     * reuse the view from the last reset.
     */
    public
    void clear () {
        //リストのクリア作業のみ
        mViewNotationsList.clear();
    }

    /**
     * Builds the transform that places a notation at offset (ox, oy) from the circle origin. The
     * steps are: model-view, then translate, rotate about Z, tilt about X, and finally a uniform
     * XY scale. When follow_mapRot is true, the Z angle is icon_rotate minus the map angle and the
     * tilt is the elevation angle. Otherwise only icon_rotate is applied and the tilt is 0.
     */
    public
    void makeArrangeMatrix(GMatrix project_matrix, float ox, float oy, float icon_rotate, boolean follow_mapRot) {
        mModelViewMatrix.cloneTo(project_matrix);

        //移動量調整
        Matrix.translateM(project_matrix.matrix, 0, ox, oy, 0.0f);

        //メインＭＶ行列に回転している共通の回転を行う
        float icon_radian   = 0.0f;
        float tilt_radian   = 0.0f;
        // Example: icon_rotate 30 and mAngle 90 with follow_mapRot give a Z rotation of -60
        // degrees plus a tilt of mElavationAngle degrees.
        if (follow_mapRot) {
            //地図の方向と共に回転させたい場合、[地図の回転方向に対する アイコンの方向 + 地図の回転方向] を設定し、組み合わせる。
            icon_radian   = (float)Math.toRadians(icon_rotate - mAngle);
            tilt_radian   = (float)Math.toRadians(mElavationAngle);
        } else {
            // With follow_mapRot false, tilt_radian stays 0, so the X rotation below is by 0
            // degrees.
            if (icon_rotate != 0.0) {
                icon_radian  = (float)Math.toRadians(icon_rotate);
            }
        }
        //アイコンのローテーションとチルト角合わせ
        Matrix.rotateM(project_matrix.matrix, 0, (float)Math.toDegrees(icon_radian), 0.0f, 0.0f, 1.0f);
        // The order of the two rotateM calls matters: swapping them changes the result whenever
        // both angles are nonzero.
        Matrix.rotateM(project_matrix.matrix, 0, (float)Math.toDegrees(tilt_radian), 1.0f, 0.0f, 0.0f);

        //スケールをかける
        float n_scale = _notationScaleFactor / mZoomlevel;
        // The scale shrinks as zoom grows: a factor of 2 at zoom level 4 gives 0.5. Z keeps scale
        // 1.
        Matrix.scaleM(project_matrix.matrix, 0, n_scale, n_scale, 1.0f);
    }

    /**
     * Projects the matrix origin to device space and builds a paddingw by paddingh rectangle
     * around it, both scaled by _notationScaleFactor. It then shifts the rectangle by (x, y),
     * scaled the same way. Icons pass offset (0, 0); labels pass the makeHaiti offset.
     */
    public
    void makeDeviceRect(GRectD outRect, GMatrix project_matrix, float x, float y, float paddingw, float paddingh) {
        outRect.clear();

        float centerx = 0.0f;
        float centery = 0.0f;
        // The scratch vector is locked so that concurrent calls through either device-rect method
        // do not interleave their writes to it.
        synchronized (_tmp_makeDeviceRect_vec) {
            CoordinateManager.deviceVectorToModelPoint(_tmp_makeDeviceRect_vec, 0.0f, 0.0f, project_matrix, _baseCamZ);
            // Negating z and dividing x and y by it is the perspective divide. For example, x 6
            // and z -2 give a centre x of 3.
            _tmp_makeDeviceRect_vec.z *= -1.0;
            centerx = (float)(_tmp_makeDeviceRect_vec.x / _tmp_makeDeviceRect_vec.z);
            centery = (float)(_tmp_makeDeviceRect_vec.y / _tmp_makeDeviceRect_vec.z);
        }

        // Example: paddingw 40, paddingh 20, factor 1.5 and centre (100, 50) give corners (70, 35)
        // and (130, 65) before translation.
        outRect.set(centerx - (paddingw / 2.0f * _notationScaleFactor),
                    centery - (paddingh / 2.0f * _notationScaleFactor));
        outRect.set(centerx + (paddingw / 2.0f * _notationScaleFactor),
                    centery + (paddingh / 2.0f * _notationScaleFactor));
        // The offset uses the same factor as the padding, not the zoom-dependent scale of
        // makeArrangeMatrix. For example, a makeHaiti x of 66 with factor 1.5 adds 99 to x.
        outRect.translate(x * _notationScaleFactor, y * _notationScaleFactor);
    }

    /**
     * For line labels, projects all four corners of a w by h box through the matrix instead of
     * only the centre, so the matrix's rotation and scale shape the rectangle's extent. Each
     * corner goes through the same perspective divide as in makeDeviceRect, and
     * _notationScaleFactor is not applied here.
     */
    public
    void makeDeviceLineLabelRect(GRectD outRect, float w, float h, GMatrix matrix) {
        outRect.clear();
        synchronized (_tmp_makeDeviceRect_vec) {
            CoordinateManager.deviceVectorToModelPoint(_tmp_makeDeviceRect_vec,  (float)(-w/2.0), (float)(-h/2.0), matrix, _baseCamZ);
            _tmp_makeDeviceRect_vec.z *= -1.0;
            outRect.set(_tmp_makeDeviceRect_vec.x / _tmp_makeDeviceRect_vec.z,
                        _tmp_makeDeviceRect_vec.y / _tmp_makeDeviceRect_vec.z);
            CoordinateManager.deviceVectorToModelPoint(_tmp_makeDeviceRect_vec, (float)(-w/2.0), (float)(h/2.0), matrix, _baseCamZ);
            _tmp_makeDeviceRect_vec.z *= -1.0;
            outRect.set(_tmp_makeDeviceRect_vec.x / _tmp_makeDeviceRect_vec.z,
                        _tmp_makeDeviceRect_vec.y / _tmp_makeDeviceRect_vec.z);
            CoordinateManager.deviceVectorToModelPoint(_tmp_makeDeviceRect_vec, (float)(w/2.0), (float)(h/2.0), matrix, _baseCamZ);
            _tmp_makeDeviceRect_vec.z *= -1.0;
            outRect.set(_tmp_makeDeviceRect_vec.x / _tmp_makeDeviceRect_vec.z,
                        _tmp_makeDeviceRect_vec.y / _tmp_makeDeviceRect_vec.z);
            CoordinateManager.deviceVectorToModelPoint(_tmp_makeDeviceRect_vec, (float)(w/2.0), (float)(-h/2.0), matrix, _baseCamZ);
            _tmp_makeDeviceRect_vec.z *= -1.0;
            outRect.set(_tmp_makeDeviceRect_vec.x / _tmp_makeDeviceRect_vec.z,
                        _tmp_makeDeviceRect_vec.y / _tmp_makeDeviceRect_vec.z);
        }
    }

    /**
     * Returns true as soon as the notation's device rect hits any accepted rect; with an empty
     * list it returns false. Cost grows linearly with the number of notations already accepted.
     */
    public
    boolean isHitCheckDeviceRect(Notation notation) {
        GRectD targetRect = notation.getDeviceRect();

        boolean isRet = false;
        int size = mViewNotationsList.size();
        for (int i=0; i < size; i++) {
            if (targetRect.hitCheck(mViewNotationsList.get(i).getDeviceRect())) {
                isRet = true;
                break;
            }
        }

        return isRet;
    }
    
    private
    void addViewNotations (Notation notation) {
        // Registers the notation as occupying its current device rect for the rest of the pass.
        mViewNotationsList.add(notation);
    }

    /**
     * 種別ごとに配置判定を行い、表示される場合trueを返す。
     */
    public
    boolean checkRearrangeNotation (Notation notation, Circle circle) {
        // Plain icons and line icons share the same check. Any other type returns false and leaves
        // its visibility unchanged.
        boolean isNewlyVisible = false;
	    switch (notation.getType()) {
            case MapObject.TYPE_2D_TEXT:
                isNewlyVisible = checkRearrangeLabel((Label)notation, circle);
                break;
            case MapObject.TYPE_2D_ICON:
                isNewlyVisible = checkRearrangeIcon((Icon)notation, circle);
                break;
            case MapObject.TYPE_2D_ICON_LINE:
                isNewlyVisible = checkRearrangeIcon((Icon)notation, circle);
                break;
            case MapObject.TYPE_2D_TEXT_LINE:
                isNewlyVisible = checkRearrangeRoute((Label)notation, circle);
                break;
            default:
                break;
        }

	    return isNewlyVisible;
    }

    /**
     * Decides a standalone icon's visibility. It is hidden outside its zoom range and always shown
     * when forced. Otherwise it is collision-tested only when its style forbids overlap. Only
     * icons that were tested and accepted enter the accepted list, so icons that allow overlap,
     * and forced icons, never block later notations.
     */
    public
    boolean checkRearrangeIcon (Icon icon, Circle circle) {
        boolean isNewlyVisible = false;
        MarkStyle mStyle = icon.getMarkStyle();

        // overlap is true when the style does not allow overlap, meaning a collision test is
        // required.
        boolean overlap   = (mStyle.getOverlap()  == false);
        // follow_mapRot is the inverse of the style's rotation flag.
        boolean follow_mapRot = !(mStyle.getRotation());

        double nowX     = circle.getOrgX();
        double nowY     = circle.getOrgY();
        double rectCX   = icon.getRect().getCenterX();
        double rectCY   = icon.getRect().getCenterY();

        // Returns before any projection, so the icon's device rect keeps whatever value it had.
        if (!icon.isDrawableZooomlevel(mZoomlevel)) {
            icon.setVisible(false);
            isNewlyVisible = false;
            return isNewlyVisible;
        }
        else if (icon.isForcedShow()) {}

        // Deviceに投影 ここから////////////////////////////////////////////////////////////////////////////////
        float w = icon.getWidth();
        float h = icon.getHeight();
        float margin_w = w + icon.getMarkStyle().getMargin();
        float margin_h = h + icon.getMarkStyle().getMargin();

        //高速共通ルートの場合
        if (_isAvoidRoute && _routeLine.size() > 0) {
            //チルト角に応じてマージンを縮める
            float scale = (float)mElavationAngle/90.0f;
            // Margins shrink linearly with tilt: an elevation of 45 halves them (40 becomes 20),
            // and 90 makes them 0.
            margin_h = margin_h - scale * margin_h;
            margin_w = margin_w - scale * margin_w;
        }

        float rotate    = icon.getDirection();
        _tmp_arrangedMatrix.identity();
        //とりあえずdeviceに配置した時にiconが正しい位置に配置される変換行列を生成
        makeArrangeMatrix(_tmp_arrangedMatrix, (float)(rectCX-nowX), (float)(rectCY-nowY), rotate, follow_mapRot);
        // Icons use offset (0, 0); their position comes entirely from the matrix translation to
        // the rect centre.
        makeDeviceRect(icon.getDeviceRect(), _tmp_arrangedMatrix, 0.0f, 0.0f, margin_w, margin_h);

        // Forced icons skip the test and are not added to the accepted list, so later notations
        // may overlap them.
        if (icon.isForcedShow()) {
            // 強制表示は他のHitを無視して表示する
            icon.setVisible(true);
            isNewlyVisible = true;
        } else {
            // アイコン　ここから//////////////////////////////////////////////////////////////////////////
            boolean canDraw = true;
            if (overlap) {
                canDraw = !(isHitCheckDeviceRect(icon));
            }

            if (canDraw) {
                if (overlap) {
                    addViewNotations(icon);
                }
                icon.setVisible(true);
                isNewlyVisible = true;
            } else {
                icon.setVisible(false);
                isNewlyVisible = false;
            }
        }

        return isNewlyVisible;
    }



    /**
     * Places a point label together with its optional paired icon. The icon is projected and
     * tested first, and with an independent style its failure cancels the label. The label then
     * tries placement codes in order. Unless the icon style is independent, label and icon are
     * shown only together. Any exception hides both and returns false.
     */
    public
    boolean checkRearrangeLabel (Label label, Circle circle) {
        Icon icon = label.getPairIcon();
        try {

            boolean isNewlyVisible = false;
            boolean canDrawLabel = false;
            boolean canDrawIcon = false;

            // Hides both only when neither the label nor its icon is drawable at this zoom. If
            // either one is drawable, placement continues and the label's own zoom range is not
            // checked again.
            if (!(label.isDrawableZooomlevel(mZoomlevel)) && !(icon != null && icon.isDrawableZooomlevel(mZoomlevel))) {
                label.setVisible(false);
                if (icon != null) {
                    icon.setVisible(false);
                }
                isNewlyVisible = false;
            } else {

                TextStyle tStyle = label.getTextStyle();
                GRectD rect = label.getRect();
                MarkStyle mStyle = icon != null ? icon.getMarkStyle() : null;

                //高速共通ルートの場合
                if (_isAvoidRoute && tStyle.getGuide() == 3) {
                    // In route-avoid mode, labels whose style guide value is 3 are not drawn,
                    // though their icon may still be.
                    canDrawLabel = false;
                } else {
                    canDrawLabel = true;
                }
                // canDrawIcon starts as "an icon exists" and is narrowed by the collision test
                // below.
                canDrawIcon = icon != null;

                if (!canDrawLabel && !canDrawIcon) {
                    label.setVisible(false);
                    if (canDrawIcon) {
                        icon.setVisible(false);
                    }
                    isNewlyVisible = false;
                } else {
                    // Deviceに投影 ここから////////////////////////////////////////////////////////////////////////////////
                    double nowX = circle.getOrgX();
                    double nowY = circle.getOrgY();
                    boolean follow_mapRot = !(tStyle.getRotation());
                    double rectCX = rect.getCenterX();
                    double rectCY = rect.getCenterY();
                    float rotate;
                    rotate = label.getDirection();
                    // The label matrix is built once. Every placement code below reuses it and
                    // only changes the offset passed to makeDeviceRect.
                    _tmp_arrangedMatrix.identity();
                    // ラベル用行列を算出
                    makeArrangeMatrix(_tmp_arrangedMatrix, (float)(rectCX-nowX), (float)(rectCY-nowY), rotate, follow_mapRot);
                    // アイコン　ここから//////////////////////////////////////////////////////////////////////////
                    if (canDrawIcon) {
                        boolean iconFollow_mapRot = !(mStyle.getRotation());
                        // アイコン用行列
                        rotate = icon.getDirection();
                        _tmp_arrangedMatrix_icon.identity();
                        // An icon with direction 0 shares the label's transform, including the
                        // label's rotation and follow setting, instead of building its own.
                        if (rotate == 0.0f) {
                            _tmp_arrangedMatrix.cloneTo(_tmp_arrangedMatrix_icon);
                        } else {
                            makeArrangeMatrix(_tmp_arrangedMatrix_icon, (float)(rectCX-nowX), (float)(rectCY-nowY), rotate, iconFollow_mapRot);
                        }
                        float icon_w = icon.getWidth();
                        float icon_h = icon.getHeight();
                        float icon_margin_w = icon_w + icon.getMarkStyle().getMargin();
                        float icon_margin_h = icon_h + icon.getMarkStyle().getMargin();
                        // The icon rect sits at offset (0, 0) on the label rect's centre, so
                        // placement codes move the label around the icon.
                        makeDeviceRect(icon.getDeviceRect(), _tmp_arrangedMatrix_icon, 0.0f, 0.0f, icon_margin_w, icon_margin_h);
                        // The hit test runs before the overrides so that independence can use its
                        // result; overlap and forced show then discard it.
                        boolean iconCanDraw = !(isHitCheckDeviceRect(icon));

                        if (mStyle.getOverlap()) {
                            iconCanDraw = true; //強制的にTrue overlapは無視で作動させる
                        } else if (icon.isForcedShow()) {
                            iconCanDraw = true; //ラベル上のコーディネートでICONが強制表示されてるときは無視する
                        } else if (mStyle.getIndependence() && iconCanDraw == false) {
                            canDrawLabel = false;
                        }
                        canDrawIcon = iconCanDraw;
                    }

                    boolean labelCanDraw = false;

                    // ラベル　ここから////////////////////////////////////////////////////////////////////////////////
                    if (canDrawLabel) {
                        // Holds the last checkHaitiLabel result. Its meaning differs between
                        // branches: in the route branch true means a collision, while in the style
                        // branch true means no collision.
                        boolean needUpdate_haiti = false;
                        // Route-avoid placement: among candidates that do not collide, the first
                        // that crosses no route segment wins; otherwise the one crossing the
                        // fewest segments wins.
                        if (_isAvoidRoute && _routeLine.size() > 0) {
                            List<Integer> codes;
                            //高速共通ルートの場合
                            if (label.getPairIcon() == null) {
                                codes = _naviCenterHaitiCodes;
                            } else {
                                codes = _naviHaitiCodes;
                            }

                            // The label's previous code is tried first, then the remaining
                            // candidates in list order without repeating it. This keeps a label in
                            // the same place from pass to pass while that place stays free.
                            // doReset skips this step.
                            if (!_doResetHaiti && label.getHaitiCode() != null) {
                                _haitiCodesAry.clear();
                                _haitiCodesAry.add(label.getHaitiCode());
                                for (Integer code : codes) {
                                    if (code.intValue() != label.getHaitiCode().intValue()) {
                                        _haitiCodesAry.add(code);
                                    }
                                }
                            } else {
                                _haitiCodesAry.clear();
                                _haitiCodesAry.addAll(codes);
                            }

                            int tmpIndex;
                            int index = -1;
                            // Example: with candidates [3, 5, 7], where 3 collides, 5 crosses 2
                            // segments and 7 crosses 1, code 7 is chosen. If 5 crossed none, it
                            // would be taken at once and 7 never tried. Because the comparison is
                            // strict, a tie keeps the earlier candidate.
                            int hitIndex = Integer.MAX_VALUE;
                            for (int i=0; i < _haitiCodesAry.size(); i++) {
                                tmpIndex = i;
                                Integer code = _haitiCodesAry.get(i);

                                needUpdate_haiti = checkHaitiLabel(label, code, _tmp_outHaiti, _tmp_arrangedMatrix);
                                //他の表示物と重なる配置は除外
                                if (needUpdate_haiti) continue;

                                int ret = checkHitRouteLineForLabel(label, code, circle, _tmp_outHaiti, _tmp_arrangedMatrix);
                                if (ret != 0) {
                                    //当たり判定結果が前回よりも少ない場合
                                    if (ret < hitIndex) {
                                        index = tmpIndex;
                                        hitIndex = ret;
                                    }
                                } else {
                                    //ルートに重ならない配置はそのまま採用
                                    index = tmpIndex;
                                    break;
                                }
                            }
                            // index stays -1 only when every candidate collides with an accepted
                            // notation.
                            if (index < 0) {
                                labelCanDraw = false;
                            } else {
                                Integer code = _haitiCodesAry.get(index);
                                // Re-running the check for the chosen code rebuilds the label's
                                // device rect and _tmp_outHaiti, which the loop left at the last
                                // candidate tried.
                                needUpdate_haiti = checkHaitiLabel(label, code, _tmp_outHaiti, _tmp_arrangedMatrix);

                                //ラベルの更新
                                label.setHaitiCode(code);
                                label._haitiTx = _tmp_outHaiti.x;
                                label._haitiTy = _tmp_outHaiti.y;
                                labelCanDraw = true;
                            }
                        } else {
                            // Style placement: the first candidate code whose rect hits nothing is
                            // taken, and route crossings are not counted. An empty code list
                            // leaves labelCanDraw false.
                            List<Integer> codes = label.getTextStyle().getHaitiCodes();
                            if (!_doResetHaiti && label.getHaitiCode() != null) {
                                _haitiCodesAry.clear();
                                _haitiCodesAry.add(label.getHaitiCode());
                                for (Integer code : codes) {
                                    if (code.intValue() != label.getHaitiCode().intValue()) {
                                        _haitiCodesAry.add(code);
                                    }
                                }
                            } else {
                                _haitiCodesAry.clear();
                                _haitiCodesAry.addAll(codes);
                            }

                            for (int i=0; i < _haitiCodesAry.size(); i++) {
                                Integer code = _haitiCodesAry.get(i);

                                needUpdate_haiti = !checkHaitiLabel(label, code, _tmp_outHaiti, _tmp_arrangedMatrix);
                                labelCanDraw = needUpdate_haiti;
                                if (labelCanDraw) {
                                    label.setHaitiCode(code);
                                    label._haitiTx = _tmp_outHaiti.x;
                                    label._haitiTy = _tmp_outHaiti.y;
                                    break;
                                }
                            }
                        }

                        //最終的な描画判定
                        boolean nextState_canIconDraw = labelCanDraw && canDrawIcon;
                        // With a non-independent icon, one failing side hides both; for example, a
                        // placed label with a colliding icon leaves both hidden. Without an icon,
                        // canDrawIcon is false but the label keeps its own result.
                        if (icon != null && !mStyle.getIndependence()) {
                            labelCanDraw = nextState_canIconDraw;
                            canDrawIcon = nextState_canIconDraw;
                        }

                        label.setVisible(labelCanDraw);
                        // Only visible parts are registered, so hidden ones do not block later
                        // notations.
                        if (labelCanDraw) {
                            addViewNotations(label);
                        }
                        if (icon != null) {
                            icon.setVisible(canDrawIcon);
                            if (canDrawIcon) {
                                addViewNotations(icon);
                            }
                        }
                        isNewlyVisible = labelCanDraw || canDrawIcon;

                    } else {
                        //最終的な描画判定
                        if (icon != null) {
                            // When the label was ruled out earlier, the icon's result alone
                            // decides the return value.
                            icon.setVisible(canDrawIcon);
                            label.setVisible(canDrawLabel);
                        }
                        isNewlyVisible = canDrawLabel || canDrawIcon;
                    }
                }
            }

            return isNewlyVisible;
        } catch (Exception e) {
            // Any exception during the checks hides the label and its icon rather than leaving
            // them partly updated.
            DebugLog.printStackTrace(e);
            label.setVisible(false);
            if (icon != null) {
                icon.setVisible(false);
            }
            return false;
        }
    }

    /**
     * Places a label drawn along a line, plus its optional icon. Unlike point labels, it uses the
     * rect's own rotation with no tilt and no placement codes. Its device rect comes from four
     * projected corners.
     */
    public
    boolean checkRearrangeRoute (Label label, Circle circle) {
        boolean isNewlyVisible = false;
        boolean canDrawLabel;
        boolean canDrawIcon;
        Icon icon = label.getPairIcon();

        //名前のないラベルは除外
        if (label.getName() == null) {
            // Unnamed labels return false without changing their own or their icon's visibility.
            isNewlyVisible = false;
            return isNewlyVisible;
        }

        if ((label.getName() == null || !label.isDrawableZooomlevel(mZoomlevel)) && !(icon != null && icon.isDrawableZooomlevel(mZoomlevel))) {
            label.setVisible(false);
            if (icon != null) {
                icon.setVisible(false);
            }
            isNewlyVisible = false;
        } else {

            GRectD rect = label.getRect();
            double rectCX = rect.getCenterX();
            double rectCY = rect.getCenterY();

            double nowX = circle.getOrgX();
            double nowY = circle.getOrgY();

            TextStyle tStyle = label.getTextStyle();
            MarkStyle mStyle = icon != null ? icon.getMarkStyle() : null;

            //高速共通ルートの場合
            if (_isAvoidRoute && tStyle.getGuide() == 3) {
                canDrawLabel = false;
            } else {
                canDrawLabel = true;
            }
            canDrawIcon = icon != null;

            if (!canDrawLabel && !canDrawIcon) {
                label.setVisible(false);
                if (canDrawIcon) {
                    icon.setVisible(false);
                }
                isNewlyVisible = false;
            } else {

                // ラベル用行列
                _tmp_arrangedMatrix.identity();
                // follow_mapRot is false, so only rect.getRotate() is applied and the elevation
                // tilt is not.
                makeArrangeMatrix(_tmp_arrangedMatrix, (float)(rectCX-nowX), (float)(rectCY-nowY), rect.getRotate(), false);
                // アイコン　ここから//////////////////////////////////////////////////////////////////////////
                if (canDrawIcon) {
                    boolean follow_mapRot = !(mStyle.getRotation());
                    // アイコン用行列
                    float rotate = icon.getDirection();
                    _tmp_arrangedMatrix_icon.identity();
                    if (rotate == 0.0f) {
                        _tmp_arrangedMatrix.cloneTo(_tmp_arrangedMatrix_icon);
                    } else {
                        makeArrangeMatrix(_tmp_arrangedMatrix_icon, (float)(rectCX-nowX), (float)(rectCY-nowY), rotate, follow_mapRot);
                    }
                    float w = icon.getWidth();
                    float h = icon.getHeight();
                    float margin_w = w + icon.getMarkStyle().getMargin();
                    float margin_h = h + icon.getMarkStyle().getMargin();
                    makeDeviceRect(icon.getDeviceRect(), _tmp_arrangedMatrix, 0.0f, 0.0f, margin_w, margin_h);

                    boolean isHit = isHitCheckDeviceRect(icon);
                    // Overlap-allowed and independent icon styles both ignore the hit, so such
                    // icons are always shown here.
                    if (mStyle.getOverlap()) {
                        isHit = false; //強制的にTrue overlapは無視で作動させる
                    } else if (mStyle.getIndependence()) {
                        isHit = false;
                    }
                    canDrawIcon = !isHit;
                }

                // ラベル　ここから////////////////////////////////////////////////////////////////////////////////
                if (canDrawIcon) {
                    // The icon is registered before the label's test, so the label must also avoid
                    // its own icon's rect.
                    addViewNotations(icon);
                }
                if (canDrawLabel) {

                    float w = label.getWidth();
                    float h = label.getHeight();
                    float margin_w = w + label.getTextStyle().getMargin();
                    float margin_h = h + label.getTextStyle().getMargin();
                    // Unlike point labels, the margin box is passed to the four-corner projection
                    // without _notationScaleFactor, so the matrix scale alone sizes it.
                    makeDeviceLineLabelRect(label.getDeviceRect(), margin_w, margin_h, _tmp_arrangedMatrix);

                    boolean isHit = isHitCheckDeviceRect(label);
                    boolean labelCanDraw = !isHit;

                    if (labelCanDraw) {
                        addViewNotations(label);
                    }
                    label.setVisible(labelCanDraw);
                    if (icon != null) {
                        icon.setVisible(canDrawIcon);
                    }
                    isNewlyVisible = labelCanDraw || canDrawIcon;
                } else {
                    //最終的な描画判定
                    if (icon != null) {
                        icon.setVisible(canDrawIcon);
                        label.setVisible(canDrawLabel);
                    }
                    isNewlyVisible = canDrawLabel || canDrawIcon;
                }
            }
        }

        return isNewlyVisible;
    }

    /**
     * Computes the label's offset from the anchor for a code. Corner and side positions sit half
     * the label plus half the paired icon away on each axis, so the label's edge meets the icon's
     * edge. Example: a label rect of 100 by 20 with a 32 by 32 icon gives code 3 (66, 0), code 8
     * (-66, 26) and code 1 (0, -26); without an icon, code 3 gives (50, 0). Codes outside 0 to 8
     * fall back to (0, 0), like code 4.
     */
    private
    void makeHaiti (FloatPoint outXy, Label label, int code) {
	    double w = label.getRect().getWidth();
	    double h = label.getRect().getHeight();

        float icon_w = 0f;
        float icon_h = 0f;
        if (label.getPairIcon() != null) {
            icon_w = label.getPairIcon().getWidth();
            icon_h = label.getPairIcon().getHeight();
        }

        float x;
	    float y;

	    switch(code) {
		    case 4:
			    y = 0;
			    x = 0;
			    break;
		    case 8:
			    y = (float) (h /2 + icon_h /2);
			    x = (float) (-(w /2) - (icon_w /2));
			    break;
		    case 7:
			    y = (float) (h /2 + icon_h /2);
			    x = 0;
			    break;
		    case 6:
			    y = (float) (h /2 + icon_h /2);
			    x = (float) (w /2 + icon_w /2);
			    break;
		    case 5:
			    y = 0;
			    x = (float) (-(w /2) - (icon_w /2) - 0);
			    break;
		    case 3:
			    y = 0;
			    x = (float) (w /2 + icon_w /2 + 0);
			    break;
		    case 2:
			    y = (float) (-(h /2) - icon_h /2);
			    x = (float) (-(w /2) - (icon_w /2));
			    break;
		    case 1:
			    y = (float) (-(h /2) - icon_h /2);
			    x = 0;
			    break;
		    case 0:
			    y = (float) (-(h /2) - icon_h /2);
			    x = (float) (w /2 + icon_w /2);
			    break;
		    default:
			    y = 0;
			    x = 0;
			    break;
	    }

	    outXy.x = x;
	    outXy.y = y;
    }

    /**
     * Returns true when the label, moved by the code's offset and padded by its text margin, hits
     * an accepted notation. It overwrites the label's device rect and tmp_haiti, so after a loop
     * these hold the last code tried.
     */
    private
    boolean checkHaitiLabel (Label label, Integer haitiCode, FloatPoint tmp_haiti, GMatrix arrangedMatrix) {
        //ラベルにハイチの情報で位置あわせを行う行列を適用後、当たり判定を行う。
	    makeHaiti(tmp_haiti, label, haitiCode);
        float w = label.getWidth();
        float h = label.getHeight();
        float margin_w = w + label.getTextStyle().getMargin();
        float margin_h = h + label.getTextStyle().getMargin();
        makeDeviceRect(label.getDeviceRect(), arrangedMatrix, tmp_haiti.x, tmp_haiti.y, margin_w, margin_h);
        return isHitCheckDeviceRect(label);
    }

    /**
     * Counts how many route segments the candidate rect crosses, where 0 means none. Only segments
     * within three of the label's previous route hit index are examined, clamped to the valid
     * segment range.
     */
    private
    int checkHitRouteLineForLabel (Label label, Integer code, Circle circle,
                                   FloatPoint tmp_haiti, GMatrix arrangedMatrix) {

	    // Example: a route of 10 points with hit index 1 checks segments 0 to 4, and hit index 8
	    // checks 5 to 8, with segment 8 ending at the last point. A one-point route gives max -1
	    // and a count of 0.
	    int min_index = label.getRouteHitIndex() - 3;
        min_index = min_index < 0 ? 0 : min_index;
	    int max_index = label.getRouteHitIndex() + 3;
	    int max = _routeLine.size() - 2;
        max_index = max_index > max ? max : max_index;

        makeHaiti(tmp_haiti, label, code);
	    // Builds the same rect that checkHaitiLabel builds for this code.
	    GRectD rect = label.getDeviceRect();
	    rect.clear();
		float w = label.getWidth();
		float h = label.getHeight();
		float margin_w = w + label.getTextStyle().getMargin();
		float margin_h = h + label.getTextStyle().getMargin();
		makeDeviceRect(rect, arrangedMatrix, tmp_haiti.x, tmp_haiti.y, margin_w, margin_h);
	    
	    // Route points are divided by the divisor for the current scale step before being made
	    // relative to the circle origin. For example, mScale 2 divides by 4 and mScale 3 by 16.
	    double scale = scalefactorArray[mScale];
        int hit_route_count = 0;
	    for(int i=min_index;i<=max_index;i++) {
		    DoublePoint p1 = _routeLine.get(i);
		    DoublePoint p2 = _routeLine.get(i + 1);
		    double p1x = p1.x / scale - circle.getOrgX();
		    double p1y = p1.y / scale - circle.getOrgY();

		    double p2x = p2.x / scale - circle.getOrgX();
		    double p2y = p2.y / scale - circle.getOrgY();

		    double fixed_p1x = p1x;
		    double fixed_p1y = p1y;
		    double fixed_p2x = p2x;
		    double fixed_p2y = p2y;

            // Each endpoint is projected with the plain model-view matrix, not the label's, then
            // perspective-divided. A z of 0 keeps the undivided values.
            CoordinateManager.deviceVectorToModelPoint(_tmp_device_vec2, (float)p1x, (float)p1y, mModelViewMatrix, _baseCamZ);
		    fixed_p1x = _tmp_device_vec2.x;
		    fixed_p1y = _tmp_device_vec2.y;
		    if (_tmp_device_vec2.z != 0.0) {
                fixed_p1x = fixed_p1x / -_tmp_device_vec2.z;
                fixed_p1y = fixed_p1y / -_tmp_device_vec2.z;
		    }

		    CoordinateManager.deviceVectorToModelPoint(_tmp_device_vec2, (float)p2x, (float)p2y, mModelViewMatrix, _baseCamZ);
		    fixed_p2x = _tmp_device_vec2.x;
		    fixed_p2y = _tmp_device_vec2.y;
		    if (_tmp_device_vec2.z != 0.0) {
                fixed_p2x = fixed_p2x / -_tmp_device_vec2.z;
                fixed_p2y = fixed_p2y / -_tmp_device_vec2.z;
		    }

            // Only a positive getHitLine result counts as a crossing.
            double hit_dis = rect.getHitLine(fixed_p1x, fixed_p1y, fixed_p2x, fixed_p2y);
            if (hit_dis > 0) {
                hit_route_count++;
            }
	    }

	    return hit_route_count;
    }


}
