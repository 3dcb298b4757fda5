/*
 * Holds a snapshot of one MotionEvent: the first two pointer positions, the pointer count and the
 * event time, plus a pointer span that is computed lazily and cached. init fills it from an event
 * and clears the cache. cloneFrom copies another snapshot, including its cached span. The getters
 * derive bounds, angle, span and midpoint from the two stored points.
 */
package jp.co.weltalin.android.maps.illustmap.mapcontroller;

import android.view.MotionEvent;

public class MultiTouch
{
	/**
	 * init always resets the type to EVENT_ELSE; only setEventType changes it afterwards.
	 */
	public static final int EVENT_ELSE = 0x00;
	public static final int EVENT_PINCH = 0x01;
	public static final int EVENT_2F_MOVE = 0x02;
	public static final int EVENT_ROTATE = 0x03;

	private int m_event_type = 0x00;
	private float m_p1_x = 0.0f;
	private float m_p1_y = 0.0f;
	private float m_p2_x = 0.0f;
	private float m_p2_y = 0.0f;
	private int m_pointer_count = 0;
	private long m_eventTime = 0;
	/**
	 * Stays true until init or cloneFrom runs.
	 */
	private boolean m_is_null = true;
	/**
	 * A value of -1 means not yet computed; every computed value is 0 or more.
	 */
	private float m_distance = -1.0f;

	public void init(MotionEvent evt)
	{
		m_is_null = false;
		m_distance = -1.0f; // getDistance()で遅延計算する

		m_pointer_count = evt.getPointerCount();
		m_eventTime = evt.getEventTime();

		m_p1_x = evt.getX(0);
		m_p1_y = evt.getY(0);

		if (m_pointer_count >= 2) {
			m_p2_x = evt.getX(1);
			m_p2_y = evt.getY(1);
		} else {
			// With one pointer the second point is (0, 0), so getCenterX/Y returns half of point
			// 1. For example, a finger at (200, 100) gives (100, 50).
			m_p2_x = 0.0f;
			m_p2_y = 0.0f;
		}

		m_event_type = EVENT_ELSE;
	}

	public void cloneFrom(MultiTouch src)
	{
		m_is_null = false;
		m_p1_x = src.m_p1_x;
		m_p1_y = src.m_p1_y;

		m_p2_x = src.m_p2_x;
		m_p2_y = src.m_p2_y;

		m_pointer_count = src.m_pointer_count;

		m_eventTime = src.m_eventTime;

		m_distance = src.m_distance;

		m_event_type = src.m_event_type;
	}

	public void setEventType(int val)
	{
		m_event_type = val;
	}

	public int getEventType()
	{
		return m_event_type;
	}

	public long getEventTime()
	{
		return m_eventTime;
	}

	public boolean isNull()
	{
		return m_is_null;
	}

	public float getPointX1()
	{
		return m_p1_x;
	}

	public float getPointY1()
	{
		return m_p1_y;
	}

	public float getPointX2()
	{
		return m_p2_x;
	}

	public float getPointY2()
	{
		return m_p2_y;
	}

	public float getPointX_max()
	{
		// With a single pointer the zeroed second point is ignored.
		return (m_pointer_count == 1) ? m_p1_x : ((m_p1_x > m_p2_x) ? m_p1_x : m_p2_x);
	};

	public float getPointX_min()
	{
		return (m_pointer_count == 1) ? m_p1_x : ((m_p1_x < m_p2_x) ? m_p1_x : m_p2_x);
	};

	public float getPointY_max()
	{
		return (m_pointer_count == 1) ? m_p1_y : ((m_p1_y > m_p2_y) ? m_p1_y : m_p2_y);
	};

	public float getPointY_min()
	{
		return (m_pointer_count == 1) ? m_p1_y : ((m_p1_y < m_p2_y) ? m_p1_y : m_p2_y);
	};

	public int getPointerCount()
	{
		return m_pointer_count;
	}

	public double getAngleDegree()
	{
		double ret = 0.0;
		if (this.getPointerCount() > 1) {
			double diff_x = this.getPointX2() - this.getPointX1();
			double diff_y = this.getPointY2() - this.getPointY1();
			// Negating y gives positive angles counterclockwise on screen, where y grows downward.
			// A second point straight right gives 0; straight up (dy = -100) gives 90.
			ret = Math.toDegrees(-Math.atan2(diff_y, diff_x));
		}
		return ret;
	}

	public float getDistance()
	{
		if (m_distance >= 0.0f) {
			// レイジーに計算
			return m_distance;
		}

		// Fewer than two pointers caches 0. Otherwise, points (0, 0) and (30, 40) give 50, which
		// later calls return without recomputing.
		if (m_pointer_count < 2) {
			// ポインタカウントが2未満の場合は例外処理
			m_distance = 0.0f;
		} else {
			float px1 = this.getPointX1();
			float py1 = this.getPointY1();
			float px2 = this.getPointX2();
			float py2 = this.getPointY2();
			float distance = (float) Math.sqrt(((px1 - px2) * (px1 - px2)) + ((py1 - py2) * (py1 - py2)));
			m_distance = distance;
		}

		return m_distance;
	}

	public double getCenterX()
	{
		return (this.getPointX1() + this.getPointX2()) / 2.0f;
	}

	public double getCenterY()
	{
		return (this.getPointY1() + this.getPointY2()) / 2.0f;
	}
}
