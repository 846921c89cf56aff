/*
 * Detects a shake from accelerometer changes, then vibrates for 500 ms and calls the registered
 * OnShakeListener. The constructor picks a threshold by device maker and registers at once through
 * resume; pause unregisters and resume registers again. onSensorChanged keeps at most one sample
 * per 70 ms and turns the change since the previous sample into a rate. It fires when that rate
 * reaches the threshold and more than one second has passed since the last shake.
 */
package com.lzx.iteam.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Vibrator;

public class SendCardShakeListener implements SensorEventListener {

    private Context mContext = null;
    private static final int UPTATE_INTERVAL_TIME = 70;
    private SensorManager mSensorMgr;
    private float lastX;
    private float lastY;
    private float lastZ;
    private OnShakeListener mShakeListener;
    private double mTotalForcePrev = 0d;
    private long lastUpdateTime;
    private long lastOnShake;

    private static final int LAST_ONSHAKE_TIME = 1 * 1000;

    private Vibrator vibrator = null;
    /**
     * This is static, so the value chosen by the most recently constructed instance applies to
     * every instance. Devices matching none of the checks keep 2000.
     */
    private static int SPEED_SHRESHOLD = 2000;

    float mAxisX;
    float mAxisY;
    float mAxisZ;

    public float getAxisX() {
        return mAxisX;
    }

    public SendCardShakeListener(Context context) {
        mContext = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // shake threshold tuned per device maker
        if (Build.MANUFACTURER.trim().equalsIgnoreCase("samsung")) {
            SPEED_SHRESHOLD = 1500;
        }
        else if (Build.BRAND.trim().equalsIgnoreCase("Coolpad")
                || Build.MANUFACTURER.trim().equalsIgnoreCase("htc")) {
            SPEED_SHRESHOLD = 3500;
        }
        else if (Build.BRAND.trim().equalsIgnoreCase("Xiaomi")) {
            SPEED_SHRESHOLD = 850;
        }
        else if (Build.BRAND.trim().equalsIgnoreCase("google")) {
            SPEED_SHRESHOLD = 1550;
        }
        else if (Build.BRAND.trim().equalsIgnoreCase("HUAWEI")) {
            SPEED_SHRESHOLD = 850;
        }
        // Sensing starts here and onShake is called without a null check, so the listener should
        // be set right after construction.
        resume();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mShakeListener = listener;
    }

    public void resume() {
        mSensorMgr = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorMgr == null) {
            // Thrown when the system returns no sensor service.
            throw new UnsupportedOperationException("Sensors not supported");
        }
        // 指定加速器
        mSensorMgr.registerListener(this, mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    public void pause() {
        if (mSensorMgr != null) {
            mSensorMgr.unregisterListener(this);
            // Clearing the manager makes a second pause harmless, and resume looks it up again.
            mSensorMgr = null;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // Samples closer than 70 ms apart are dropped, so timeInterval below is at least 70 and
        // never zero. On the first event lastUpdateTime is 0, so the interval is huge and the
        // computed rate stays tiny.
        if (timeInterval < UPTATE_INTERVAL_TIME) {
            return;
        }
        lastUpdateTime = currentUpdateTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // The Z change counts at one fifth weight. For example, deltas of 12, 12 and 0 over 70 ms
        // give sqrt(288) ≈ 16.97, then 16.97 / 70 × 10000 ≈ 2424, enough for the default 2000.
        double force = Math.sqrt((deltaX * deltaX + deltaY * deltaY + 0.2d * deltaZ * deltaZ));

        long time = timeInterval;
        double totalForce = force / time * 10000;

        // The one-second gap keeps one continuous shake from firing repeatedly.
        if (totalForce >= SPEED_SHRESHOLD
                && (currentUpdateTime - lastOnShake > LAST_ONSHAKE_TIME)) {
            vibrator.vibrate(500);
            mShakeListener.onShake();
            lastOnShake = currentUpdateTime;
        }

    }

    public interface OnShakeListener {
        public void onShake();
    }

}
