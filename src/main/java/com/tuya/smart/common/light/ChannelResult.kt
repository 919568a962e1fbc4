/*
 * Inline wrapper holding either a plain value or a Closed marker in one field; every accessor
 * branches on whether value is Closed.
 */
package com.tuya.smart.common.light

@JvmInline
value class ChannelResult<out T>(
    @PublishedApi
    internal val value: Any?
) {
    val isClosed: Boolean
        get() = value is Closed

    fun closeCause(): Throwable? {
        // Throws IllegalStateException for an open result; a null return means closed without a
        // cause.
        check(value is Closed) { "Channel was not closed" }
        return value.cause
    }

    @Suppress("UNCHECKED_CAST")
    fun getOrThrow(): T {
        // Unchecked cast of the stored value; it throws IllegalStateException instead when the
        // result is Closed.
        check(value !is Closed) { "Channel was closed" }
        return value as T
    }

    override fun toString(): String =
        if (value is Closed) value.toString() else "Value($value)"

    /**
     * Marks a closed channel; [cause] is the close cause, if any.
     */
    class Closed(
        @JvmField public val cause: Throwable?
    ) {
        override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause
        /**
         * A null cause hashes to 0 through Kotlin's nullable hashCode, consistent with equals.
         */
        override fun hashCode(): Int = cause.hashCode()
        override fun toString(): String = "Closed($cause)"
    }

    companion object
}
