/*
 * Ranks four guide kinds by an integer order exposed through OrderGetter, from ADD_DEVICE_OR_SCENE
 * at 3 down to ENERGY at 0.
 */
package com.tuya.smart.homepage.mask

enum class Priority(val order: Int) : OrderGetter {

    ADD_DEVICE_OR_SCENE(3) {
        override fun order(): Int = this.order
    },
    IPC(2) {
        override fun order(): Int = this.order
    },

    SECURITY(1) {
        override fun order(): Int = this.order
    },

    ENERGY(0) {
        override fun order(): Int = this.order
    }

}
