package com.tuyasmart.stencil.bean;

/**
 * A menu row as a list shows it: the entry it stands for, the event tracked on a click and
 * whether a red dot is shown.
 */
public class MenuBean {
    private IMenuBean data;
    private String eventName;
    private boolean needShowRedDot;

    public IMenuBean getData() {
        return data;
    }

    public void setData(IMenuBean data) {
        this.data = data;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public boolean isNeedShowRedDot() {
        return needShowRedDot;
    }

    public void setNeedShowRedDot(boolean needShowRedDot) {
        this.needShowRedDot = needShowRedDot;
    }
}
