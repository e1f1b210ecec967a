/*
 * Resolves Material theme attributes and blends colours. resolveColorAttr throws when the
 * attribute is missing and names the view's class in the error, while getThemeAttrOrDefault
 * returns the raw TypedValue data or the default.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;
import com.google.android.material.resources.MaterialAttributes;

public class ThemeColorUtils {

    /**
     * The foreground's own alpha is scaled rather than replaced before compositing over the
     * background; for example, alpha 200 with a factor of 0.5 becomes 100.
     */
    public static int blendAlpha(int colorBackground, int colorForeground, float alpha) {
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(colorForeground, Math.round(Color.alpha(colorForeground) * alpha)), colorBackground);
    }

    public static int resolveColorAttr(View view, int attrId) {
        return MaterialAttributes.resolveOrThrow(view.getContext(), attrId, view.getClass().getCanonicalName());
    }

    public static int getThemeAttrOrDefault(Context context, int attrId, int defaultValue) {
        TypedValue value = MaterialAttributes.resolve(context, attrId);
        return value != null ? value.data : defaultValue;
    }

    public ThemeColorUtils() {
    }
}
