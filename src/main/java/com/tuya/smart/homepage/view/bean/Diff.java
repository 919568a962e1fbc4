package com.tuya.smart.homepage.view.bean;

/**
 * A list item that tells a list's differ whether another item is the same one, whether its
 * content is the same, and what changed.
 */
public interface Diff {
    boolean isSameObject(Object other);

    boolean hasSameContent(Object other);

    Object diff(Object other);
}
