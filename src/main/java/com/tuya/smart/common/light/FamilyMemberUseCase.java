/*
 * Implements the family-member use case by forwarding each request, with its callback, to a facade
 * or helper: MemberQueryFacade for lookups, RoomAuthFacade for room and scene permissions,
 * InvitationFacade for invitations, MemberMutationFacade for updates, and separate helpers for
 * adding, removing, aliases and role queries. Results arrive through the callbacks; apart from
 * create, only getDeviceBean returns a value, read directly from the light SDK's data instance.
 * The only state is two cached use cases, inviteUseCase and roleUseCase, which the two destroy
 * methods release.
 */
package com.tuya.smart.common.light;

import androidx.annotation.Nullable;

import com.tuya.sdk.home.bean.InviteFamilyInfoBean;
import com.tuya.smart.family.base.api.bean.InvitationMessageBean;
import com.tuya.smart.family.base.api.bean.MemberBean;
import com.tuya.smart.family.base.api.bean.MemberDeviceBean;
import com.tuya.smart.family.base.api.bean.RoomAuthBean;
import com.tuya.smart.family.base.api.bean.SceneAuthBean;
import com.tuya.smart.family.member.IMemberUseCase;
import com.tuya.smart.family.member.callback.IFamilyMemberDataCallback;
import com.tuya.smart.family.member.callback.IFamilyMemberResultCallback;
import com.tuya.smart.family.member.domain.bean.MemberWrapperBean;
import com.tuya.smart.family.member.domain.usecase.IInviteMemberUseCase;
import com.tuya.smart.family.member.domain.usecase.IMemberRoleUseCase;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;
import java.util.Map;

public class FamilyMemberUseCase implements IMemberUseCase {

    /**
     * Replaced by a new instance on every queryRole call, so destroyRoleUseCase only reaches the
     * most recent one; null until queryRole first runs.
     */
    public IMemberRoleUseCase roleUseCase;
    /**
     * Filled lazily from InvitationFacade.getInstance() by inviteMember or getInvitedMembers only;
     * the other invitation methods call the facade directly and never set this field.
     */
    public IInviteMemberUseCase inviteUseCase;

    /**
     * Returns a new object each time, with both cached use cases still null.
     */
    public static FamilyMemberUseCase create() {
        return new FamilyMemberUseCase();
    }

    @Override
    public void getMember(long memberId, long fromId, IFamilyMemberDataCallback<MemberBean> callback) {
        MemberQueryFacade.getInstance().getMember(memberId, fromId, callback);
    }

    @Override
    public void getMemberInfo(long memberId, IFamilyMemberDataCallback<MemberBean> callback) {
        MemberQueryFacade.getInstance().getMemberInfo(memberId, callback);
    }

    @Override
    public void getMemberList(long groupId, IFamilyMemberDataCallback<List<MemberBean>> callback) {
        MemberQueryFacade.getInstance().getMemberList(groupId, callback);
    }

    @Override
    public void addMember(MemberWrapperBean memberWapper, IFamilyMemberDataCallback<MemberBean> callback) {
        // A new add-member helper is created per call rather than kept in a field, so there is
        // nothing to release for it.
        AddMemberUseCaseImpl.create().addMember(memberWapper, callback);
    }

    @Override
    public void getMemberAlias(MemberWrapperBean bean, IFamilyMemberDataCallback<String> callback) {
        MemberAliasFacade.getInstance().getMemberAlias(bean, callback);
    }

    @Override
    public void getRoomAuthList(long groupId, long memberId, IFamilyMemberDataCallback<List<RoomAuthBean>> callback) {
        RoomAuthFacade.getInstance().getRoomAuthList(groupId, memberId, callback);
    }

    @Override
    @Nullable
    public DeviceBean getDeviceBean(String devId) {
        // Nullable per the annotation; the lookup goes straight to TuyaLightSdk's data instance
        // with no caching in this class.
        return TuyaLightSdk.getDataInstance().getDeviceBean(devId);
    }

