/*
 * Two display states for a content view: normal or error.
 */
package com.tuya.smart.ipc.localphotovideo.view

enum class ContentViewState {

    NORMAL,

    ERROR

}
