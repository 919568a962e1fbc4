/*
 * Fetches the activator relation service from the registry on first access to this object and
 * keeps it in one shared property.
 */
package com.tuya.smart.common.light

import com.tuya.smart.activator.relation.api.TyActivatorRelationService

/**
 * ActivatorRelationHolder
 * Holds the TyActivatorRelationService instance
 */
object ActivatorRelationHolder {
    lateinit var relationService: TyActivatorRelationService

    init {
        // The cast to a non-null type throws if the lookup returns null or another type.
        val service = ServiceManager.getInstance().getService(TyActivatorRelationService::class.java.getName()) as TyActivatorRelationService
        relationService = service
    }
}
