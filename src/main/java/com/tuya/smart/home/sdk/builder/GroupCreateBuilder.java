/*
 * Fluent holder for a group to create: setters store a value and return this for chaining, and
 * getters read it back unchanged.
 */
package com.tuya.smart.home.sdk.builder;

/**
 * What a new group is made of: its home, name, product, category and group type.
 */
public class GroupCreateBuilder {
    /**
     * Reads 0 until setHomeId is called, as groupType does.
     */
    private long homeId;
    /**
     * Null until set; no setter rejects null or empty text.
     */
    private String name;
    private String productId;
    private String category;
    /**
     * A raw int; this class defines no named values and accepts any number.
     */
    private int groupType;

    public GroupCreateBuilder setHomeId(long homeId) {
        this.homeId = homeId;
        return this;
    }

    public GroupCreateBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public GroupCreateBuilder setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public GroupCreateBuilder setCategory(String category) {
        this.category = category;
        return this;
    }

    public GroupCreateBuilder setGroupType(int groupType) {
        this.groupType = groupType;
        return this;
    }

    public long getHomeId() {
        return homeId;
    }

    public String getName() {
        return name;
    }

    public String getProductId() {
        return productId;
    }

    public String getCategory() {
        return category;
    }

    public int getGroupType() {
        return groupType;
    }
}
