/*
 * Registers as accelerometer listener between start and stop and queues each reading's x, y and z
 * to ASNativeCore.sensorInput. The SensorManager is looked up lazily through ASCore.core.
 */
package com.bririmex.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The accelerometer. Built before the core has a context, so the SensorManager is fetched on first
 * use; readings go to the engine on the GL thread.
 */
public class ASSensor implements SensorEventListener {
	static final String TAG = "Sensor";

	private SensorManager m_sensorManager = null;
	private boolean m_started = false;

	public boolean hasSensor() {
		return accelerometer() != null;
	}

	public void start() {
		if (m_started)
			return;
		Sensor sensor = accelerometer();
		if (sensor == null) {
			ASCore.log(TAG, "no accelerometer");
			return;
		}
		// m_started takes the registration result, so a failed registration lets a later start try
		// again and keeps stop from acting.
		m_started = m_sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		if (!m_started)
			return;
		m_sensorManager.unregisterListener(this);
		m_started = false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
			return;
		// Copied into locals before queueing, because the system may reuse the event object after
		// this callback returns.
		final float x = event.values[0];
		final float y = event.values[1];
		final float z = event.values[2];
		ASCore.queueEvent(() -> ASNativeCore.sensorInput(x, y, z));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private Sensor accelerometer() {
		if (m_sensorManager == null) {
			// Returns null without caching while the core or its context is missing, so a later
			// call tries again.
			if (ASCore.core == null || ASCore.core.context() == null)
				return null;
			m_sensorManager = (SensorManager) ASCore.core.context().getSystemService(Context.SENSOR_SERVICE);
			if (m_sensorManager == null)
				return null;
		}
		return m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}
}
