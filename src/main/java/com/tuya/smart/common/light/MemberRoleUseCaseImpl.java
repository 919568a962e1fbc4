/*
 * Provides the member-role use case by forwarding each call to a MemberRoleRepository created with
 * the instance; create is a plain factory.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.family.member.callback.IFamilyMemberDataCallback;
import com.tuya.smart.family.member.domain.usecase.IMemberRoleUseCase;

public class MemberRoleUseCaseImpl implements IMemberRoleUseCase {

    public MemberRoleRepository delegate = new MemberRoleRepository();

    public static IMemberRoleUseCase create() {
        return new MemberRoleUseCaseImpl();
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
    }


    @Override
    public void queryMemberRole(IFamilyMemberDataCallback<Boolean> callback) {
        // The callback is passed through untouched; the repository decides when it is invoked.
        delegate.queryMemberRole(callback);
    }
}
