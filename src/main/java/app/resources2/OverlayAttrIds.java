package app.resources2;

import com.selnovio.oltsapp.R;

/**
 * The elevation-overlay theme attributes that app.color.ColorAdjuster resolves from the theme.
 */
public final class OverlayAttrIds {
    public static final int ENABLED = R.attr.elevationOverlayEnabled;
    public static final int TINT_COLOR = R.attr.elevationOverlayColor;
    public static final int OVERLAY_COLOR = R.attr.elevationOverlayAccentColor;
    public static final int SURFACE_COLOR = R.attr.colorSurface;
}
