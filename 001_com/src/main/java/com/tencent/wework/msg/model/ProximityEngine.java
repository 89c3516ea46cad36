/*
 * Wraps the shared ProximitySensor in a lazily created singleton and turns each near or far change
 * into a "topic_proximity" event on the EventCenter, with 1 for near and 0 for far. start, stop
 * and isRunning all pass the same TAG to the sensor, so they act on the registration that start
 * made with this class's listener.
 */
package com.tencent.wework.msg.model;

import com.tencent.wework.common.utils.Log;
import com.tencent.tpf.event.EventCenter;
import com.tencent.wework.common.model.ProximitySensor;
import com.tencent.wework.common.utils.WwUtil;

public class ProximityEngine {

	/**
	 * volatile lets getInstance's unlocked first check safely see an instance that another thread
	 * has fully built.
	 */
	private static volatile ProximityEngine mInstance = null;

	private static final String TAG = "ProximityEngine";

	private EventCenter mEventCenter;

	private ProximityEngine() {
		mEventCenter = WwUtil.getEventCenter();
	}

	/**
	 * Double-checked locking: the lock is taken only while no instance exists yet, and the second
	 * check stops two racing threads from each building one.
	 */
	public static ProximityEngine getInstance() {
		if (mInstance == null) {
			synchronized (ProximityEngine.class) {
				if (mInstance == null) {
					mInstance = new ProximityEngine();
				}
			}
		}

		return mInstance;
	}

	public void start() {
		ProximitySensor.getInstance().start(TAG, mProximityListener);
	}

	public void stop() {
		ProximitySensor.getInstance().stop(TAG);
	}

	public boolean isRunning() {
		return ProximitySensor.getInstance().isRunning(TAG);
	}
	
	/**
	 * Passes realNear straight through, so the result reflects the shared sensor's state whether
	 * or not start was called.
	 */
	public boolean isNear(boolean realNear) {
		return ProximitySensor.getInstance().isNear(realNear);
	}

	private void sendProximityMessage(boolean isNear) {
		mEventCenter.dispatchEvent("topic_proximity", isNear ? 1 : 0, 0, 0, null);
	}

	/**
	 * Field initializers run before the constructor body, so this listener is never null by the
	 * time start hands it to the sensor.
	 */
	private ProximitySensor.IChangedListener mProximityListener = new ProximitySensor.IChangedListener() {

		@Override
		public void onNear(float value) {
			Log.d(TAG, "playengine onNear setSpeakerOn false");
			sendProximityMessage(true);
		}

		@Override
		public void onFar(float value) {
			Log.d(TAG, "playengine onFar setSpeakerOn true");
			sendProximityMessage(false);
		}
	};
}
