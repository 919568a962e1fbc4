/*
 * A listener type with no methods, passed to EnergyManagementApi.queryEnergy.
 */
package com.tuya.smart.homepage.energy.management.api.business;

public interface EnergyManagementResultListener {
}
