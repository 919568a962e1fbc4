package com.tuya.smart.homepage.device.list.api;

public interface ITabInfoExporter<R> {
    R getTabInfoByPos(int position);
}
