package com.tuya.smart.common.light;

public final class NullChecks {
  /**
   * Asserts that the provided reference is not null.
   *
   * <p>If it is null, throw a {@link NullPointerException}. Otherwise, the reference is returned.
   *
   * @param reference an Object reference
   * @return the non-null reference that was validated
   * @throws NullPointerException if {@code reference} is null
   */
  public static <T> T requireNonNull(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    // Returning the argument lets callers check and assign in one expression.
    return reference;
  }
}
