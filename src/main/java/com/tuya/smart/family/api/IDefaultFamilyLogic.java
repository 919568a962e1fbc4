/*
 * Decides whether a home, given by its id and name, counts as the default family.
 */
package com.tuya.smart.family.api;

public interface IDefaultFamilyLogic {
    boolean isDefaultFamily(long homeId, String homeName);
}
