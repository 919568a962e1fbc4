/*
 * Keeps a list of in-flight calls keyed by callId. removeCall drops a call and releases it, while
 * finishCall drops it and passes it the result and extra. Null, empty or unknown ids do nothing,
 * and only the first matching call is affected.
 */
package com.tuya.smart.common.light

class CallManager {

    private val calls = ArrayList<Call>()

    fun addCall(call: Call) {
        calls.add(call)
        val message = "${call.callId} saveCall"
    }

    /**
     * 删除已结束的MethodCall
     */
    fun removeCall(callId: String?) {
        if (callId.isNullOrEmpty()) {
            return
        }
        calls.firstOrNull { it.callId == callId }?.let {
            calls.remove(it)
            it.release()
        }
    }

    /**
     * 主动结束Native Call。并删除Call
     */
    fun finishCall(callId: String?, result: String?, extra: String?) {
        if (callId.isNullOrEmpty()) {
            return
        }
        calls.firstOrNull { it.callId == callId }?.let {
            calls.remove(it)
            it.finish(result, extra)
        }
    }

    companion object {

    }
}
