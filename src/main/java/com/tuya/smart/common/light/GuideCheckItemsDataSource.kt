/*
 * Serves check items from CheckItemsRepository and asks GetGuideUrlBusiness, created once at
 * construction, for a manufacturer's settings guide URL. checkStatus reports false for any item
 * and auth type.
 */
package com.tuya.smart.common.light

import android.content.Context
import com.tuya.smart.push.keeplive.data.CheckItem
import com.tuya.smart.push.keeplive.data.source.CheckItemsDataSource
import com.tuya.smart.push.keeplive.data.source.remote.GetGuideUrlBusiness

class GuideCheckItemsDataSource(context: Context) : CheckItemsDataSource {
    private val guideUrlBusiness: GetGuideUrlBusiness

    override suspend fun getCheckItems(): List<CheckItem>? {
        return CheckItemsRepository.loadCheckItems()
    }

    override suspend fun checkStatus(checkItem: String, authType: Int): Boolean {
        return false
    }

    override suspend fun getSettingUrl(manufacturer: String): String? {
        return guideUrlBusiness.requestGuideUrl(manufacturer)
    }

    init {
        guideUrlBusiness = GetGuideUrlBusiness()
    }
}
