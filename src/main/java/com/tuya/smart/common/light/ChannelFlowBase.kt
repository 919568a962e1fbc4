/*
 * Abstract generic base extending ChannelFlow with no members of its own.
 */
package com.tuya.smart.common.light

internal abstract class ChannelFlowBase<T>() : ChannelFlow<T>()
