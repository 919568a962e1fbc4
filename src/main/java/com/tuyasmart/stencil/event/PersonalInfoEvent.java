/*
 * Implementers receive each PersonalInfoChangeEvent through the single onEvent callback.
 */
package com.tuyasmart.stencil.event;

import com.tuya.smart.common.light.PersonalInfoChangeEvent;

public interface PersonalInfoEvent {
    void onEvent(PersonalInfoChangeEvent event);
}
