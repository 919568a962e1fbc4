/*
 * Abstract base that joins BaseTrigger with ITabChangedListener and adds no members.
 */
package com.tuya.smart.common.light

import com.tuya.smart.homepage.trigger.api.listener.ITabChangedListener

abstract class TabChangedListenerBase: BaseTrigger(), ITabChangedListener {

}
