/*
 * Plain holder filled by its setters, with no checks, so type may be any string and authState may
 * stay null. IAdvancedAuthModel.getAuthChoices returns these beans, and
 * IPrivacyAdvancedView.updateChoiceData receives them.
 */
package com.tuya.smart.privacy.setting.bean;

/**
 * One authorization card: its kind ("dataAuthorization", "marketingPush"), texts, state and the
 * page that tells more.
 */
public class AuthChoiceBean {
    /**
     * A free string; no value is enforced here.
     */
    private String type;
    private String authTitle;
    private String authDesc;
    private AuthState authState;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAuthTitle() {
        return authTitle;
    }

    public void setAuthTitle(String authTitle) {
        this.authTitle = authTitle;
    }

    public String getAuthDesc() {
        return authDesc;
    }

    public void setAuthDesc(String authDesc) {
        this.authDesc = authDesc;
    }

    public AuthState getAuthState() {
        return authState;
    }

    public void setAuthState(AuthState authState) {
        this.authState = authState;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
