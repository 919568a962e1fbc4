package com.tuya.smart.family.model;

/**
 * Looks up the family an invitation code invites to.
 */
public interface IShareInvitationModel {
    void queryInvitation(String invitationCode);
}
