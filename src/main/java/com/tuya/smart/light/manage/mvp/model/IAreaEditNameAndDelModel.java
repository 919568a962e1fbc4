/*
 * Contract to rename an area by id, or delete it given a device id.
 */
package com.tuya.smart.light.manage.mvp.model;

public interface IAreaEditNameAndDelModel {

    void renameArea(long areaId, String name);

    void deleteArea(long areaId, long devId);

}
