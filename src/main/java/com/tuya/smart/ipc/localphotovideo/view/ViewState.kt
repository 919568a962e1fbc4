/*
 * Display states: normal, empty, device offline, storage and connection errors.
 */
package com.tuya.smart.ipc.localphotovideo.view

enum class ViewState {
    NORMAL,
    EMPTY,
    DEVICE_OFFLINE,
    NO_SD_CARD,
    SD_CARD_ERROR,
    CONNECT_ERROR,
    ERROR
}
