/*
 * Wraps a value of type T that is fetched through get.
 */
package com.tuya.smart.homepage.repo.proxy;

public interface IProxy<T> {
    T get();
}
