/*
 * Shows a compass calibration dialog. onCreateDialog builds the view, registers this fragment for
 * accelerometer and magnetic-field events and starts a rotation motion on the compass image. Each
 * magnetic-field accuracy goes to updateAccuracy, which vibrates and animates the progress bar on
 * a change; the message, its colour and the image follow whether accuracy is high. At high
 * accuracy dismissForGod either cancels the running motion set or animates the rotation back to
 * zero with a delayed-dismiss listener. onDismiss unregisters the sensors and cancels the shared
 * animator fields, and the view fields must be set by onCreateDialog before any sensor event or
 * configuration change arrives.
 */
package jp.co.weltalin.android.apps.mic.maps.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.apps.mic.maps.R;
import jp.co.weltalin.android.apps.mic.maps.exception.YahooMapHandlingException;

public class CompassDialogFragment extends BaseDialogFragment implements SensorEventListener{
	public static final String TAG = CompassDialogFragment.class.getSimpleName();
	private Context activity;
	private MainActivity mainActivity;
	private SensorManager sensorManager;
	private Sensor accelerometer , magnetometer;
	private ImageView compassView;
	private View dialogView;
	private ProgressBar progressBar;
	ValueAnimator progressAnimator;
	private TextView messageView;
	/**
	 * Each new magnetic-field accuracy is compared with this value. It starts at 0, the value of
	 * SensorManager.SENSOR_STATUS_UNRELIABLE, so an unreliable first reading starts no progress
	 * animation.
	 */
	private int lastAccuracy = 0;
	private Vibrator vibrator;
	private ArrayList<Animator> motionAnimators;
	AnimatorSet motionSet;
	private final long motionDuration = 1500;
	private final long pauseDuration = 1500;
	private final long godDismissDelay = 2000;
	boolean dismissingForGod = false;
	boolean dismissed = false;
	enum MotionType{
		Motion1,
		Motion2,
		Motion3,
		Motion4,
		MotionEndless
	}
	enum RotateType{
		X,//up down
		Y,//spin
		Z//tilt left right
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		activity = this.getActivity();
		mainActivity = ((MainActivity)activity);
		final Configuration configuration = this.getResources().getConfiguration();

		final TextView titleView = new TextView(mainActivity);
		// set title
		titleView.setText(R.string.cd_title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		titleView.setGravity(Gravity.CENTER);
		// 18 dp converted to pixels for the title's top and bottom padding; at density 2.0 this is
		// 36 px.
		final int px_18 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				18, mainActivity.getResources().getDisplayMetrics());
		titleView.setPadding(0, px_18, 0, px_18);
		titleView.setTextColor(Color.parseColor("#FFFFFF"));

		dialogView = LayoutInflater.from(mainActivity).inflate(
				R.layout.compas_dialog, null);
		this.messageView = (TextView)this.dialogView.findViewById(R.id.compass_message_text);
		this.messageView.setText( R.string.cd_footer);

