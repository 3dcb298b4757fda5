/*
 * Shows a message in an inflated layout and paints a black triangle bitmap as the background of
 * that layout's anchor view. The int overload resolves a string resource and delegates to the
 * String overload. Each showToast cancels everything pending on the shared handler before posting,
 * so only the latest call's duration is in effect. The handler is created on the first showToast
 * and binds to that thread's Looper, so the first call must come from a thread that has one.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.R;

public class YahooKeepEditToastView extends RelativeLayout {
	private TextView messageView;
	private View anchorView;
	private Paint trianglePaint;
	private Path trianglePath;
	private Handler hideHandler;

	public YahooKeepEditToastView(Context context) {
		super(context);
		initView(context);
	}

	public YahooKeepEditToastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public YahooKeepEditToastView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}


	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root drops the XML root's layout attributes, and addView without
		// params applies this layout's default parameters.
		View v = inflater.inflate(R.layout.yahoo_keep_edit_toast, null);
		messageView = (TextView)v.findViewById(R.id.message_text_view);
		anchorView = (View)v.findViewById(R.id.anchor_view);
		addView(v);
	}
	/**
	 * トーストを表示する。
	 * @param messageId 表示する文字列のリソースid
	 * @param duration 表示時間
	 */
	public void showToast(int messageId, long duration){
		showToast(getContext().getString(messageId), duration);
	}

	/**
	 * トーストを表示する。
	 * @param message 表示する文字列
	 * @param duration 表示時間
	 */
	public void showToast(String message, long duration) {
		messageView.setText(message);
		setVisibility(View.VISIBLE);
		if (hideHandler == null) {
			hideHandler = new Handler();
		}
		Handler h = hideHandler;
		// Each call removes earlier posts and posts another ToastHideTask after duration ms.
		h.removeCallbacksAndMessages(null);
		h.postDelayed(new ToastHideTask(this), duration);
		// 三角形を描画させるので、一旦キャンバスに書き込むようにする
		drawTriangle(anchorView);
	}



	/**
	 * 三角形を描画します。
	 */
	private void drawTriangle(View v) {
		// 描画色の決定
		AppLog.d("YahooKeepEditToastView", "#drawTraiangle");
		if (trianglePaint == null) {
			int fillColor = Color.BLACK;
			trianglePaint = new Paint();
			trianglePaint.setColor(fillColor);
			trianglePaint.setStyle(Paint.Style.FILL);
			trianglePaint.setStrokeWidth(1);
			trianglePaint.setAntiAlias(true);
		}
		if (trianglePath == null) {
			trianglePath = new Path();
		}

		// Before the anchor is laid out its size is 0, so the method returns early and the anchor
		// keeps its previous background.
		int width = v.getWidth();
		int height = v.getHeight();
		AppLog.d("YahooKeepEditToastView","width:" + width + " height: " + height);
		// 三角形を描画
		trianglePath.reset();
		// Example: a 20×12 anchor gives corners (20,0), (0,12) and (12,12).
		trianglePath.moveTo(width * 1, 0);
		trianglePath.lineTo(0, height);
		trianglePath.lineTo(width * 0.6f, height);
		Paint p = trianglePaint;
		Path tmpPath = trianglePath;
		// Bitmap.createBitmap rejects a zero or negative size, so this check must run before it.
		if (width <= 0 || height <= 0) {
			return;
		}
		// A new bitmap and drawable are allocated on every showToast that gets this far.
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas tmpCanvas = new Canvas(bmp);
		tmpCanvas.drawPath(tmpPath, p);
		v.setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
	}
}
