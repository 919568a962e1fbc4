package com.tuya.smart.ipc.recognition.bean

/**
 * One face record of a recognised person; isSelect marks it for deletion.
 */
class FaceRecordAllBean {
    var isSelect: Boolean = false
}