		this.progressBar = (ProgressBar)this.dialogView.findViewById(R.id.compass_prog);
		if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
			this.dialogView.findViewById(R.id.compass_image).setVisibility(View.GONE);
		}else{
			this.dialogView.findViewById(R.id.compass_image).setVisibility(View.VISIBLE);
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCustomTitle(titleView);
		builder.setView(dialogView);
		builder.setNeutralButton(R.string.ad_button_close, null);

		// Both sensors report to this one listener, so onSensorChanged tells them apart by sensor
		// type; onDismiss removes both.
		this.sensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		//Instantiate the magnetometer sensor
		magnetometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		//Register the sensor listeners
		sensorManager.registerListener(this, accelerometer , SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
		//the compass icon
		compassView = (ImageView)dialogView.findViewById(R.id.compass_image);
		// The tag records which drawable is shown. setCompassImage swaps the image only when a tag
		// is present and differs, so without this tag the image would never change.
		compassView.setTag(R.drawable.uic_c_surprised);

		playMotion(MotionType.Motion1);
		dismissingForGod = false;
		dismissed = false;
		return builder.create();
	}

	/**
	 * Listeners are removed before cancel so the old animators and set do not deliver cancel and
	 * end callbacks, for example to the MotionEndListener added in playMotion. Both fields end up
	 * null, and playMotion recreates them.
	 */
	private void cancelMotionAnimators(){
		if(this.motionAnimators != null){
			for (final Iterator<Animator> iterator = this.motionAnimators.iterator(); iterator
					.hasNext();) {
				final Animator curAnimator = iterator.next();
				if(curAnimator != null){
					curAnimator.removeAllListeners();
					curAnimator.cancel();
				}
			}
			this.motionAnimators.clear();
		}
		this.motionAnimators = null;
		if(this.motionSet != null){
			this.motionSet.removeAllListeners();
			this.motionSet.cancel();
		}
		this.motionSet = null;
	}

	private void resetRotation(final ImageView compassView){
		compassView.setRotation(0);
		compassView.setRotationX(0);
		compassView.setRotationY(0);
	}



	/**
	 * Restarts from zero rotation with a fresh AnimatorSet, adds one rotation animator for Motion1
	 * to Motion3 and sets the pivot in pixels from the density. Example at density 2.0: w is 400
	 * and h is 200, so Motion1 pivots on (200, 160) and Motion2 on (200, 100). Motion4 and
	 * MotionEndless add no animator. When the fragment is detached the method returns early and
	 * leaves the current motion running.
	 */
	private void playMotion(final MotionType motion){
		if(this.getActivity() == null){
			return;
		}
		final ImageView compassView = this.compassView;
		resetRotation(compassView);
		final DisplayMetrics metrics = this.getActivity().getResources().getDisplayMetrics();
		final float density = metrics.density;
		final float w = 200 * density;
		final float h = 100 * density;
		this.cancelMotionAnimators();
		if(this.motionSet == null){
			this.motionSet = new AnimatorSet();
		}
		if(this.motionAnimators == null){
			this.motionAnimators = new ArrayList<Animator>();
		}
		compassView.setPivotX(300);
		compassView.setPivotY(150);
		if(MotionType.Motion1 == motion){
			final Animator upDown = this.createRotateAnimator(compassView, RotateType.X, -45 , 20, 5, 800);
			this.motionAnimators.add(upDown);
			compassView.setPivotX(w / 2);
			compassView.setPivotY(h * 0.8f);
		}else if(MotionType.Motion2 == motion){
			final Animator spinAnimator = this.createRotateAnimator(compassView, RotateType.Y, 45 , -45, 5, 800);
			this.motionAnimators.add(spinAnimator);
			compassView.setPivotX(w / 2);
			compassView.setPivotY(h / 2);
		}else if(MotionType.Motion3 == motion){
			final Animator leftRight = this.createRotateAnimator(compassView, RotateType.Z, 60 , -60, 5, 1000);
			this.motionAnimators.add(leftRight);
			compassView.setPivotX(w / 2);
			compassView.setPivotY(h * 0.8f);
		}
		// The set was rebuilt above, so listeners do not pile up across motions.
		this.motionSet.addListener(new MotionEndListener(this, motion));
		this.motionSet.playTogether(this.motionAnimators);
		this.motionSet.start();
	}



	private void sleepFor(final long duration){
		try {
			Thread.sleep(duration); // 指定したミリ秒だけ寝ます。
		} catch (final Exception e) {
			AppLog.log(TAG, e.getMessage(), this.getActivity(), new YahooMapHandlingException(e));
		}
	}

	/**
	 * Builds a float animator in REVERSE mode and attaches the update listener for the axis; Z
	 * also serves as the fallback for any other type. With repeat 5 and 800 ms it makes six
	 * passes, -45 to 20, back to -45 and so on, for 4800 ms in all. A repeat of 0 keeps the
	 * default single pass.
	 */
	private ValueAnimator createRotateAnimator(final ImageView compassView, final RotateType type, final float from , final float to ,final int repeat, final long duration){
		final ValueAnimator spinOffset = ValueAnimator.ofFloat(from, to);
		if(repeat > 0){
			spinOffset.setRepeatCount(repeat);
		}
		spinOffset.setRepeatMode(ValueAnimator.REVERSE);
		spinOffset.setDuration(duration);
		if(RotateType.X == type){
			spinOffset.addUpdateListener(new RotateXUpdateListener(this, compassView));
		}else if(RotateType.Y == type){
			spinOffset.addUpdateListener(new RotateYUpdateListener(this, compassView));
		}else{
			spinOffset.addUpdateListener(new RotateZUpdateListener(this, compassView));
		}
		return spinOffset;
	}




	/**
	 * Unboxes the Integer tag and skips setImageResource when the same drawable is already shown,
	 * since this runs on every qualifying sensor event.
	 */
	private void setCompassImage(final int resId){
		final ImageView iv = this.compassView;
		if(iv != null && iv.getTag() != null && resId != (Integer)iv.getTag()){
			iv.setImageResource(resId);
			iv.setTag(resId);
		}
	}

	/**
	 * Magnetic-field events are dropped while the progress animation runs, so an accuracy change
	 * inside its 2000 ms is seen only on the first event after it ends.
	 */
	@Override
	public void onSensorChanged(final SensorEvent event) {
		final int sensorType = event.sensor.getType();
		if (Sensor.TYPE_MAGNETIC_FIELD == sensorType) {
			if(this.progressAnimator != null && this.progressAnimator.isRunning()){
				//increasing prog status
				return;
			}
			this.updateAccuracy(event.accuracy, null);
			// Example: when HIGH (3) follows a lower value, updateAccuracy first starts the
			// progress animation, then the header text, its colour and the excited image are set
			// and dismissForGod gets 2000 ms. isAccurate returns true, so every high-accuracy
			// event that passes the check above takes this path.
			if(SensorManager.SENSOR_STATUS_ACCURACY_HIGH == event.accuracy){
				this.messageView.setText( R.string.cd_header);
				this.messageView.setTextColor(Color.parseColor("#3cb371"));
				if(this.isAccurate()){
					this.setCompassImage(R.drawable.uic_c_excited);
					this.dismissForGod(godDismissDelay);
				}
			}else{
				this.setCompassImage(R.drawable.uic_c_surprised);
				this.messageView.setText( R.string.cd_footer);
				this.messageView.setTextColor(this.getActivity().getResources().getColor(R.color.text_gray));
			}
		}else if (Sensor.TYPE_ACCELEROMETER == sensorType) {
			final float x = event.values[0];
			final float y = event.values[1];
			final float z = event.values[2];
		}
	}

	@Override
	public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

	}

