/*
 * Wraps an iterator so that each element comes paired with its zero-based position.
 */
package com.tuya.smart.common.light

class IndexedIterator<T>(val iterator: Iterator<T>) : Iterator<IndexedItem<T>> {
    var index = 0
    override fun hasNext() = iterator.hasNext()
    override fun next(): IndexedItem<T> {
        // Post-increment hands out the old value, so the first element gets index 0 and the second
        // gets 1.
        val current = index++
        // the counter has wrapped around past Int.MAX_VALUE
        if (current < 0) {
            CollectionsHelper.throwIndexOverflow()
        }
        return IndexedItem(current, iterator.next())
    }
}
