package com.tuya.smart.common.light;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.trackselection.TrackSelection;

/** The result of a track selection, holding a configuration and a selection for each renderer. */
public final class TrackSelectorResult {

  /** The number of renderers to which tracks are mapped. */
  public final int length;
  /**
   * A configuration for each renderer. A null entry indicates the corresponding renderer is
   * disabled.
   */
  public final IntValueKey[] renderers;
  /** A {@link TrackSelectionArray} containing a selection for each renderer. */
  public final TrackSelectionArray selections;
  /** An opaque object attached to this result. */
  public final Object info;

  /**
   * @param renderers A configuration for each renderer. A null entry indicates the corresponding
   *     renderer is disabled.
   * @param selections A selection for each renderer.
   * @param info An opaque object attached to this result.
   */
  public TrackSelectorResult(
      IntValueKey[] renderers, TrackSelection[] selections, Object info) {
    this.renderers = renderers;
    this.selections = new TrackSelectionArray(selections);
    this.info = info;
    // The renderer count comes from renderers, not selections. A null renderers array throws here.
    length = renderers.length;
  }

  /**
   * Returns whether the renderer is enabled with the specified configuration.
   *
   * @param index The renderer index.
   * @return Whether the renderer is enabled.
   */
  public boolean isRendererEnabled(int index) {
    // The index must be in [0, length), or the array access throws.
    return renderers[index] != null;
  }

  /**
   * Returns whether this result is equivalent to {@code other}. Results are equivalent if they have
   * equal selections and configurations for each renderer. The {@code info} objects are ignored.
   *
   * @param other The other result. May be null, in which case {@code false} will be returned.
   * @return Whether this result is equivalent to {@code other}.
   */
  public boolean isEquivalentTo(@Nullable TrackSelectorResult other) {
    // A different selection count means the results are not equivalent, without any per-index
    // check. Renderer array lengths are not compared here.
    if (other == null || other.selections.length != selections.length) {
      return false;
    }
    for (int i = 0; i < selections.length; i++) {
      if (!isSelectionEquivalent(other, i)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns whether this result is equivalent to {@code other} for the specified renderer.
   *
   * @param other The other result. May be null, in which case {@code false} will be returned.
   * @return Whether this result is equivalent to {@code other} for the specified renderer.
   */
  public boolean isSelectionEquivalent(@Nullable TrackSelectorResult other, int index) {
    // The index is not range-checked against either result.
    if (other == null) {
      return false;
    }
    // Both the renderer configuration and the selection at this index must match. The info objects
    // are never compared.
    return Assertions.areEqual(renderers[index], other.renderers[index])
        && Assertions.areEqual(selections.get(index), other.selections.get(index));
  }

}
