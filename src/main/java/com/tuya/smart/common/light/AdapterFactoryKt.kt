/*
 * Builds the protection screens' list adapters through top-level functions. Each function passes
 * its arguments unchanged to one adapter constructor and returns the new adapter, so callers need
 * not depend on the adapter classes' constructors directly.
 */
package com.tuya.smart.common.light

import android.content.Context

import com.tuya.smart.homearmed.base.widget.adapter.entity.MultiItemEntity
import com.tuya.smart.homearmed.protection.adapter.AbnormalDeviceAdapter
import com.tuya.smart.homearmed.protection.adapter.AlarmExpendMsgAdapter
import com.tuya.smart.homearmed.protection.adapter.ArmedModeContactsAdapter
import com.tuya.smart.homearmed.protection.adapter.BypassDevicesAdapter
import com.tuya.smart.homearmed.protection.adapter.GatewayStateAdapter
import com.tuya.smart.homearmed.protection.adapter.ModeSettingDeviceListAdapter
import com.tuya.smart.homearmed.protection.bean.AbnormalDeviceBean
import com.tuya.smart.homearmed.protection.bean.ModeSettingDeviceTypeBean
import com.tuya.smart.optimus.security.base.api.bean.armed.HomeStateBean
import com.tuya.smart.optimus.security.base.api.bean.emergency.EmergencyContactBean

import java.util.ArrayList

/**
 * The where value goes to the adapter as is; what it selects is decided inside
 * ArmedModeContactsAdapter.
 */
fun createArmedModeContactsAdapter(
    where: Int,
    data: List<EmergencyContactBean>
) = ArmedModeContactsAdapter(where, data)

/**
 * Takes an ArrayList rather than a List to match the constructor, so a plain List must be copied
 * into an ArrayList first.
 */
fun createModeSettingDeviceListAdapter(data: ArrayList<ModeSettingDeviceTypeBean>) =
    ModeSettingDeviceListAdapter(data)

/**
 * Bypass and abnormal-device adapters both take an ArrayList of AbnormalDeviceBean, so the same
 * list type can feed either one.
 */
fun createBypassDevicesAdapter(data: ArrayList<AbnormalDeviceBean>) =
    BypassDevicesAdapter(data)

/**
 * Only this factory needs a Context, which it passes on along with the gateway list.
 */
fun createGatewayStateAdapter(context: Context, gatewayList: ArrayList<HomeStateBean>) =
    GatewayStateAdapter(context, gatewayList)

fun createAlarmExpendMsgAdapter(data: List<MultiItemEntity>) =
    AlarmExpendMsgAdapter(data)

fun createAbnormalDeviceAdapter(data: ArrayList<AbnormalDeviceBean>) =
    AbnormalDeviceAdapter(data)
