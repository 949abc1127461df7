/*
 * Radio button themed through Material components. Its context is wrapped in a theme overlay
 * before construction, and a tint attribute from XML is applied directly. It can also build a
 * four-state tint from theme colors: the list is built once on first use and cached, then applied
 * whenever setUseMaterialThemeColors(true) runs. onAttachedToWindow applies the theme colors only
 * when the flag was set in XML and no tint is present yet.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import app.resources2.AttrIds;
import app.resources2.StyleIds;
import app.resources2.StyleableIds;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.resources.MaterialResources;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class ThemedCompoundButton extends AppCompatRadioButton {
    private static final int defaultStyleRes = StyleIds.defaultButtonStyle;
    // Button states: enabled+checked, enabled+unchecked, disabled+checked, disabled+unchecked.
    private static final int[][] stateTintColors = {new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    /**
     * Built lazily on first need and then reused; nothing resets it, so later theme changes do not
     * rebuild it.
     */
    private ColorStateList materialTintList;
    /**
     * Read from XML in the constructor and updated by setUseMaterialThemeColors.
     */
    private boolean useMaterialThemeColors;

    public ThemedCompoundButton(Context context, AttributeSet set) {
        this(context, set, AttrIds.buttonStyle);
    }

    public ThemedCompoundButton(Context context, AttributeSet set, int defStyleAttr) {
        // The overlay wraps the context before super runs, so getContext() below returns the
        // wrapped context.
        super(MaterialThemeOverlay.wrap(context, set, defStyleAttr, defaultStyleRes), set, defStyleAttr);
        // Attributes resolve against the overlay context, using defStyleAttr first and then the
        // default style resource.
        TypedArray typedArray = ThemeEnforcement.obtainStyledAttributes(getContext(), set, StyleableIds.themedButton, defStyleAttr, defaultStyleRes);
        if (typedArray.hasValue(StyleableIds.themedButtonTint)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(getContext(), typedArray, StyleableIds.themedButtonTint));
        }
        // Defaults to false when the attribute is absent.
        this.useMaterialThemeColors = typedArray.getBoolean(StyleableIds.themedButtonUseMaterialThemeColors, false);
        // Recycled once both values are read; the array must not be used after this.
        typedArray.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.materialTintList == null) {
            int checkedColor = MaterialColors.getColor(this, AttrIds.checkedColor);
            int uncheckedColor = MaterialColors.getColor(this, AttrIds.uncheckedColor);
            // All three colors come from the view's current theme, so this call needs the overlay
            // context that construction set up.
            int baseColor = MaterialColors.getColor(this, AttrIds.baseColor);
            int[][] states = stateTintColors;
            int[] colors = new int[states.length];
            // Each state's color is layered over the base color with the given alpha.
            colors[0] = MaterialColors.layer(baseColor, checkedColor, 1.0f);
            // Enabled and unchecked: the unchecked color at 0.54 alpha over the base color.
            colors[1] = MaterialColors.layer(baseColor, uncheckedColor, 0.54f);
            // Both disabled states use the unchecked color at 0.38 alpha, so checked and unchecked
            // look the same when the button is disabled.
            colors[2] = MaterialColors.layer(baseColor, uncheckedColor, 0.38f);
            colors[3] = MaterialColors.layer(baseColor, uncheckedColor, 0.38f);
            this.materialTintList = new ColorStateList(states, colors);
        }
        return this.materialTintList;
    }

    @Override // android.widget.CompoundButton, android.widget.TextView, android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An XML tint set in the constructor stays in place because the list is then non-null; the
        // flag applies only to buttons with no tint.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false clears the tint to null, which also removes any tint that came from XML.
        CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
