package com.tuya.smart.common.light;

/**
 * One entry of a menu layout in configList.json: its id, title, icon name, route, and for a
 * spacer the ids it depends on.
 */
public class MenuConfigItem {
    private String id;
    private String title;
    private String icon;
    private String target;
    private String[] dependIds;
    private int titleSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String[] getDependIds() {
        return dependIds;
    }

    public void setDependIds(String[] dependIds) {
        this.dependIds = dependIds;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }
}
