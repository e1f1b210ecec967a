package ui.theme;

import android.content.Context;

import com.raltanor.clock.analog.clock.widget.R;

import app.util.ThemeColorUtils;

import attrs.AttributeUtils;

public class ElevationOverlayProvider {
   public final boolean elevationOverlayEnabled;
   public final int surfaceColor;
   public final int elevationOverlayColor;
   public final float displayDensity;

   public ElevationOverlayProvider(Context context) {
      this.elevationOverlayEnabled = AttributeUtils.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
      this.elevationOverlayColor = ThemeColorUtils.getThemeAttrColor(context, R.attr.elevationOverlayColor, 0);
      this.surfaceColor = ThemeColorUtils.getThemeAttrColor(context, R.attr.colorSurface, 0);
      this.displayDensity = context.getResources().getDisplayMetrics().density;
   }

}
