package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.u_2;
import androidx.core.widget.d_2;

import com.google.android.material.internal.s_2;

import app.resources2.AttrIds;
import app.resources2.StyleIds;
import app.resources2.StyleableIds;

import colors.ColorUtils;

import styling.StyledColors;

import theme.ThemeOverlays;

/**
 * Compound button that can take a four-state tint from theme colors in place of a tint set in XML.
 */
public class ThemedCompoundButton extends u_2 {
    private static final int defaultStyleRes = StyleIds.defaultButtonStyle;
    // Button states: enabled+checked, enabled+unchecked, disabled+checked, disabled+unchecked.
    private static final int[][] stateTintColors = {new int[]{16842910, 16842912}, new int[]{16842910, -16842912}, new int[]{-16842910, 16842912}, new int[]{-16842910, -16842912}};
    private ColorStateList materialTintList;
    private boolean useMaterialThemeColors;

    public ThemedCompoundButton(Context context, AttributeSet set) {
        this(context, set, AttrIds.buttonStyle);
    }

    public ThemedCompoundButton(Context context, AttributeSet set, int defStyleAttr) {
        // The context is wrapped before super runs, so the theme overlay applies to the attributes
        // read below through getContext().
        super(ThemeOverlays.wrap(context, set, defStyleAttr, defaultStyleRes), set, defStyleAttr);
        TypedArray typedArray = s_2.i(getContext(), set, StyleableIds.themedButton, defStyleAttr, defaultStyleRes);
        if (typedArray.hasValue(StyleableIds.themedButtonTint)) {
            // A tint set in XML is applied here, and onAttachedToWindow then leaves it alone
            // because a tint is already present.
            d_2.d(this, StyledColors.getColorStateList(getContext(), typedArray, StyleableIds.themedButtonTint));
        }
        this.useMaterialThemeColors = typedArray.getBoolean(StyleableIds.themedButtonUseMaterialThemeColors, false);
        typedArray.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and cached, so later changes to the resolved theme colors are not picked up.
        if (this.materialTintList == null) {
            int checkedColor = ColorUtils.resolveColor(this, AttrIds.checkedColor);
            int uncheckedColor = ColorUtils.resolveColor(this, AttrIds.uncheckedColor);
            int baseColor = ColorUtils.resolveColor(this, AttrIds.baseColor);
            int[][] states = stateTintColors;
            int[] colors = new int[states.length];
            // Each state's color is layered over the base color with the given alpha.
            colors[0] = ColorUtils.blend(baseColor, checkedColor, 1.0f);
            // Unchecked uses the unchecked color at 54% over the base. Both disabled states use
            // 38%, so checked and unchecked look alike when disabled.
            colors[1] = ColorUtils.blend(baseColor, uncheckedColor, 0.54f);
            colors[2] = ColorUtils.blend(baseColor, uncheckedColor, 0.38f);
            colors[3] = ColorUtils.blend(baseColor, uncheckedColor, 0.38f);
            this.materialTintList = new ColorStateList(states, colors);
        }
        return this.materialTintList;
    }

    @Override // android.widget.CompoundButton, android.widget.TextView, android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The theme tint is applied only when no tint is set yet, so an explicit tint takes
        // precedence.
        if (this.useMaterialThemeColors && d_2.b(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // False passes a null tint list; it does not restore the XML tint.
        d_2.d(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
