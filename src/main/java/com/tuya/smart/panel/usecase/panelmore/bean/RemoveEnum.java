package com.tuya.smart.panel.usecase.panelmore.bean;

/**
 * What the "remove" row of a group's "more" page does, by the row's tag: dismiss the user's own
 * group, or give up a group shared with the user.
 */
public enum RemoveEnum {
    REMOVE_GROUP("remove_group"),
    REMOVE_SHARE("remove_share");

    private final String tag;

    RemoveEnum(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Null for a tag that names neither.
     */
    public static RemoveEnum to(String tag) {
        for (RemoveEnum value : values()) {
            if (value.tag.equals(tag)) {
                return value;
            }
        }
        return null;
    }
}
