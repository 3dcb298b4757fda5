/*
 * Holds the start and end of business hours as Calendar objects. Because those fields are
 * transient, they are serialized as millisecond values.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;

/**
 * 営業時間
 *
 */
public class BizHours implements Serializable {

	/** 開始時刻 */
	private transient Calendar startCalendar;
	/**
	 * This is filled in only by writeObject, so outside serialization it may not match
	 * startCalendar.
	 */
	private long startTimeMills;
	/** 終了時刻 */
	private transient Calendar endCalendar;
	private long endTimeMills;

	/**
	 * 開始時刻を設定する.
	 *
	 * @param bizHourStartCalendar 開始時刻
	 */
	public void setStartCalendar(Calendar bizHourStartCalendar) {
		// The reference given is stored, so later changes to that Calendar show up here.
		startCalendar = bizHourStartCalendar;
	}

	/**
	 * 開始時刻を取得する.
	 *
	 * @return 開始時刻
	 */
	public Calendar getStartCalendar() {
		return startCalendar;
	}

	/**
	 * 終了時刻を設定する.
	 *
	 * @param bizHourEndCalendar 終了時刻
	 */
	public void setEndCalendar(Calendar bizHourEndCalendar) {
		this.endCalendar = bizHourEndCalendar;
	}

	/**
	 * 終了時刻を取得する.
	 *
	 * @return 終了時刻
	 */
	public Calendar getEndCalendar() {
		return endCalendar;
	}
	
	/**
	 * オブジェクトを書き込みストリームに出力する.
	 * Calendarフィールドはミリ秒値に変換して出力する。
	 *
	 * @param s ストリーム
	 * @throws IOException 例外
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		// Both calendars must be set before serializing; a null one throws NullPointerException
		// here.
		this.startTimeMills = startCalendar.getTimeInMillis();
		this.endTimeMills = endCalendar.getTimeInMillis();

		s.defaultWriteObject();
	}
	
	/**
	 * ストリームからオブジェクトを読み込み、ミリ秒値からCalendarを復元する.
	 */
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		
		// The calendars are rebuilt with Calendar.getInstance(), so they take the reading device's
		// default time zone and locale while keeping the same instant.
		startCalendar = Calendar.getInstance();
		startCalendar.setTimeInMillis(startTimeMills);
		endCalendar = Calendar.getInstance();
		endCalendar.setTimeInMillis(endTimeMills);
	}
}
