/*
 * Sealed family-name variants: name only, id and name, id, name and flag, or the singleton Empty.
 */
package com.tuya.smart.common.light

 sealed class FamilyName {
    class WithName(val familyName: String) : FamilyName()
    class WithIdAndName(val id: Long, val familyName: String) : FamilyName()
    class WithIdNameFlag(val id: Long, val familyName: String, val flag: Boolean) : FamilyName()
    object Empty : FamilyName()


}
