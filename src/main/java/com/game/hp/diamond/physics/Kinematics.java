package com.game.hp.diamond.physics;

public class Kinematics {
	/**
	 * Scale a value, i.e. result = v * k
	 */
	public static float scale(float v, float k) {return v * k;}
	
	/**
	 * Given a constant velocity and acceleration and elapsed time, find the distance traveled.
	 */
	public static float distance(float u, float a, float t) {
		// For u = 2, a = 4 and t = 3 this gives 6 + 18 = 24.
		return u * t + t * t * 0.5f * a;
	}

	/**
	 * Rate of change from u to v over time t.
	 */
	public static float averageSpeed(float u, float v, float t) {
		// This is float division, so t = 0 gives infinity or NaN rather than an exception.
		return (v - u)/t;
	}
	
	/** x = x0 + k*t */
	public static float position(float x0, float k, float t) {
		return x0 + k*t;
	}
}
