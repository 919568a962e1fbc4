/*
 * Forwards hasNext and next to the iterator that the subclass's delegate() returns, calling
 * delegate() again on every call.
 */
package com.tuya.smart.common.light;

import java.util.Iterator;

public abstract class DelegatingIterator<T> extends BaseIteratorDelegate implements Iterator<T> {
    public abstract Iterator<T> delegate();

    @Override
    public boolean hasNext() {
        return delegate().hasNext();
    }

    @Override
    public T next() {
        return delegate().next();
    }
}
