/*
 * Holds the description of a Lottie shape fill: its fill rule, optional animated color and
 * opacity, and enabled and hidden flags. All fields are final and set once in the constructor.
 */
package com.tuya.smart.common.light;

import android.graphics.Path;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.content.ContentModel;

public class ShapeFill implements ContentModel {
  public final Path.FillType fillType;
  public final String name;
  /**
   * Color and opacity may be null, so callers of getColor and getOpacity must handle their
   * absence.
   */
  @Nullable public final AnimatableColorValue color;
  @Nullable public final AnimatableFloatValue opacity;
  public final boolean fillEnabled;
  public final boolean hidden;

  public ShapeFill(String name, boolean fillEnabled, Path.FillType fillType,
      @Nullable AnimatableColorValue color, @Nullable AnimatableFloatValue opacity,
      boolean hidden) {
    this.name = name;
    this.fillEnabled = fillEnabled;
    this.fillType = fillType;
    this.color = color;
    this.opacity = opacity;
    this.hidden = hidden;
  }

  @Nullable public AnimatableColorValue getColor() {
    return color;
  }

  public String getName() {
    return name;
  }

  public Path.FillType getFillType() {
    return fillType;
  }

  public boolean isHidden() {
    return hidden;
  }

  @Nullable public AnimatableFloatValue getOpacity() {
    return opacity;
  }

  @Override
  public Content toContent(LottieDrawable drawable, BaseLayer layer) {
    // Each call creates a new ShapeFillContent that is given this model along with the drawable
    // and layer.
    return new ShapeFillContent(drawable, layer, this);
  }

  @Override
  public String toString() {
    return "ShapeFill{" +
        "color=" +
        ", fillEnabled=" +
        fillEnabled +
        '}';
  }
}
