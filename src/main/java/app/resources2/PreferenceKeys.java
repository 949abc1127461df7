package app.resources2;

import com.selnovio.oltsapp.R;

/**
 * Theme attributes (not shared preferences) that app.color.ColorAdjuster resolves from the theme.
 */
public final class PreferenceKeys {
    public static final int ENABLED = R.attr.elevationOverlayEnabled;
    public static final int TINT_COLOR = R.attr.elevationOverlayColor;
    public static final int OVERLAY_COLOR = R.attr.elevationOverlayAccentColor;
    public static final int targetAlpha = R.attr.colorSurface;
}
