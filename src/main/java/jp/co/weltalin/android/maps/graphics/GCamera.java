package jp.co.weltalin.android.maps.graphics;

/**
 * @brief カメラ機能を提供するクラス
 */
public class GCamera {
	protected GQuaternion mEyePosition = new GQuaternion(); //視点の現在地
	protected GQuaternion mUpDirection = new GQuaternion(); //視点の傾き(角度？)
	protected GQuaternion mCenterPosition = new GQuaternion(); // 注視点の現在地
	private GQuaternion mWorkQuaternion = new GQuaternion();

	public GCamera() {
	};

	public String toString() {
		return String.format("center:%f,%f,", mCenterPosition.x, mCenterPosition.y);
	}

	/**
	 * @~ja
	 * @brief 視点の位置を取得する.
	 * @return 視点
	 * @~
	 * @~en
	 * @brief Obtain position of viewpoint.
	 * @return viewpoint
	 */
	public GQuaternion getEyePosition() {
		return mEyePosition;
	}

	/**
	 * @~ja
	 * @brief カメラを回転させる.
	 * @param screen_x スクリーンの(中心からの)x座標
	 * @param screen_y スクリーンの(中心からの)y座標
	 * @param angle 回転角度
	 * @~
	 * @~en
	 * @brief Camera is rotated.
	 * @param screen_x Coordinate of screen `(from center`)
	 * @param screen_y Coordinate of screen `(from center	`)
	 * @param angle Angle of rotation
	 */
	public void rotate(float screen_x, float screen_y, float screen_z, float angle) {

		// Eye, up and center all rotate about the coordinate origin, not about the center point.
		QuaternionRotation(angle, screen_x, screen_y, screen_z, mEyePosition);
		QuaternionRotation(angle, screen_x, screen_y, screen_z, mUpDirection);
		QuaternionRotation(angle, screen_x, screen_y, screen_z, mCenterPosition);
	}

	public void rotate(float screen_x, float screen_y, float screen_z, float angle, GQuaternion focus) {

		mEyePosition.x -= focus.x;
		mEyePosition.y -= focus.y;
		mEyePosition.z -= focus.z;
		QuaternionRotation(angle, screen_x, screen_y, screen_z, mEyePosition);
		mEyePosition.x += focus.x;
		mEyePosition.y += focus.y;
		mEyePosition.z += focus.z;
		QuaternionRotation(angle, screen_x, screen_y, screen_z, mUpDirection);
	}

	/**
	 * @~ja
	 * @brief カメラの回転(quertanion).
	 * @param angle 回転角度
	 * @param screen_x スクリーンの(中心からの)x座標
	 * @param screen_y スクリーンの(中心からの)y座標
	 * @param screen_z スクリーンの(中心からの)z座標
	 * @param upper 回転ベクトル
	 * @return 回転ベクトル
	 * @~
	 * @~en
	 * @brief Rotation of camera (quertanion)
	 * @param angle Angle of rotation
	 * @param screen_x Coordinate of screen `(from center`)
	 * @param screen_y Coordinate of screen `(from center`)
	 * @param screen_z Coordinate of screen `(from center`)
	 * @param upper Vector of rotation
	 * @return Vector of rotation
	 */
	public GQuaternion QuaternionRotation(float angle, float screen_x, float screen_y, float screen_z, GQuaternion upper, GQuaternion result) {

		// Builds the conjugate half-angle quaternion (-axis·sin(θ/2), cos(θ/2)). angle is in
		// radians because it goes straight to Math.sin; angle π gives w = 0. The axis must be unit
		// length, or the result is scaled as well as rotated.
		mWorkQuaternion.x = (float) (-screen_x * Math.sin(angle / 2.f));
		mWorkQuaternion.y = (float) (-screen_y * Math.sin(angle / 2.f));
		mWorkQuaternion.z = (float) (-screen_z * Math.sin(angle / 2.f));
		mWorkQuaternion.w = (float) Math.cos(angle / 2.f);
		GQuaternion.mult(upper, mWorkQuaternion, result);

		mWorkQuaternion.x = (float) (screen_x * Math.sin(angle / 2.f));
		mWorkQuaternion.y = (float) (screen_y * Math.sin(angle / 2.f));
		mWorkQuaternion.z = (float) (screen_z * Math.sin(angle / 2.f));
		mWorkQuaternion.w = (float) Math.cos(angle / 2.f);
		GQuaternion.mult(mWorkQuaternion, result, result);
		return result;
	}

