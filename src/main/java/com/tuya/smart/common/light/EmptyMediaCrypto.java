/*
 * Supplies an ExoMediaCrypto implementation that adds no members of its own.
 */
package com.tuya.smart.common.light;

import com.google.android.exoplayer2.drm.ExoMediaCrypto;

public final class EmptyMediaCrypto implements ExoMediaCrypto {
}
