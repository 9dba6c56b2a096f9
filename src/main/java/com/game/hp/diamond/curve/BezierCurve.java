/*
 * Evaluates 2-D quadratic and cubic Bézier curves at a parameter p using Bernstein weights. The
 * static factories wrap raw coordinates in new vectors and pick the subclass. Each curve writes
 * its point into one shared result vector and returns that vector, so a later call overwrites the
 * point from an earlier one.
 */
package com.game.hp.diamond.curve;

import com.badlogic.gdx.math.Vector2;

public abstract class BezierCurve {
	/**
	 * Reused on every valueAt call, so callers must copy it before evaluating again if they need
	 * to keep the earlier point.
	 */
	protected Vector2 result = new Vector2();

	public abstract Vector2 valueAt(float t);

	public static BezierCurve quadratic(float p0x, float p0y, float p1x, float p1y, float p2x, float p2y) {
		return quadratic(new Vector2(p0x, p0y), new Vector2(p1x, p1y), new Vector2(p2x, p2y));
	}

	public static BezierCurve cubic(float p0x, float p0y, float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
		return cubic(new Vector2(p0x, p0y), new Vector2(p1x, p1y), new Vector2(p2x, p2y), new Vector2(p3x, p3y));
	}

	public static BezierCurve quadratic(Vector2 p0, Vector2 p1, Vector2 p2) {
		return new QuadraticCurve(p0, p1, p2);
	}

	public static BezierCurve cubic(Vector2 p0, Vector2 p1, Vector2 p2, Vector2 p3) {
		return new CubicCurve(p0, p1, p2, p3);
	}

	public static class QuadraticCurve extends BezierCurve {
		public Vector2 p0, p1, p2;

		/**
		 * Keeps references to the caller's vectors, so later changes to them reshape the curve.
		 */
		public QuadraticCurve(Vector2 p0, Vector2 p1, Vector2 p2) {
			this.p0 = p0;
			this.p1 = p1;
			this.p2 = p2;
		}

		@Override
		public Vector2 valueAt(float p) {
			// Weights are (1-p)², 2p(1-p) and p², which always sum to 1; at p = 0.5 they are 0.25,
			// 0.5 and 0.25, giving p0 at p = 0 and p2 at p = 1.
			float k = 1 - p;
			float kk = k * k, kp = k * (2 * p);
			float pp = p * p;
			result.x = (kk * p0.x) + (kp * p1.x) + (pp * p2.x);
			result.y = (kk * p0.y) + (kp * p1.y) + (pp * p2.y);
			return result;
		}
	}


	public static class CubicCurve extends BezierCurve {
		public Vector2 p0, p1, p2, p3;

		public CubicCurve(Vector2 p0, Vector2 p1, Vector2 p2, Vector2 p3) {
			this.p0 = p0;
			this.p1 = p1;
			this.p2 = p2;
			this.p3 = p3;
		}

		@Override
		public Vector2 valueAt(float p) {
			// Weights are (1-p)³, 3p(1-p)², 3p²(1-p) and p³; at p = 0.5 they are 0.125, 0.375,
			// 0.375 and 0.125.
			float k = 1 - p;
			float pp = p * p, kk = k * k;
			float kkk = kk * k, kkp = kk * (3 * p);
			float kpp = k * (3 * pp), ppp = pp * p;
			result.x = (kkk * p0.x) + (kkp * p1.x) + (kpp * p2.x) + (ppp * p3.x);
			result.y = (kkk * p0.y) + (kkp * p1.y) + (kpp * p2.y) + (ppp * p3.y);
			return result;
		}
	}
}
