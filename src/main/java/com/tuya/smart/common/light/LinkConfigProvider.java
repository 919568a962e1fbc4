package com.tuya.smart.common.light;

import com.tuya.smart.personal.config.bean.LinkBean;

/**
 * The app's entrances: the link each opens. The app ships no remote link configuration, so each
 * entrance is shown with its default link.
 */
public final class LinkConfigProvider {

    private LinkConfigProvider() {
    }

    public static LinkBean getLinkBean(String key, String defaultLink) {
        LinkBean bean = new LinkBean();
        bean.setLink(defaultLink);
        return bean;
    }
}
