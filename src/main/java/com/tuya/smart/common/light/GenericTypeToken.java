/*
 * An abstract GenericTypeHolder that also carries a settable TypeVariable field.
 */
package com.tuya.smart.common.light;

import java.lang.reflect.TypeVariable;

public abstract class GenericTypeToken<T> extends GenericTypeHolder<T> {

    public TypeVariable<?> typeVariable;
}
