/*
 * Builds the ordered list of camera setting items: updateItems empties dpItems and refills it with
 * one item per setting, each built from the same CameraDeviceBean.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;

public class CameraDpItemList extends CameraDpItemsBase{
    public CameraDpItemList(CameraDeviceBean deviceBean) {
        super(deviceBean);
    }

    @Override
    public void updateItems(CameraDeviceBean deviceBean) {
        // Clearing first makes each call rebuild the list from the given bean instead of appending
        // a second copy of every item.
        dpItems.clear();

        // The order of these adds is the order of dpItems, so inserting an item shifts the
        // position of every item after it.
        dpItems.add(new WatermarkDpItem(deviceBean));//印记
        dpItems.add(new DefinitionDpItem(deviceBean));//清晰度
        dpItems.add(new DeviceTimeZoneDpItem(deviceBean));//设备时区
        dpItems.add(new DeviceModeDpItem(deviceBean));//设备模式
        dpItems.add(new MirrorDpItem(deviceBean));//镜像
        dpItems.add(new PreferredPhoneDpItem(deviceBean));//首选电话
        dpItems.add(new PanoramaModeDpItem(deviceBean));//全景模式
        dpItems.add(new TiltModeDpItem(deviceBean));//倾斜模式
        dpItems.add(new PtzControlDpItem(deviceBean));//PTZ控制
        dpItems.add(new LegacyAlarmSoundDpItem(deviceBean));//旧版警告声音
        dpItems.add(new WhiteLightDpItem(deviceBean));//小白灯
        dpItems.add(new DetectionAreaDpItem(deviceBean));//侦测区域
        dpItems.add(new SdCardCapacityDpItem(deviceBean));//IPC_SD_SDCARD_CAPACITY
        dpItems.add(new SleepModeDpItem(deviceBean));//睡眠模式

        dpItems.add(new VolumeDpItem(deviceBean));//音量设置
        dpItems.add(new PhotoDpItem(deviceBean));//拍照
        dpItems.add(new SdFormatDpItem(deviceBean));//SD格式化

        dpItems.add(new TalkDpItem(deviceBean)); //聊天
    }
}
