/*
 * Turns sensor events into a heading in degrees and passes it to one callback. start() gets the
 * sensor service and registers this object for one sensor, and stop() unregisters it.
 * onSensorChanged reads the heading straight from the orientation sensor, or works it out from the
 * rotation vector through a rotation matrix. It forwards the heading only when it has moved more
 * than one degree from the last forwarded value. The callback can be set before or after start().
 * While it is null, headings are still recorded in lastX but not delivered.
 */
package com.elnorex.phonelocation.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports the device heading (degrees from north, 0 to 360) while started. Uses the orientation
 * sensor, or the rotation-vector sensor where there is none; without either it reports nothing.
 */
public class MyOrientationListener implements SensorEventListener {

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }

    private final Context context;
    private SensorManager sensorManager;
    private OnOrientationListener onOrientationListener;
    /**
     * Starts at 0, so a first heading of 0.5 is dropped (0.5 is not more than 1). A move across
     * north, such as 359.5 to 0.3, counts as a change of 359.2 and is forwarded.
     */
    private float lastX;
    private final float[] rotationMatrix = new float[9];
    private final float[] orientation = new float[3];

    public MyOrientationListener(Context context) {
        // Uses the application context when there is one, so a listener kept past its activity
        // does not hold that activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        this.onOrientationListener = onOrientationListener;
    }

    @SuppressWarnings("deprecation")
    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            // Removes this listener from every sensor it was registered on. Before start(),
            // sensorManager is null and this does nothing.
            sensorManager.unregisterListener(this);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onSensorChanged(SensorEvent event) {
        float x;
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            x = event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            SensorManager.getOrientation(rotationMatrix, orientation);
            // getOrientation gives the azimuth in radians from -π to π. After conversion, adding
            // 360 and taking the remainder maps -90° to 270° and leaves 45° as 45°.
            x = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);
        } else {
            return;
        }
        // Changes under one degree are dropped to avoid redrawing on sensor noise.
        if (Math.abs(x - lastX) > 1.0f) {
            lastX = x;
            if (onOrientationListener != null) {
                onOrientationListener.onOrientationChanged(x);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
