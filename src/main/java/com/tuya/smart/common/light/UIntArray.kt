package com.tuya.smart.common.light

// Collection of unsigned int values; [wrap] iterates over a raw IntArray.
abstract class UIntArray : Collection<UInt> {

    companion object {
        @JvmStatic
        fun wrap(array: IntArray): UIntIterator = UIntArrayIterator(array)
    }

    class UIntArrayIterator(@JvmField val array: IntArray): UIntIterator() {
        @JvmField var i = 0
        /**
         * Reinterprets each Int's bits as unsigned, so -1 becomes 4294967295. Reading past the end
         * throws with the index.
         */
        override fun nextUInt(): UInt = if (i < array.size) array[i++].toUInt() else throw NoSuchElementException(i.toString())
        override fun hasNext(): Boolean = i < array.size
    }


}
