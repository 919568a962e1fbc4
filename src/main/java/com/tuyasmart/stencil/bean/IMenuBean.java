/*
 * Mutable holder for one menu entry, filled through setters and read through matching getters,
 * with no checks and no defaults beyond Java's: null for the strings, zero for the ints.
 */
package com.tuyasmart.stencil.bean;

/**
 * One entry of a menu as a model builds it: its title, icons, the click and tag names that tell
 * entries apart, and the route it opens.
 */
public class IMenuBean {
    private String title;
    /**
     * Icon given as a string, beside the resource ids below.
     */
    private String icon;
    /**
     * Drawable resource id; zero while unset, as with bigIconResId.
     */
    private int iconResId;
    private int bigIconResId;
    /**
     * Click and tag are free strings; nothing here checks or compares them.
     */
    private String click;
    private String tag;
    private String target;
    /**
     * Held as a String rather than a flag, so any meaning comes from the code that reads it.
     */
    private String needToken;
    private String itemContentDesc;
    /**
     * An int with no unit or range applied here; zero until set.
     */
    private int titleSize;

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

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getBigIconResId() {
        return bigIconResId;
    }

    public void setBigIconResId(int bigIconResId) {
        this.bigIconResId = bigIconResId;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getNeedToken() {
        return needToken;
    }

    public void setNeedToken(String needToken) {
        this.needToken = needToken;
    }

    public String getItemContentDesc() {
        return itemContentDesc;
    }

    public void setItemContentDesc(String itemContentDesc) {
        this.itemContentDesc = itemContentDesc;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }
}
