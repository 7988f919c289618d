/*
 * Detects shakes with the accelerometer through the SensorListener interface. It takes samples at
 * least 100 ms apart and turns the change in x+y over the elapsed time into a speed scaled by
 * 10000. A speed above 800, with more than a second since the last shake, calls onShake, but only
 * while pageState is 1.
 */
package cn.velvevik.main;

import android.hardware.SensorListener;
import android.hardware.SensorManager;

final class ShakeDetector implements SensorListener {
    final MainActivity activity;
    /**
     * Starts at 0, so the first accelerometer event always passes the 100 ms check.
     */
    long lastUpdate;
    long lastShake = 0L;
    float lastX;
    float lastY;
    float x;
    float y;
    float shakeSpeed = 0.0F;

    ShakeDetector(MainActivity activity) {
        this.activity = activity;
        this.lastX = 0.0F;
        this.lastY = 0.0F;
    }

    public final void onAccuracyChanged(int sensor, int accuracy) {
    }

    public final void onSensorChanged(int sensor, float[] values) {
        if(sensor == SensorManager.SENSOR_ACCELEROMETER) {
            long now = System.currentTimeMillis();
            // Events less than 100 ms after the last accepted sample are dropped.
            if(now - this.lastUpdate > 100L) {
                long previous = this.lastUpdate;
                this.lastUpdate = now;
                this.x = values[0];
                this.y = values[1];
                // A previous x of exactly 0, as on the first sample, leaves shakeSpeed as it was.
                if(this.lastX != 0.0F) {
                    // Example: x+y rising from 2.0 to 12.0 over 120 ms gives 10/120*10000 ≈ 833,
                    // which is above the 800 threshold.
                    this.shakeSpeed = Math.abs(this.x + this.y - this.lastX - this.lastY) / (float)(now - previous) * 10000.0F;
                }

                // lastShake is updated even when pageState is not 1, so the one-second pause
                // applies in every state.
                if(this.shakeSpeed > 800.0D && now - this.lastShake > 1000L) {
                    this.lastShake = now;
                    if(this.activity.pageState == 1) {
                        MainActivity.onShake(this.activity);
                    }
                }

                this.lastX = this.x;
                this.lastY = this.y;
            }

        }
    }
}
