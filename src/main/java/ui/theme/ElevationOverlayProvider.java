/*
 * Reads theme values once, at construction: whether elevation overlays are enabled (false if
 * unset), the overlay and surface colors (0 if unresolved), and the display density. All fields
 * are final, so a theme change needs a new instance.
 */
package ui.theme;

import android.content.Context;

import com.raltanor.clock.analog.clock.widget.R;

import app.util.ThemeColorUtils;

import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlayProvider {
   public final boolean elevationOverlayEnabled;
   public final int surfaceColor;
   public final int elevationOverlayColor;
   public final float displayDensity;

   public ElevationOverlayProvider(Context context) {
      this.elevationOverlayEnabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
      this.elevationOverlayColor = ThemeColorUtils.getThemeAttrOrDefault(context, R.attr.elevationOverlayColor, 0);
      this.surfaceColor = ThemeColorUtils.getThemeAttrOrDefault(context, R.attr.colorSurface, 0);
      this.displayDensity = context.getResources().getDisplayMetrics().density;
   }

}
