/*
 * Removes a member from a home through an AbsFamilyService fetched from ServiceManager when the
 * object is built. The service result goes first to the caller's callback, then to
 * MemberRemovalReporter with a success flag and the member id.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.family.member.callback.IFamilyMemberResultCallback;
import com.tuya.smart.family.member.domain.usecase.IRemoveMemberUseCase;
import com.tuya.smart.sdk.api.IResultCallback;

public class FamilyMemberRemover implements IRemoveMemberUseCase {
    /**
     * Looked up once per instance at construction; may be null, which removeMember checks.
     */
    public final AbsFamilyService familyService = ServiceManager.getInstance().getService(AbsFamilyService.class.getName());

    public static IRemoveMemberUseCase create() {
        return new FamilyMemberRemover();
    }

    @Override // com.tuya.smart.family.member.domain.usecase.IRemoveMemberUseCase
    public void removeMember(final long homeId, final long memberId, final IFamilyMemberResultCallback callback) {
        // With no service the method returns without calling back, so the caller gets neither
        // success nor error.
        if (familyService == null) {
            return;
        }
        familyService.pdqppqb(homeId, memberId, new IResultCallback() {

            @Override // com.tuya.smart.sdk.api.IResultCallback
            public void onSuccess() {
                // The caller is notified before the outcome is reported, on both paths.
                callback.onSuccess();
                MemberRemovalReporter.report(true, memberId);
            }

            @Override // com.tuya.smart.sdk.api.IResultCallback
            public void onError(String code, String error) {
                callback.onError(code, error);
                MemberRemovalReporter.report(false, memberId);
            }
        });
    }
}
