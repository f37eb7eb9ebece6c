/*
 * A checkbox whose button tint comes either from XML or, when useMaterialThemeColors is set, from
 * a list built out of the theme's activated, on-surface and surface colors. The constructor reads
 * the attributes once. The theme list is built lazily, cached in tintList and applied from
 * setUseMaterialThemeColors or on attach to the window. An explicit XML buttonTint wins at attach,
 * because theme colors are applied there only when no tint is set.
 */
package app.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.R;

import com.google.android.material.resources.MaterialResources;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

/**
 * A checkbox that can tint its button with colors taken from the theme.
 */
public class MaterialCheckBox extends AppCompatCheckBox {

  /**
   * Each row pairs with colors[i] in getMaterialThemeColorsTintList, so the two must keep the same
   * order. A negative attribute means that state must be absent. ColorStateList picks the first
   * row that matches.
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
  /**
   * Set from the useMaterialThemeColors attribute and read on attach to decide whether to apply
   * theme colors.
   */
  private boolean useThemeColors;

  private static final int defStyleRes = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;

  public MaterialCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.checkboxStyle);
  }

  public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);
    // Reads back the themed context that the overlay wrap produced, so the attribute lookups below
    // see overlay values.
    context = getContext();

    TypedArray a =
        ThemeEnforcement.obtainStyledAttributes(
            context, attrs, R.styleable.MaterialCheckBox, defStyleAttr, defStyleRes);
    if (a.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
      ColorStateList buttonTintList = MaterialResources.getColorStateList(context, a, R.styleable.MaterialCheckBox_buttonTint);
      CompoundButtonCompat.setButtonTintList(this, buttonTintList);
    }

    useThemeColors = a.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);

    // A TypedArray must be recycled once read, and nothing reads it after this point.
    a.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // Built once and cached. Nothing shown resets it, so later theme changes are not picked up.
    if (tintList == null) {
      int[][] stateList = MaterialCheckBox.stateList;

      int colorControlActivated =
          MaterialColors.getColor(this, R.attr.colorControlActivated);
      int colorOnSurface =
          MaterialColors.getColor(this, R.attr.colorOnSurface);
      int colorSurface =
          MaterialColors.getColor(this, R.attr.colorSurface);

      int[] colors = new int[stateList.length];
      // Each color is colorSurface with a second color layered on top at the given alpha. Checked
      // uses the activated color at full strength, unchecked uses on-surface at 0.54, and both
      // disabled states use on-surface at 0.38.
      colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1.0f);
      colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
      colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
      colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);

      tintList = new ColorStateList(stateList, colors);
    }

    return tintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Skipped when a tint is already set, for example from XML buttonTint, so an explicit tint is
    // kept.
    if (useThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useThemeColors = useMaterialThemeColors;
    if (useMaterialThemeColors) {
      CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
    } else {
      // Passing null clears any tint, including one that came from XML buttonTint.
      CompoundButtonCompat.setButtonTintList(this, null);
    }
  }
}
