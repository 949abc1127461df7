/*
 * Holds the Material radio-button style id under a local name.
 */
package app.resources2;

import com.selnovio.oltsapp.R;

/**
 * Default style of app.widget.ThemedCompoundButton.
 */
public final class StyleIds {
    public static final int defaultButtonStyle = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;
}
