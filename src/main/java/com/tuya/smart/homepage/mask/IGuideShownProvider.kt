package com.tuya.smart.homepage.mask

/**
 * Whether the guide kept under a key has been shown.
 */
interface IGuideShownProvider {
    fun provide(key: String): Boolean
}