    @Override
    public void getInvitationDetail(long memberId, IFamilyMemberDataCallback<InvitationMessageBean> callback) {
        InvitationFacade.getInstance().getInvitationDetail(memberId, callback);
    }

    @Override
    public void getMemberDevices(long memberId, IFamilyMemberDataCallback<Map<String, List<MemberDeviceBean>>> callback) {
        MemberQueryFacade.getInstance().getMemberDevices(memberId, callback);
    }

    @Override
    public void getSceneAuth(long groupId, long uid, IFamilyMemberDataCallback<List<SceneAuthBean>> callback) {
        RoomAuthFacade.getInstance().getSceneAuth(groupId, uid, callback);
    }

    @Override
    public void removeMember(long groupId, long uid, IFamilyMemberResultCallback callback) {
        FamilyMemberRemover.create().removeMember(groupId, uid, callback);
    }

    @Override
    public void inviteMember(long groupId, MemberBean memberBean, IFamilyMemberDataCallback<Boolean> callback) {
        // The lazy set-up keeps destroyInviteUseCase a no-op until an invitation method that uses
        // this field has run.
        if (inviteUseCase == null) {
            inviteUseCase = InvitationFacade.getInstance();
        }
        inviteUseCase.inviteMember(groupId, memberBean, callback);
    }

    @Override
    public void getInviteFamilyInfo(String inviteCode, IFamilyMemberDataCallback<InviteFamilyInfoBean> callback) {
        InvitationFacade.getInstance().getInviteFamilyInfo(inviteCode, callback);
    }

    @Override
    public void queryRole(IFamilyMemberDataCallback<Boolean> callback) {
        // A new role use case is created per query and overwrites any earlier one without calling
        // its onDestroy.
        roleUseCase = MemberRoleUseCaseImpl.create();
        roleUseCase.queryRole(callback);
    }

    @Override
    public void updateMember(MemberWrapperBean memberWrapperBean, IFamilyMemberResultCallback callback) {
        MemberMutationFacade.getInstance().updateMember(memberWrapperBean, callback);
    }
    
    @Override
    public void getInvitationMessage(long groupId, IFamilyMemberDataCallback<InvitationMessageBean> callback) {
        InvitationFacade.getInstance().getInvitationMessage(groupId, callback);
    }

    @Override
    public void updateInvitation(long uid, boolean accept, IFamilyMemberResultCallback callback) {
        InvitationFacade.getInstance().updateInvitation(uid, accept, callback);
    }

    @Override
    public void updateRoomAuth(long groupId, long uid, List<String> roomIds, IFamilyMemberResultCallback callback) {
        RoomAuthFacade.getInstance().updateRoomAuth(groupId, uid, roomIds, callback);
    }

    @Override
    public void saveRoomAuth(long groupId, long uid, List<Long> roomIds, IFamilyMemberResultCallback callback) {
        RoomAuthFacade.getInstance().saveRoomAuth(groupId, uid, roomIds, callback);
    }

    @Override
    public void destroyInviteUseCase() {
        // Does nothing if neither inviteMember nor getInvitedMembers has run yet; the field keeps
        // its value after onDestroy.
        if (inviteUseCase != null) {
            inviteUseCase.onDestroy();
        }
    }

    @Override
    public void getInvitedMembers(long groupId, IFamilyMemberDataCallback<List<MemberBean>> callback) {
        if (inviteUseCase == null) {
            inviteUseCase = InvitationFacade.getInstance();
        }
        inviteUseCase.getInvitedMembers(groupId, callback);
    }

    @Override
    public void cancelInvitation(long uid, IFamilyMemberResultCallback callback) {
        InvitationFacade.getInstance().cancelInvitation(uid, callback);
    }

    @Override
    public void destroyRoleUseCase() {
        // Only the use case from the latest queryRole is destroyed, and nothing happens if
        // queryRole was never called.
        if (roleUseCase != null) {
            roleUseCase.onDestroy();
        }
    }

}
