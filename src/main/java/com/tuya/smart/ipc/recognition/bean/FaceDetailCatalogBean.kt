package com.tuya.smart.ipc.recognition.bean

/**
 * The face records of one date.
 */
class FaceDetailCatalogBean(val beanList: List<FaceRecordAllBean>, val date: String)
