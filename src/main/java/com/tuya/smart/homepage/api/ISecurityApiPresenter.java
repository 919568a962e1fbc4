/*
 * No methods are declared, so any class may implement it.
 */
package com.tuya.smart.homepage.api;

public interface ISecurityApiPresenter {
}
