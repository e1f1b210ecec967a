/*
 * Builds a MaterialButton's background as a RippleDrawable, whose content is an InsetDrawable
 * around a two-layer LayerDrawable (surface-colored stroke, then tinted surface) and whose mask is
 * a white shape. The getters read layers back out of the stored layerDrawable, so
 * setShapeAppearance and updateStroke only reach drawables once updateInternalBackground has run,
 * and the getters return null before that. updatePaddingFor stores new vertical insets, rebuilds
 * the background unless backgroundSet is true, and shifts padding by how much each inset changed.
 */
package material;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;
import com.raltanor.clock.analog.clock.widget.R;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.ripple.RippleUtils;

import androidx.core.view.ViewCompat;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

/**
 * Builds the background layers of a {@link MaterialButton} and keeps their shape, stroke and
 * insets in sync.
 */
public class MaterialButtonHelper {

  public final MaterialButton button;

  public ShapeAppearanceModel shapeAppearance;

  public int insetLeft;
  public int insetTop;
  public int insetRight;
  public int insetBottom;
  public int cornerRadius;
  public int strokeWidth;

  public PorterDuff.Mode tintMode;
  public ColorStateList tintList;
  public ColorStateList strokeColor;
  public ColorStateList rippleColor;
  public Drawable rippleMask;
  /**
   * Holds the RippleDrawable set as the button background; every shape getter walks its layers.
   */
  public LayerDrawable layerDrawable;

  public int elevation;

  /**
   * When true, updatePaddingFor leaves the background alone and only adjusts padding.
   */
  public boolean backgroundSet = false;
  public boolean pressed = false;
  public boolean toggled;
  /**
   * Decides whether the outer stroke layer uses colorSurface or stays transparent.
   */
  public boolean checkable = false;

  public MaterialButtonHelper(MaterialButton button, ShapeAppearanceModel shapeAppearance) {
    this.button = button;
    this.shapeAppearance = shapeAppearance;
  }

  /** Sets the {@link ShapeAppearanceModel} used to build the button. */
  public void setShapeAppearance(ShapeAppearanceModel shapeAppearance) {
    // Stored first so later rebuilds use it, then pushed into each existing shape in place.
    this.shapeAppearance = shapeAppearance;
    if (getMaterialShape() != null) {
      getMaterialShape().setShapeAppearanceModel(shapeAppearance);
    }

    if (getStrokeShape() != null) {
      getStrokeShape().setShapeAppearanceModel(shapeAppearance);
    }

    if (getMaskShape() != null) {
      getMaskShape().setShapeAppearanceModel(shapeAppearance);
    }
  }

  /**
   * Returns the {@link MaterialShapeDrawable} that backs the button surface, or null if the
   * background has not been built.
   */
  public MaterialShapeDrawable getMaterialShape() {
    return getShape(/* forStroke= */ false);
  }

  /**
   * Returns the {@link MaterialShapeDrawable} that draws the surface-colored stroke, or null if the
   * background has not been built.
   */
  public final MaterialShapeDrawable getStrokeShape() {
    return getShape(/* forStroke= */ true);
  }

