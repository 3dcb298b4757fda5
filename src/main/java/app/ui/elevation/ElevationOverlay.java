package app.ui.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

/**
 * Applies an elevation-dependent overlay color to surface colors.
 */
public class ElevationOverlay {

	private final boolean enabled;
	private final int overlayColor;
	private final int surfaceColor;

	private final float density;

	public ElevationOverlay(Context context) {
		enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
		overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
		surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
		density = context.getResources().getDisplayMetrics().density;
	}

	/** Returns True if the opaque form of the color is the theme surface color. */
	private boolean isSurfaceColor(int color) {
		// Alpha is ignored, so a translucent surface color still matches.
		int opaqueColor = ColorUtils.setAlphaComponent(color, 255);
		return opaqueColor == surfaceColor;
	}

	/**
	 * Returns the alpha component of the color that should be overlaid in order to achieve the given
	 * elevation.
	 */
	public float calculateOverlayAlpha(float elevation) {
		// No overlay at zero or negative elevation, or when density is not positive, which also
		// avoids dividing by zero.
		if (density <= 0 || elevation <= 0) {
			return 0f;
		}
		// Pixels to dp. Example: elevation 8 at density 2 gives 4 dp; ln(5) ≈ 1.609, so alpha ≈
		// (7.24 + 2) / 100 ≈ 0.092.
		float flevationDp = elevation / density;
		float alphaValue =
				(4.5f * ((float) Math.log1p(flevationDp)) + 2f) / 100f;
		return Math.min(alphaValue, 1f); // We should cap alpha at 1;
	}

	/**
	 * Returns a new color that represents the composite color between the given colors. The overlay
	 * color is layered onto a background color at the alpha for the given elevation.
	 */
	public int compositeOverlay(int backgroundColor, float elevation) {
		float alpha = calculateOverlayAlpha(elevation);
		int backgroundAlpha = Color.alpha(backgroundColor);

		// Layering is done on the opaque color and the original alpha is restored afterwards, so
		// translucent surfaces stay translucent.
		int opaqueBackgroundColor = ColorUtils.setAlphaComponent(backgroundColor, 255);
		int opaqueOverlayColor = MaterialColors.layer(opaqueBackgroundColor, overlayColor, alpha);
		return ColorUtils.setAlphaComponent(opaqueOverlayColor, backgroundAlpha);
	}

	/**
	 * Returns the overlaid color for the given elevation when the overlay is enabled and the color
	 * is the surface color; otherwise, returns the color as is.
	 */
	public int applyOverlay(int color, float elevation) {
		if (enabled && isSurfaceColor(color)) {
			return compositeOverlay(color, elevation);
		}
		return color;
	}

	/** Returns True if the overlay is enabled, otherwise false. */
	public boolean isEnabled() {
		return enabled;
	}
}
