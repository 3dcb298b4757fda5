/*
 * Turns accelerometer and magnetic-field readings into a compass azimuth and pitch in degrees,
 * corrected for the current display rotation, and passes them to a listener. startSensor registers
 * this object for both sensors at the given rate, and stopSensor unregisters it; the sensing flag
 * makes repeated starts or stops do nothing. On each event the latest vector of that sensor is
 * stored. Once any magnetic reading has arrived, every event rebuilds the rotation matrix, remaps
 * it for the screen, and reports.
 */
package jp.co.weltalin.android.maps;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;

public class CompassSensor implements SensorEventListener {

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Sensor mMagneticField;

    private Activity mContext = null;
    private CompassSensorListener mListener = null;

    private boolean sensing = false;

    private float[]	mAccelerometerValue = new float[3];
    private float[]	mMagneticFieldValue = new float[3];
    /**
     * Set on the first magnetic event and never cleared, so reporting continues after stop and
     * restart.
     */
    private boolean mValidMagneticFiled = false;

    public interface CompassSensorListener {
        public void onCompassChanged(float direction, float angle);
    }

    public CompassSensor(Activity context, CompassSensorListener listener) {
        mContext = context;
        mListener = listener;

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagneticField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void startSensor(int sampling) {
        if (!sensing) {
            // Both sensors share this listener; onSensorChanged tells them apart by sensor type.
            mSensorManager.registerListener(this, mAccelerometer, sampling);
            mSensorManager.registerListener(this, mMagneticField,  sampling);
            sensing = true;
        }
    }

    public void stopSensor() {
        if (sensing) {
            // A single unregister with only the listener removes it from both sensors.
            mSensorManager.unregisterListener(this);
            sensing = false;
        }
    }

    public boolean isSensing() {
        return sensing;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
        case Sensor.TYPE_ACCELEROMETER:
            // Copies the array, since the framework may reuse the event's values array for later
            // events.
            mAccelerometerValue = event.values.clone();
            break;
        case Sensor.TYPE_MAGNETIC_FIELD:
            mMagneticFieldValue = event.values.clone();
            mValidMagneticFiled = true;
            break;
        }
        if (mValidMagneticFiled) {
            float mR[] =new float[16];
            // The second matrix receives the inclination, which is discarded; only mR goes on to
            // getOrientation.
            SensorManager.getRotationMatrix(mR,new float[16],mAccelerometerValue, mMagneticFieldValue);

            //センサの値を角度に変換
            float[] mOrientation =new float[3];

            getOrientation(mR, mOrientation);

            // orientation[0] is azimuth and [1] is pitch, both in radians; roll in [2] is not
            // reported.
            float azimuth   = (float)Math.toDegrees(mOrientation[0]); // 方位
            float pitch         = (float)Math.toDegrees(mOrientation[1]); // ピッチ

            if (mListener != null) {
                mListener.onCompassChanged(azimuth, pitch);
            }
        }
    }

    public void getOrientation(float r[], float values[]) {
        Display display = mContext.getWindowManager().getDefaultDisplay();
        // Read on every event, so rotating the device changes the remapping from the next reading
        // on.
        int rotation = display.getRotation();

        if (rotation==Surface.ROTATION_0) {
            SensorManager.getOrientation(r,values);
        } else {
            float R2[] =new float[16];

            if (rotation==Surface.ROTATION_90) {
                // For a 90-degree screen rotation the device Y axis becomes X and minus X becomes
                // Y.
                SensorManager.remapCoordinateSystem(r,SensorManager.AXIS_Y,SensorManager.AXIS_MINUS_X,R2);
            } else if (rotation==Surface.ROTATION_180) {
                float R3[] =new float[16];

                // A 180-degree rotation is produced by applying the 90-degree remap twice, first
                // into R3 and then into R2.
                SensorManager.remapCoordinateSystem(r,SensorManager.AXIS_Y,SensorManager.AXIS_MINUS_X,R3);
                SensorManager.remapCoordinateSystem(R3,SensorManager.AXIS_Y,SensorManager.AXIS_MINUS_X,R2);
            } else if (rotation==Surface.ROTATION_270) {
                // The 270-degree case uses the mirror mapping of the 90-degree case.
                SensorManager.remapCoordinateSystem(r,SensorManager.AXIS_MINUS_Y,SensorManager.AXIS_X,R2);
            }

            SensorManager.getOrientation(R2,values);
        }
    }
}