  /**
   * Returns the shape that masks the ripple, or null if the background has not been built.
   */
  public Shapeable getMaskShape() {
    // A ripple with content and mask has two layers, and the mask is layer 1; with a third layer,
    // layer 2 is taken. Fewer than two layers yields null.
    if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 1) {
      return (Shapeable)
          (layerDrawable.getNumberOfLayers() > 2
              ? layerDrawable.getDrawable(2)
              : layerDrawable.getDrawable(1));
    }
    return null;
  }

  public final MaterialShapeDrawable getShape(boolean forStroke) {
    // Layer 0 of the ripple is the InsetDrawable; its inner LayerDrawable holds the stroke shape
    // at index 0 and the surface at 1. The casts rely on the structure updateInternalBackground
    // builds.
    return layerDrawable != null && layerDrawable.getNumberOfLayers() > 0
        ? (MaterialShapeDrawable)
            ((LayerDrawable) ((InsetDrawable) layerDrawable.getDrawable(0)).getDrawable())
                .getDrawable(forStroke ? 0 : 1)
        : null;
  }

  public final void updatePaddingFor(int insetTop, int insetBottom) {
    int start = ViewCompat.getPaddingStart(button);
    int top = button.getPaddingTop();
    int end = ViewCompat.getPaddingEnd(button);
    int bottom = button.getPaddingBottom();

    int oldInsetTop = this.insetTop;
    int oldInsetBottom = this.insetBottom;
    this.insetBottom = insetBottom;
    this.insetTop = insetTop;

    // Rebuilding makes the InsetDrawable use the new insets.
    if (!backgroundSet) {
      updateInternalBackground();
    }

    // Padding moves by the inset change, not the new value. For example, top padding 20 with
    // insetTop going from 6 to 10 gives 24, keeping content the same distance inside the inset
    // surface.
    ViewCompat.setPaddingRelative(
        button, start, top + insetTop - oldInsetTop, end, bottom + insetBottom - oldInsetBottom);
  }


  public final void updateInternalBackground() {
    MaterialShapeDrawable backgroundDrawable = new MaterialShapeDrawable(shapeAppearance);
    backgroundDrawable.initializeElevationOverlay(button.getContext());

    backgroundDrawable.setTintList(tintList);

    if (tintMode != null) {
      backgroundDrawable.setTintMode(tintMode);
    }

    backgroundDrawable.setStroke(strokeWidth, strokeColor);

    MaterialShapeDrawable surfaceStrokeDrawable = new MaterialShapeDrawable(shapeAppearance);
    // The fill is transparent, so this layer only adds a stroke. It is visible only when
    // checkable, drawn in colorSurface.
    surfaceStrokeDrawable.setTint(Color.TRANSPARENT);
    surfaceStrokeDrawable.setStroke(
        strokeWidth, (checkable ? MaterialColors.getColor(button, R.attr.colorSurface) : Color.TRANSPARENT));

    MaterialShapeDrawable maskDrawable = new MaterialShapeDrawable(shapeAppearance);
    rippleMask = maskDrawable;
    // White gives the mask full opacity inside the shape, so the ripple is clipped to the button
    // outline.
    maskDrawable.setTint(Color.WHITE);
    // The ripple color passes through RippleUtils before the RippleDrawable is built with it.
    ColorStateList sanitizedRippleColor = RippleUtils.sanitizeRippleDrawableColor(rippleColor);
    // Layer 0 holds the surface-colored stroke, layer 1 the button surface (see getShape).
    LayerDrawable shapes =
        new LayerDrawable(new Drawable[] {surfaceStrokeDrawable, backgroundDrawable});
    InsetDrawable insetShapes =
        new InsetDrawable(shapes, insetLeft, insetTop, insetRight, insetBottom);
    button.setBackground(
        layerDrawable = new RippleDrawable(sanitizedRippleColor, insetShapes, rippleMask));
    // Must come after setBackground, because getMaterialShape reads layerDrawable, which
    // is assigned there.
    MaterialShapeDrawable drawable = getMaterialShape();
    if (drawable != null) {
      drawable.setElevation(elevation);
    }
  }

  public final void updateStroke() {
    MaterialShapeDrawable tempStrokeDrawable = getMaterialShape();
    MaterialShapeDrawable strokeDrawable = getStrokeShape();
    if (tempStrokeDrawable != null) {
      tempStrokeDrawable.setStroke(strokeWidth, strokeColor);
      // The outer stroke is only updated when the surface shape exists, since both come from the
      // same layer tree.
      if (strokeDrawable != null) {
        strokeDrawable.setStroke(
            strokeWidth, (checkable ? MaterialColors.getColor(button, R.attr.colorSurface) : Color.TRANSPARENT));
      }
    }
  }

}
