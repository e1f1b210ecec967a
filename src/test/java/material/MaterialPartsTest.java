/*
 * Robolectric tests that pin down how the button background helper, the elevation overlay provider
 * and the theme color utilities behave under two themes: the app's own light theme and the
 * library's dark base theme. The helper tests follow one helper as it builds its layered
 * background and is then changed, checking which drawables must stay the same instances. The
 * utility tests cover blending, resolving a theme attribute, and falling back or throwing when the
 * theme lacks that attribute.
 */
package material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.raltanor.clock.analog.clock.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.ThemeColorUtils;
import ui.theme.ElevationOverlayProvider;

@RunWith(RobolectricTestRunner.class)
public class MaterialPartsTest {

    final Context light = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    /**
     * Theme_MaterialComponents is the library's dark base theme, so the elevation test expects the
     * overlay to be on here.
     */
    final Context dark = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents);

    /**
     * Each test calls this for a fresh helper with 8-unit corners, stroke width 2, a red stroke
     * and a blue ripple, so changes made in one test can't leak into another.
     */
    MaterialButtonHelper helper() {
        MaterialButtonHelper helper = new MaterialButtonHelper(new MaterialButton(light),
                ShapeAppearanceModel.builder().setAllCornerSizes(8).build());
        helper.strokeWidth = 2;
        helper.strokeColor = ColorStateList.valueOf(Color.RED);
        helper.rippleColor = ColorStateList.valueOf(Color.BLUE);
        return helper;
    }

    @Test
    public void backgroundIsARippleOverStrokeSurfaceAndMask() {
        MaterialButtonHelper helper = helper();
        // No shape exists before updateInternalBackground, so the drawables are expected to be
        // built by that call.
        assertNull(helper.getMaterialShape());
        helper.updateInternalBackground();
        Drawable background = helper.button.getBackground();
        assertTrue(background instanceof RippleDrawable);
        assertSame(helper.layerDrawable, background);
        MaterialShapeDrawable surface = helper.getMaterialShape();
        MaterialShapeDrawable stroke = helper.getStrokeShape();
        // Surface and stroke must be separate drawables: the surface carries the red stroke of
        // width 2, while the stroke layer stays transparent while the button isn't checkable.
        assertNotSame(surface, stroke);
        assertEquals(2f, surface.getStrokeWidth(), 0f);
        assertEquals(Color.RED, surface.getStrokeColor().getDefaultColor());
        assertEquals(Color.TRANSPARENT, stroke.getStrokeColor().getDefaultColor());

        ShapeAppearanceModel round = ShapeAppearanceModel.builder().setAllCornerSizes(20).build();
        // assertSame checks that the one model instance reaches the surface, stroke and mask
        // layers, not a copy of it.
        helper.setShapeAppearance(round);
        assertSame(round, surface.getShapeAppearanceModel());
        assertSame(round, stroke.getShapeAppearanceModel());
        assertSame(round, ((MaterialShapeDrawable) helper.getMaskShape()).getShapeAppearanceModel());

        // Once the button is checkable, updateStroke gives both layers the new width, and the
        // stroke layer takes the theme's colorSurface.
        helper.checkable = true;
        helper.strokeWidth = 5;
        helper.updateStroke();
        assertEquals(5f, surface.getStrokeWidth(), 0f);
        assertEquals(5f, stroke.getStrokeWidth(), 0f);
        assertEquals(MaterialColors.getColor(helper.button, R.attr.colorSurface),
                stroke.getStrokeColor().getDefaultColor());
    }

    @Test
    public void paddingMovesByTheChangeOfInsetAndAnOutsideBackgroundStays() {
        MaterialButtonHelper helper = helper();
        helper.button.setPaddingRelative(3, 10, 7, 12);
        helper.insetTop = 6;
        helper.insetBottom = 6;
        // Padding moves by the change of inset: top 10 - 6 + 4 = 8 and bottom 12 - 6 + 9 = 15,
        // while start keeps its 3.
        helper.updatePaddingFor(4, 9);
        assertEquals(8, helper.button.getPaddingTop());
        assertEquals(15, helper.button.getPaddingBottom());
        assertEquals(3, helper.button.getPaddingStart());
        assertSame(helper.layerDrawable, helper.button.getBackground());

        Drawable outside = helper.button.getBackground();
        // With backgroundSet true the helper must keep the background it finds, yet still move
        // padding: top 8 - 4 + 0 = 4, which shows the insets 4 and 9 from the first call were
        // stored.
        helper.backgroundSet = true;
        helper.updatePaddingFor(0, 0);
        assertSame(outside, helper.button.getBackground());
        assertEquals(4, helper.button.getPaddingTop());
    }

    @Test
    public void elevationOverlayProviderReadsTheTheme() {
        // AppTheme is expected to turn the overlay off and give a white surface.
        ElevationOverlayProvider lightProvider = new ElevationOverlayProvider(light);
        assertEquals(false, lightProvider.elevationOverlayEnabled);
        assertEquals(Color.WHITE, lightProvider.surfaceColor);
        ElevationOverlayProvider darkProvider = new ElevationOverlayProvider(dark);
        assertEquals(true, darkProvider.elevationOverlayEnabled);
        assertEquals(0xFF121212, darkProvider.surfaceColor);
        assertEquals(Color.WHITE, darkProvider.elevationOverlayColor);
    }

    @Test
    public void themeColorUtilsBlendsAndResolves() {
        // The expected value fits white at alpha 0x80 scaled by 0.5, which is 64, drawn over
        // black: each channel becomes 0x40.
        assertEquals(0xFF404040, ThemeColorUtils.blendAlpha(Color.BLACK, 0x80FFFFFF, 0.5f));
        assertEquals(Color.WHITE, ThemeColorUtils.resolveColorAttr(new MaterialButton(light), R.attr.colorSurface));
        // The platform's plain Theme has no colorSurface, so this wrapper gives a context where
        // that attribute is missing.
        Resources.Theme plain = light.getResources().newTheme();
        plain.applyStyle(android.R.style.Theme, true);
        Context withoutSurface = new ContextThemeWrapper(light, plain);
        // When the attribute is missing, the given default 7 comes back.
        assertEquals(7, ThemeColorUtils.getThemeAttrOrDefault(withoutSurface, R.attr.colorSurface, 7));
        // The AssertionError is not an IllegalArgumentException, so it escapes the catch and fails
        // the test if resolving does not throw; the message must name the view's class.
        try {
            ThemeColorUtils.resolveColorAttr(new View(withoutSurface), R.attr.colorSurface);
            throw new AssertionError("resolved an attribute the theme lacks");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("android.view.View"));
        }
    }
}
