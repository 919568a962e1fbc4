/*
 * Contract for a model that loads accessories and later releases them.
 */
package com.tuya.smart.light.manage.mvp.model;

public interface IAccessoryModel {

    void loadAccessories();

    void release();
}
