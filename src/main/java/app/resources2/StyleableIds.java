/*
 * Holds the styleable array of Material radio-button attributes and two indexes into it, since
 * styled-attribute values are read by index.
 */
package app.resources2;

import com.selnovio.oltsapp.R;

/**
 * The radio-button attributes app.widget.ThemedCompoundButton reads, with their positions.
 */
public final class StyleableIds {
    public static final int[] themedButton = R.styleable.MaterialRadioButton;
    public static final int themedButtonTint = R.styleable.MaterialRadioButton_buttonTint;
    public static final int themedButtonUseMaterialThemeColors = R.styleable.MaterialRadioButton_useMaterialThemeColors;
}
