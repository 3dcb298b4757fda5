/*
 * Callback for renderer time updates and for reporting load errors by message id.
 */
package jp.co.weltalin.android.maps;

	/**
	 * @brief レンダラ時刻更新用リスナー
	 */
	public interface OnUpdateTimeListener {
		short onUpdateTime(short time);
		void loadError(int messageId);
	}
