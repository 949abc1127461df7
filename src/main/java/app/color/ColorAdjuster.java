/*
 * Blends colors toward a theme tint color by an amount that grows with a thickness in dp, and can
 * add a faint overlay color on top. The Context constructor reads an enabled flag, the tint,
 * overlay and surface colors from theme attributes, and the display density. tintIfEnabled decides
 * whether to act; applyTint takes its blend strength from computeFactor. The input color's alpha
 * is set aside and put back, so only its RGB changes.
 */
package app.color;

import android.content.Context;

import androidx.core.graphics.ColorUtils;

import app.resources2.OverlayAttrIds;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.color.MaterialColors;

@SuppressWarnings("unused")
public class ColorAdjuster {

    /**
     * 255 * 0.02 = 5.1, which rounds to 5, so the overlay is laid on at about 2% opacity.
     */
    private static final int minAlpha = (int) Math.round(255 * 0.02);

    private final float density;

    private final boolean enabled;
    private final int tintColor;
    private final int overlayColor;
    /**
     * Holds a full color, the surface color when built from a Context, not an alpha value.
     */
    private final int targetAlpha;

    public ColorAdjuster(Context context)
    {
        // Any missing color attribute reads as 0; an overlay of 0 turns off the overlay step in
        // applyTint.
        this(MaterialAttributes.resolveBoolean(context, OverlayAttrIds.ENABLED, false),
             MaterialColors.getColor(context, OverlayAttrIds.TINT_COLOR, 0),
             MaterialColors.getColor(context, OverlayAttrIds.OVERLAY_COLOR, 0),
             MaterialColors.getColor(context, OverlayAttrIds.SURFACE_COLOR, 0),
             context.getResources().getDisplayMetrics().density);
    }

    public ColorAdjuster(boolean enabled, int targetColor, int overlayColor, int targetAlpha, float density) {
        this.enabled = enabled;
        this.tintColor = targetColor;
        this.overlayColor = overlayColor;
        this.targetAlpha = targetAlpha;
        this.density = density;
    }

    private boolean hasTargetAlpha(int color)
    {
        // Only the input's alpha is forced to 255, so a stored color with any other alpha never
        // matches.
        return ColorUtils.setAlphaComponent(color, 255) == targetAlpha;
    }

    public float computeFactor(float dp) {
        // Avoids dividing by zero and taking the log of a non-positive value.
        if (density <= 0.0f || dp <= 0.0f)
            return 0.0f;
        float px = dp / density;
        // Example: dp 2, density 2 gives px 1, log1p(1) is about 0.693, times 4.5 is 3.12, plus 2
        // is 5.12, which returns 0.0512.
        float value = (float)Math.log1p(px) * 4.5f + 2.0f;
        return Math.min(value / 100.0f, 1.0f);
    }

    public int applyTint(int color, float thicknessDp) {
        float strength = computeFactor(thicknessDp);
        int alpha = android.graphics.Color.alpha(color);
        // Blends on an opaque copy so the input's own transparency does not change the mix.
        int opaque = ColorUtils.setAlphaComponent(color, 255);
        int tinted = MaterialColors.layer(opaque, tintColor, strength);
        if (strength > 0.0f && overlayColor != 0)
        {
            int evenAlpha = ColorUtils.setAlphaComponent(overlayColor, minAlpha);
            tinted = MaterialColors.layer(tinted, evenAlpha);
        }
        return ColorUtils.setAlphaComponent(tinted, alpha);
    }

    public int tintIfEnabled(int color, float thicknessDp)
    {
        // Colors that are disabled or don't match pass through unchanged.
        if (!enabled || !hasTargetAlpha(color))
            return color;
        return applyTint(color, thicknessDp);
    }

    public boolean isEnabled()
    {
        return enabled;
    }

}
