/*
 * Checks that ASCore registers a single accelerometer listener on demand and forwards only
 * accelerometer readings to the engine as sensorInput. It also checks that the listener is removed
 * when the sensor is stopped, or when the activity pauses and stops.
 */
package com.bririmex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class ASSensorTest extends AppTestBase {

	@Test
	public void accelerometerReadingsReachTheEngineUntilStopped() {
		ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
		ASCore.startSensor();
		// Without an accelerometer, startSensor registers nothing.
		assertFalse(ASCore.hasSensor());
		assertTrue(sensors.getListeners().isEmpty());

		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		assertTrue(ASCore.hasSensor());
		ASCore.startSensor();
		ASCore.startSensor();
		// Starting again while a listener is registered does not add another one.
		assertEquals(1, sensors.getListeners().size());
		int mark = mark();
		// The gyroscope reading is dropped; only the accelerometer's three values reach the
		// engine.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE),
				new float[] { 7, 8, 9 }).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 1, 2, 3 }).build());
		idle();
		assertEquals(List.of("sensorInput(1.0, 2.0, 3.0)"), ASViewTest.calls(mark, "sensorInput"));

		ASCore.stopSensor();
		assertTrue(sensors.getListeners().isEmpty());
		ASCore.startSensor();
		// Pausing and stopping the activity also removes the listener that startSensor had just
		// registered.
		controller.pause().stop();
		assertTrue(sensors.getListeners().isEmpty());
	}
}
