/*
 * Gathers four theme attribute ids, each set only from its R.attr value, under the names the
 * widget code uses.
 */
package app.resources2;

import com.selnovio.oltsapp.R;

/**
 * Theme attributes read by app.widget.ThemedCompoundButton.
 */
public final class AttrIds {
    public static final int buttonStyle = R.attr.radioButtonStyle;
    public static final int checkedColor = R.attr.colorControlActivated;
    public static final int uncheckedColor = R.attr.colorOnSurface;
    public static final int baseColor = R.attr.colorSurface;
}
