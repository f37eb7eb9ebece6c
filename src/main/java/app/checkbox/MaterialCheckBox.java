package app.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.n0_2;
import androidx.core.widget.i_2;

import colors.ThemeColors;

import com.google.android.material.internal.t_2;

import material.Attr;
import material.Style;
import material.Styleable;

import resources.ColorResources;

import themeoverlay.ThemeOverlays;

/**
 * A checkbox that can tint its button with colors taken from the theme.
 */
public class MaterialCheckBox extends n0_2 {

  /**
   * Order matters: ColorStateList picks the first matching state set, and colors are filled by the
   * same indices. A negated attribute id means that state must be absent.
   */
  private static final int[][] stateList = {
      // Enabled and checked
      new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},

      // Enabled and unchecked
      new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},

      // Disabled and checked
      new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},

      // Disabled and unchecked
      new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked},
  };

  private ColorStateList tintList;
  private boolean useThemeColors;

  private static final int defStyleRes = Style.defaultCheckBox;

  public MaterialCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, Attr.checkboxStyle);
  }

  public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(ThemeOverlays.wrap(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);
    // Use the wrapped context from the superclass so attributes resolve against the theme overlay,
    // not the caller's context.
    context = getContext();

    TypedArray a =
        t_2.i(
            context, attrs, Styleable.checkBox, defStyleAttr, defStyleRes);
    // An explicit buttonTint is applied at once. The theme tint later skips any view that already
    // has a tint.
    if (a.hasValue(Styleable.checkBoxButtonTint)) {
      ColorStateList buttonTintList = ColorResources.getColorStateList(context, a, Styleable.checkBoxButtonTint);
      i_2.d(this, buttonTintList);
    }

    useThemeColors = a.getBoolean(Styleable.checkBoxUseMaterialThemeColors, false);

    a.recycle();
  }

  /**
   * Built once and cached, so colors read on first use are kept afterwards. Each color is layered
   * over colorSurface at the given alpha: 1.0 for checked, 0.54 for unchecked, 0.38 for both
   * disabled states.
   */
  private ColorStateList getMaterialThemeColorsTintList() {
    if (tintList == null) {
      int[][] stateList = MaterialCheckBox.stateList;

      int colorControlActivated =
          ThemeColors.getColor(this, Attr.colorControlActivated);
      int colorOnSurface =
          ThemeColors.getColor(this, Attr.colorOnSurface);
      int colorSurface =
          ThemeColors.getColor(this, Attr.colorSurface);

      int[] colors = new int[stateList.length];
      colors[0] = ThemeColors.layer(colorSurface, colorControlActivated, 1.0f);
      colors[1] = ThemeColors.layer(colorSurface, colorOnSurface, 0.54f);
      colors[2] = ThemeColors.layer(colorSurface, colorOnSurface, 0.38f);
      colors[3] = ThemeColors.layer(colorSurface, colorOnSurface, 0.38f);

      tintList = new ColorStateList(stateList, colors);
    }

    return tintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Applied on attach rather than in the constructor, and skipped when a button tint is already
    // set, so XML buttonTint wins.
    if (useThemeColors && i_2.b(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * Passing false clears the button tint entirely, including one set from XML.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useThemeColors = useMaterialThemeColors;
    if (useMaterialThemeColors) {
      i_2.d(this, getMaterialThemeColorsTintList());
    } else {
      i_2.d(this, null);
    }
  }
}
