/*
 * Creates one instance lazily from the first getInstance argument and ignores later arguments. The
 * volatile field is rechecked under the lock, so racing first calls create the instance once, and
 * resetInstance forces a fresh creation.
 */
package com.tuya.smart.common.light

open class SingletonHolder<out T: Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null

    fun getInstance(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!(arg)
                instance = created
                created
            }
        }
    }

    fun resetInstance() {
        instance = null
    }
}