	/**
	 * Applies the same landscape rule as onCreateDialog to the new orientation; it needs the
	 * dialogView built there.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			this.dialogView.findViewById(R.id.compass_image).setVisibility(View.GONE);
		}else{
			this.dialogView.findViewById(R.id.compass_image).setVisibility(View.VISIBLE);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Unregistering with no sensor argument removes this listener from both sensors. The progress
	 * animator is cancelled before its listeners are removed, so any cancel and end callbacks
	 * still reach ProgressEndListener; cancelMotionAnimators removes listeners first. All three
	 * animation fields are null afterwards.
	 */
	@Override
	public void onDismiss(final DialogInterface dialog) {
		this.dismissed = true;
		if(this.sensorManager != null){
			this.sensorManager.unregisterListener(this);
		}
		if (this.progressAnimator != null) {
			this.progressAnimator.cancel();
			this.progressAnimator.removeAllUpdateListeners();
			this.progressAnimator.removeAllListeners();
		}
		this.progressAnimator = null;
		this.cancelMotionAnimators();
		super.onDismiss(dialog);
	}
	/**
	 * success 100%
	 *
	 * @param accuracy
	 */
	private void updateAccuracy(final int accuracy, final AnimatorUpdateListener updateListener) {
		final ProgressBar progBar = this.progressBar;
		// Only a change of accuracy vibrates and animates. The bar moves from its current progress
		// to (accuracy + 1) * 100 over 2000 ms; for example, going from LOW (1, target 200) to
		// HIGH (3) animates 200 to 400.
		if (accuracy != this.lastAccuracy) {
			lastAccuracy = accuracy;
			this.vibrate();
			this.progressAnimator = ValueAnimator.ofFloat(
					progBar.getProgress(), (accuracy + 1) * 100);
			this.progressAnimator.setDuration(2000);
			this.progressAnimator
					.addUpdateListener(new ProgressUpdateListener(this,
							progBar));
			if(updateListener != null){
				this.progressAnimator.addUpdateListener(updateListener);
			}
			this.progressAnimator.addListener(new ProgressEndListener(this));
			if (this.progressAnimator != null) {
				this.progressAnimator.cancel();
			}
			this.progressAnimator.start();
		}
	}