	/**
	 * The rotation is applied in place. upper is multiplied by the conjugate, then the rotation
	 * quaternion is multiplied on the left, giving q·upper·q̄ when mult(a, b, out) stores a·b.
	 */
	public GQuaternion QuaternionRotation(float angle, float screen_x, float screen_y, float screen_z, GQuaternion upper) {

		// Reuses mWorkQuaternion rather than allocating a quaternion per call.
		mWorkQuaternion.x = (float) (-screen_x * Math.sin(angle / 2.f));
		mWorkQuaternion.y = (float) (-screen_y * Math.sin(angle / 2.f));
		mWorkQuaternion.z = (float) (-screen_z * Math.sin(angle / 2.f));
		mWorkQuaternion.w = (float) Math.cos(angle / 2.f);
		GQuaternion.mult(upper, mWorkQuaternion, upper);

		mWorkQuaternion.x = (float) (screen_x * Math.sin(angle / 2.f));
		mWorkQuaternion.y = (float) (screen_y * Math.sin(angle / 2.f));
		mWorkQuaternion.z = (float) (screen_z * Math.sin(angle / 2.f));
		mWorkQuaternion.w = (float) Math.cos(angle / 2.f);
		GQuaternion.mult(mWorkQuaternion, upper, upper);
		return upper;
	}

	/**
	 * @~ja
	 * @brief カメラを平行移動.
	 * @param map_x マップ座標x
	 * @param map_y マップ座標y
	 * @param map_z マップ座標z
	 * @~
	 * @~en
	 * @brief Camera is moved parallel.
	 * @param map_x Map's coordinate of x
	 * @param map_y Map's coordinate of y
	 * @param map_z Map's coordinate of z
	 */
	public void translate(float map_x, float map_y, float map_z) {
		// Eye and center shift together, so the view direction is unchanged. The up direction is
		// not moved.
		mEyePosition.x += map_x;
		mEyePosition.y += map_y;
		mEyePosition.z += map_z;
		mCenterPosition.x += map_x;
		mCenterPosition.y += map_y;
		mCenterPosition.z += map_z;
	}

	public void calcCameraPositionToLookAtDir(GVector3D look_vec) {
		// The vector points from center to eye, the reverse of the viewing direction, and is not
		// normalized.
		look_vec.x = mEyePosition.x - mCenterPosition.x;
		look_vec.y = mEyePosition.y - mCenterPosition.y;
		look_vec.z = mEyePosition.z - mCenterPosition.z;
	}

	/**
	 * @~ja
	 * @brief カメラの設定
	 * @param matrix カメラの設定に必要なmatrix
	 * @~
	 * @~en
	 * @brief Camera is set.
	 * @param matrix Matrix necessary for the setting of camera
	 */
	public void setLook(GMatrix matrix) {
		matrix.setLook(mEyePosition.x, mEyePosition.y, mEyePosition.z, mCenterPosition.x, mCenterPosition.y, mCenterPosition.z, mUpDirection.x, mUpDirection.y, mUpDirection.z);
	}

	/**
	 * @~ja
	 * @brief カメラの視界を設定.
	 * @param location_x カメラの位置x
	 * @param location_y カメラの位置y
	 * @param location_z カメラの位置z
	 * @param lookAtpoint_x カメラの注視点x
	 * @param lookAtpoint_y カメラの注視点y
	 * @param lookAtpoint_z カメラの注視点z
	 * @param up カメラのアップ
	 * @param up2 カメラのアップ
	 * @param up3 カメラのアップ
	 * @~
	 * @~en
	 * @brief Camera's sight is set.
	 * @param location_x Camera's position of x
	 * @param location_y Camera's position of y
	 * @param location_z Camera's position of z
	 * @param lookAtpoint_x Camera's note point of x
	 * @param lookAtpoint_y Camera's note point of y
	 * @param lookAtpoint_z Camera's note point of z
	 * @param up Camera's up
	 * @param up2 Camera's up
	 * @param up3 Camera's up
	 */
	public void set(float location_x, float location_y, float location_z, float lookAtpoint_x, float lookAtpoint_y, float lookAtpoint_z, float up, float up2, float up3) {
		mEyePosition.set(location_x, location_y, location_z);
		mCenterPosition.set(lookAtpoint_x, lookAtpoint_y, lookAtpoint_z);
		mUpDirection.set(up, up2, up3);
	}

}
