package com.tuya.smart.common.light

/**
 * SystemInfo.kt
 * Provides system information and utilities
 */
object SystemInfo {
    /**
     * Get the number of available processors
     */
    val processorCount: Int = Runtime.getRuntime().availableProcessors()
    
    /**
     * Get system property safely
     */
    fun getSystemProperty(key: String): String? {
        // A security manager may forbid reading properties; callers then get null, as for an unset
        // key.
        return try {
            System.getProperty(key)
        } catch (e: SecurityException) {
            null
        }
    }
}
