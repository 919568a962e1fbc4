package com.tuya.social.amazon.bean;

/**
 * The Alexa account link of the user: whether it is linked, with which skill, and whether the app
 * account is linked with Alexa.
 */
public class BindResult {
    public boolean binding;
    public boolean appAccountLink;
    public AmazonAccountLinkDTO amazonAccountLinkDTO;

    public boolean isBinding() {
        return binding;
    }

    public boolean isAppAccountLink() {
        return appAccountLink;
    }

    public AmazonAccountLinkDTO getAmazonAccountLinkDTO() {
        return amazonAccountLinkDTO;
    }

    public static class AmazonAccountLinkDTO {
        public String skillName;

        public String getSkillName() {
            return skillName;
        }
    }
}
