package com.tuya.smart.sdk.bean;

import java.util.List;

/**
 * A product as the cloud describes it: its category and whether its devices have Wi-Fi.
 */
public class ProductBean {
    public String id;
    public String name;
    public String category;
    public boolean wifi;
    public String categoryCode;
    /** The dps the home list offers as a switch and as quick operations. */
    public Shortcut shortcut;
    /** The panel UI of the product. */
    public UiInfo uiInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean hasWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public Shortcut getShortcut() {
        return shortcut;
    }

    public UiInfo getUiInfo() {
        return uiInfo;
    }

    public static class Shortcut {
        public List<String> switchDps;
        public List<String> quickOpDps;

        public List<String> getSwitchDps() {
            return switchDps;
        }

        public List<String> getQuickOpDps() {
            return quickOpDps;
        }
    }

    public static class UiInfo {
        public String ui;

        public String getUi() {
            return ui;
        }
    }
}
