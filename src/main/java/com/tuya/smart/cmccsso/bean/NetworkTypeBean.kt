package com.tuya.smart.cmccsso.bean

/**
 * The data network and the SIM's operator (see OperatorType).
 */
class NetworkTypeBean {
    var networktype: String? = null
    var operatortype: String? = null
}