	/**
	 * Returns true unconditionally, so the high-accuracy branch always reaches dismissForGod.
	 */
	private boolean isAccurate(){
		return true;
	}

	/**
	 * Marks the dismiss as under way. If a motion set exists, it is only cancelled here, which
	 * fires the end callback of the MotionEndListener attached in playMotion if the set is still
	 * running. dismissAfterDelay is called directly only when no motion set exists.
	 */
	private void dismissForGod(final long delay){
		this.dismissingForGod = true;
		AppLog.log(TAG, "dismissForGodStatus");
		if(this.motionSet != null){
			//wait till motion end
			this.motionSet.cancel();
		}else{
			this.dismissAfterDelay(delay);
		}
	}



	/**
	 * Animates each axis that is off zero back to 0 in a single 1000 ms pass, pairing rotationX
	 * with X, rotationY with Y and plain rotation with Z. The optional listener joins the same set
	 * after ResetAnimatorSetListener. Example: rotationX at -30 with the others at 0 gives one
	 * animator from -30 to 0.
	 */
	private void resetRotationAnimated(final Animator.AnimatorListener listener){

		final ImageView compassView = this.compassView;
		final ArrayList<Animator> motions = new ArrayList<Animator>();
		if(0 != compassView.getRotationX()){
			final float currentOffset = compassView.getRotationX();
			motions.add(this.createRotateAnimator(compassView, RotateType.X, currentOffset, 0, 0, 1000));
		}
		if(0 != compassView.getRotationY()){
			final float currentOffset = compassView.getRotationY();
			motions.add(this.createRotateAnimator(compassView, RotateType.Y, currentOffset, 0, 0, 1000));
		}
		if(0 != compassView.getRotation()){
			final float currentOffset = compassView.getRotation();
			motions.add(this.createRotateAnimator(compassView, RotateType.Z, currentOffset, 0, 0, 1000));
		}
		final AnimatorSet resetAnimatorSet = new AnimatorSet();
		resetAnimatorSet.addListener(new ResetAnimatorSetListener(this, resetAnimatorSet));
		if(listener != null){
			resetAnimatorSet.addListener(listener);
		}
		resetAnimatorSet.playTogether(motions);
		resetAnimatorSet.start();
	}

	/**
	 * The delay is not applied here; it is carried by the DismissAfterResetListener that waits on
	 * the reset animation.
	 */
	final void dismissAfterDelay(final long delay){
		this.resetRotationAnimated(new DismissAfterResetListener(this, delay));
	}

	/**
	 * The vibrator service is fetched once and reused. Any running vibration is cancelled before
	 * each 100 ms pulse, and devices without vibrator hardware skip the pulse.
	 */
	private void vibrate() {
		final Context context = this.getActivity();
		if (this.vibrator == null) {
			this.vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
		}
		if (this.vibrator.hasVibrator()) {
			this.vibrator.cancel();
			this.vibrator.vibrate(100);
		}
	}

}
