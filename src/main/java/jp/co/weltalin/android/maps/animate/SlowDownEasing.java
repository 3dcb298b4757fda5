/*
 * Easing curve: a factor of 1.1 for the first half of progress, then a quadratic slowdown that
 * never drops below 0.1.
 */
package jp.co.weltalin.android.maps.animate;

public class SlowDownEasing implements Easing {

	/**
	 * アニメーションの進捗度合いに応じた速度係数を返す。
	 * 前半は一定の係数、後半は進捗に応じて減速する(下限 0.1)。
	 */
	@Override
	public float speedFactor(float ratio) {
		float factor = 1.1f;
		if (ratio < 0.5) {
			factor = 1.1f;
		} else {
			// Example: ratio 0.75 gives 0.5625, and ratio 1.0 gives 0.25.
			factor = (float) Math.pow(1.5f - ratio, 2);
			if (factor < 0.10)
				factor = 0.10f;
		}
		return factor;
	}

}
