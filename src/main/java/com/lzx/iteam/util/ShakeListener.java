/*
 * Reports tilt along the X axis from the accelerometer. At most once per 100 ms it converts the
 * three readings to multiples of gravity. It calls OnShakeListener.onShake with all three values
 * whenever X is beyond ±0.6 g. The constructor looks up the sensor and registers at once, and
 * pause and resume toggle registration on the same manager.
 */
package com.lzx.iteam.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.Toast;

import com.lzx.iteam.R;

public class ShakeListener implements SensorEventListener {
    private static final int TIME_THRESHOLD = 100;

    private static final String TAG = "CloudDialerActivity";

    private Context mContext = null;

    private long mLastTime;

    private OnShakeListener mShakeListener;

    private float mLastX = -1.0f, mLastY = -1.0f, mLastZ = -1.0f;

    public SensorManager mSensorMgr;

    private Sensor mAccSensor;

    float mAxisX;
    float mAxisY;
    float mAxisZ;

    public float getAxisX() {
        return mAxisX;
    }

    public ShakeListener(Context context) {
        mContext = context;
        mSensorMgr = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorMgr == null) {
            Toast.makeText(mContext, R.string.err_acc_sensor, Toast.LENGTH_LONG).show();
        }
        mAccSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registration begins during construction, before any listener is set; events arriving
        // earlier are dropped by the null check.
        resume();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mShakeListener = listener;
    }

    public void resume() {
        mSensorMgr.registerListener(this, mAccSensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void pause() {
        if (null != mSensorMgr) {
            // Unlike SendCardShakeListener, this keeps the manager, so resume can register on it
            // again.
            mSensorMgr.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        long now = System.currentTimeMillis();
        // mLastTime starts at 0, so the first event always passes.
        if (now - mLastTime > TIME_THRESHOLD) {
            if (now != 0) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // convert to multiples of gravity
                x = (float) (x / 9.8);
                y = (float) (y / 9.8);
                z = (float) (z / 9.8);
                // For example, an X reading of 7.0 gives 7.0 / 9.8 ≈ 0.71, which fires. The test
                // uses the absolute reading, not a change, so a device held tilted keeps firing
                // about every 100 ms.
                if (x > 0.6 || x < -0.6) {
                    if (mShakeListener != null) {
                        mShakeListener.onShake(x, y, z);
                    }
                }
            }
            // The time is updated only for accepted samples.
            mLastTime = now;
            mLastX = event.values[0];
            mLastY = event.values[1];
            mLastZ = event.values[2];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnShakeListener {
        public void onShake(float axisX, float axisY, float axisZ);
    };
}
