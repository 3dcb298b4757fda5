/*
 * Models one navigation notification as a type plus an optional detail string. Two package-visible
 * flags, notified and dropped, are carried alongside and play no part in equality or in the string
 * form.
 */
package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

/**
 * ナビゲーション通知イベント
 */
public class NaviEvent {
	/**
	 * 種別。すべての種別は{@link YNNaviWrapperEventType}に一覧されています。
	 */
	public final YNNaviWrapperEventType type;

	/** 詳細文字列 */
	public final String detail;

	/** 通知済み */
	boolean notified = false;

	/** 不要になった */
	boolean dropped = false;

	public NaviEvent(final YNNaviWrapperEventType type) {
		this.type = type;
		detail = null;
	}

	public NaviEvent(final YNNaviWrapperEventType type, final String detail) {
		this.type = type;
		this.detail = detail;
	}

	@Override
	public boolean equals(final Object another) {
		if (another == null) return false;
		if (!(another instanceof NaviEvent)) return false;
		final NaviEvent event = (NaviEvent) another;
		// Types compare by reference, and details must both be null or be equal strings.
		if (type != event.type) return false;
		if (detail == null && event.detail != null) return false;
		if (detail != null && event.detail == null) return false;
		return detail == null || detail.equals(event.detail);
	}

	@Override
	public String toString() {
		// Gives "TYPE:detail", or only the type's string when detail is null.
		return (detail != null ? type.toString() + ":" + detail : type.toString());
	}
}
