package com.tuya.smart.homepage.device.list.base.delegate;

import java.util.List;

/**
 * Redraws a row for its item, wholly or only the parts named in the payloads.
 */
public interface PayloadsApplier<T> {
    void update(T item, List<Object> payloads);
}
