package com.tuya.smart.common.light;

/**
 * The avatar row of the personal info list: its title and the user's head picture.
 */
public class PersonalHeadBean extends BaseCameraSettingsModel {
    private String headPic;

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }
}
