/*
 * Exception type whose message is prefixed to mark login bridge errors.
 */
package com.tuya.smart.login.sdk.bridge.exception

internal class BridgeException(message:String):Exception("LoginSdk Bridge: ===> $message")
