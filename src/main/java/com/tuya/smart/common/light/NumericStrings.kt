/*
 * Adds String extensions, exposed as static methods to Java, that parse to Float or Double only
 * when the text matches NumericPatterns.NUMBER, and otherwise return null.
 */
package com.tuya.smart.common.light

open class NumericStrings : StringUtilsBase() {

    companion object {

        @JvmStatic
        fun String.toFloatOrNull(): Float? {
            return try{
                // Parsing runs only after the pattern matches. If the parser still rejects the
                // text, the NumberFormatException is caught and null is returned.
                when {
                    NumericPatterns.NUMBER.matches(this) -> java.lang.Float.parseFloat(this)
                    else -> null
                }
            }catch (ignore: NumberFormatException){
                null
            }
        }

        @JvmStatic
        fun String.toDoubleOrNull(): Double? {
            return try{
                when {
                    NumericPatterns.NUMBER.matches(this) -> java.lang.Double.parseDouble(this)
                    else -> null
                }
            }catch (ignore: NumberFormatException){
                null
            }
        }
    }
}
