package com.tuya.smart.common.light

import java.io.File

/** Builds a message from a file, an optional other file and an optional reason. */
object FileMessageFormatter {
    @JvmStatic
    fun describe(file: File, otherFile: File?, reason: String?): String {
        return formatMessage(file, otherFile, reason)
    }

    @JvmStatic
    fun formatMessage(file: File, otherFile: File?, reason: String?): String {
        // Example: files "a" and "b" with reason "busy" give "a -> b: busy". A null part is left
        // out.
        val message = StringBuilder(file.toString())
        if (otherFile != null) {
            message.append(" -> $otherFile")
        }
        if (reason != null) {
            message.append(": $reason")
        }
        return message.toString()
    }
}
