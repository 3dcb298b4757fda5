/*
 * Draws a vertical bar lineOffset pixels from the left edge and lineWidth wide, behind this
 * RelativeLayout's children. The top and bottom halves each have their own colour and solid or
 * dashed style, and tagged arrow styles are drawn over the bar. The constructors run
 * initAttributes, which reads the offset and width from XML, applies density-based defaults and
 * preview or runtime colours, and then builds the two default arrow styles. onDraw draws the bar
 * as one full-height dashed line when both halves are dashed, otherwise half by half. It then asks
 * each enabled ArrowLineStyle to draw itself. The setters only store values and never invalidate,
 * so changes appear at the next redraw.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.AppLog;

public class RouteTrafficRelativeLayout extends RelativeLayout {

	public static final String TAG = RouteTrafficRelativeLayout.class.getSimpleName();

	/**
	 * Keys for the two arrow styles read from XML. Calling putArrowStyle with one of these tags
	 * replaces that style.
	 */
	public static String DEFAULT_ARROW_TAG_1 = "tag_default_arrow1";
	public static String DEFAULT_ARROW_TAG_2 = "tag_default_arrow2";

	private int colorTop;
	private int colorBottom;

	private boolean isDashTop, isDashBottom;
	private float lineWidth;
	private int barStyle; // TOP~BOTTOM

	/**
	 * When false, onDraw only runs clearBackground and draws neither the bar nor any arrows.
	 */
	private boolean isDrawEnabled;
	/**
	 * Left x of the bar in pixels. lineWidth extends it to the right.
	 */
	private float lineOffset;
	private float dashLength;

	private HashMap<String, ArrowLineStyle> arrowStyles;


	/**
	 * 通常のコンストラクタ。 初期化を行う。
	 * 
	 * @param context
	 */
	public RouteTrafficRelativeLayout(final Context context) {
		super(context);
		initAttributes(null, 0);
	}

	/**
	 * XMLから呼ばれた際に呼び出される。 初期化を行う。
	 * 
	 * @param context
	 * @param attrs
	 */
	public RouteTrafficRelativeLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs, 0);
	}

	/**
	 * スタイルを指定して初期化を行う。
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 *            スタイル。0の場合は指定されない。
	 */
	public RouteTrafficRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs, defStyle);
	}

	private void initAttributes(final AttributeSet attrs, final int defStyle) {
		Context context = getContext();
		// A ViewGroup skips onDraw by default. Without this call, neither the bar nor the arrows
		// would be drawn.
		setWillNotDraw(false);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		if (attrs != null) {
			TypedArray arr;
			if (defStyle != 0) {
				arr = context.obtainStyledAttributes(attrs, R.styleable.RouteTrafficView, defStyle, 0);
			} else {
				arr = context.obtainStyledAttributes(attrs, R.styleable.RouteTrafficView);
			}
			// Indices 0 and 1 of the RouteTrafficView styleable give offset and width. A value of
			// 0 means unset and takes the default below.
			lineOffset = arr.getDimension(0, 0);
			lineWidth = arr.getDimension(1, 0);
			arr.recycle();
		}

		float dpt = context.getResources().getDisplayMetrics().density;

		// set defaults
		if (0 == lineOffset) {
			// Defaults scale with density. At density 2.0 the offset is 108 px, the width 12 px
			// and each dash and gap 12 px.
			lineOffset = dpt * 54;
		}
		if (0 == lineWidth) {
			lineWidth = dpt * 6;
		}
		dashLength = dpt * 6;

		barStyle = 3; // top-bottom

		// The layout preview shows a grey dashed bar, and the running app shows solid white
		// halves.
		if (isInEditMode()) {
			setIsDashOnly(true);
			setColorTop(Color.parseColor("#8F8F8F"));
			setColorBottom(Color.parseColor("#8F8F8F"));
		} else {
			setIsDashOnly(false);
			setColorTop(Color.WHITE);
			setColorBottom(Color.WHITE);
		}

		// 矢印のセットアップ
		initArrows(context, attrs, defStyle);

		// 描画を行う
		isDrawEnabled = true;
	}

	/**
	 * attrs may be null when the one-argument constructor is used. Every attribute then takes its
	 * default, so both arrow styles stay hidden.
	 */
	private void initArrows(Context context, AttributeSet attrs, int defStyle) {
		TypedArray arr;
		if (defStyle != 0) {
			arr = context.obtainStyledAttributes(attrs, R.styleable.ArrowLineDrawer, defStyle, 0);
		} else {
			arr = context.obtainStyledAttributes(attrs, R.styleable.ArrowLineDrawer);
		}

		// Replaces the map entirely, so it runs only during construction, before any caller can
		// add styles.
		this.arrowStyles = new HashMap<String, ArrowLineStyle>();

		ArrowLineStyle style = parseTopArrowStyle(context, arr);
		if (isInEditMode()) {
			style.setDashed(true);
		}
		putArrowStyle(DEFAULT_ARROW_TAG_1, style);

		ArrowLineStyle style2 = parseBottomArrowStyle(context, arr);
		if (isInEditMode()) {
			style2.setDashed(true);
		}
		putArrowStyle(DEFAULT_ARROW_TAG_2, style2);
		// Recycled only after both parses, because each parse reads from the same TypedArray.
		arr.recycle();
	}

	public void setColorTop(int colorTop) {
		this.colorTop = colorTop;
	}

	public void setColorBottom(int colorBottom) {
		this.colorBottom = colorBottom;
	}

	/**
	 * 上と下の両方の線同じ色を設定する。
	 * 
	 * @param color
	 */
	public void setColorBoth(int color) {
		setColorTop(color);
		setColorBottom(color);
	}

	public void setIsDashTop(boolean isDashTop) {
		this.isDashTop = isDashTop;
	}

	public void setIsDashBottom(boolean isDashBottom) {
		this.isDashBottom = isDashBottom;
	}

	/**
	 * onDraw takes the full-height dashed path only when both flags are true.
	 */
	public void setIsDashOnly(boolean dash) {
		setIsDashTop(dash);
		setIsDashBottom(dash);
	}

	/**
	 * バーのスタイルを指定する。
	 * 
	 * @param style
	 */
	public void setBarStyle(int style) {
		this.barStyle = style;
	}

	public void setIsDraw(boolean b) {
		this.isDrawEnabled = b;
	}

	private boolean isDashed() {
		return isDashTop && isDashBottom;
	}

	/**
	 * Stamps the style with the given tag, replacing any earlier tag on that object. A duplicate
	 * tag replaces the previous style, and a null style throws NullPointerException.
	 */
	public void putArrowStyle(String tag, ArrowLineStyle style) {
		if (arrowStyles == null) {
			arrowStyles = new HashMap<String, ArrowLineStyle>();
		}
		style.tag = tag;
		arrowStyles.put(tag, style);
	}

	/**
	 * Returns null for an unknown tag.
	 */
	public ArrowLineStyle getArrowStyle(String tag) {
		return (arrowStyles != null && arrowStyles.containsKey(tag)) ? arrowStyles.get(tag) : null;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		clearBackground(canvas);
		if (isDrawEnabled) {
			// draw the line.
			if (isDashed()) {
				drawDashedLine(3, canvas, this.colorTop);
			} else {
				drawBar(1, canvas, this.colorTop);
				drawBar(2, canvas, this.colorBottom);
			}

			if (arrowStyles != null) {
				// HashMap order is unspecified, so when arrows overlap, which one ends up on top
				// can vary.
				for (Map.Entry<String, ArrowLineStyle> entry : arrowStyles.entrySet()) {
					ArrowLineStyle style = entry.getValue();
					if (style.isDrawEnabled) {
						style.drawArrow(this, canvas);
					}
				}
			}
		}
	}

	/**
	 * Position 1 is the top half, 2 is the bottom half and 3 is the full height. The bottom half
	 * follows isDashBottom, the others isDashTop, to choose between dashed and solid.
	 */
	private void drawBar(int position, final Canvas canvas, int color) {
		if (2 == position ? isDashBottom : isDashTop) {
			drawDashedLine(position, canvas, color);
		} else {
			drawSolidRect(position, canvas, color);
		}
	}

	private void drawDashedLine(int position, final Canvas canvas, int color) {
		// draw the dashed line.
		float height = getMeasuredHeight();
		DashPathEffect dash = new DashPathEffect(new float[] { dashLength, dashLength }, 0);
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setPathEffect(dash);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineWidth);

		// Centres the stroke on the solid bar's span. For example, offset 108 and width 12 give x
		// = 114, covering 108 to 120.
		float x = lineOffset + lineWidth / 2;
		float startY = 0;
		// Position 1 covers 0 to height/2, position 2 covers height/2 to height, and position 3
		// covers the full height. With a height of 200, position 2 runs from 100 to 200.
		if (2 == position) {
			startY = height / 2;
		}
		float stopY = height;
		if (1 == position) {
			stopY = height / 2;
		}

		// Lays a white rectangle under the dashes so the gaps show white rather than what lies
		// beneath.
		drawSolidRect(position, canvas, Color.WHITE);

		canvas.drawLine(x, startY, x, stopY, paint);
		AppLog.log(TAG, "height: " + height + " startX: " + x + " startY: " + startY + " stopX: " + x + " stopY: " + stopY);
	}

	private void drawSolidRect(int position, final Canvas canvas, int color) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		float height = getMeasuredHeight();
		float left = lineOffset;
		float right = lineOffset + lineWidth;
		// Uses the same halves as the dashed line, filling offset to offset plus width
		// horizontally.
		float top = (2 == position) ? height / 2 : 0;
		float bottom = (1 == position) ? height / 2 : height;
		canvas.drawRect(left, top, right, bottom, paint);
		AppLog.log(TAG, "height: " + height + " left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);
	}

	private void clearBackground(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.TRANSPARENT);
		float height = getMeasuredHeight();
		canvas.drawRect(0, 0, this.getMeasuredWidth(), height, paint);
	}

	/**
	 * Top arrow attributes come from ArrowLineDrawer indices 1 to 7. Defaults are black,
	 * arrowheads at both ends, 6 dp width, and hidden unless index 7 is true.
	 */
	private ArrowLineStyle parseTopArrowStyle(Context context, TypedArray arr) {
		// top
		ArrowLineStyle style = new ArrowLineStyle();
		style.color = arr.getColor(6, Color.BLACK);
		style.arrowWidth = arr.getDimension(4, 0);
		style.arrowHeight = arr.getDimension(5, 0);
		style.hasStartArrow = arr.getBoolean(2, true);
		style.hasEndArrow = arr.getBoolean(3, true);
		style.lineWidth = arr.getDimension(1, 0);
		if (0 == style.lineWidth) {
			style.lineWidth = context.getResources().getDisplayMetrics().density * 6;
		}
		style.isDrawEnabled = arr.getBoolean(7, false);

		return style;
	}

	/**
	 * Mirrors the top arrow using indices 9 to 15, with default colour #cccccc and hidden unless
	 * index 15 is true.
	 */
	private ArrowLineStyle parseBottomArrowStyle(Context context, TypedArray arr) {
		// bottom
		ArrowLineStyle style = new ArrowLineStyle();
		style.color = arr.getColor(14, Color.parseColor("#cccccc"));
		style.arrowWidth = arr.getDimension(12, 0);
		style.arrowHeight = arr.getDimension(13, 0);
		style.hasStartArrow = arr.getBoolean(10, true);
		style.hasEndArrow = arr.getBoolean(11, true);
		style.lineWidth = arr.getDimension(9, 0);
		if (0 == style.lineWidth) {
			style.lineWidth = context.getResources().getDisplayMetrics().density * 6;
		}
		style.isDrawEnabled = arr.getBoolean(15, false);
		return style;
	}
}
