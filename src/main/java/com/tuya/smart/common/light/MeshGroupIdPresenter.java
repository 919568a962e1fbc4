/*
 * Asks the server for a free local group id in a mesh and turns it into the four-digit hex group
 * address that the callback receives.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.group.usecase.R;
import com.tuya.smart.group.usecase.callback.IMeshGetEnableGroupCallback;

public class MeshGroupIdPresenter extends GroupDeviceUpdater {
    public MeshGroupIdPresenter(Context context) {
        super(context);
    }

    @Override
    public void requestEnableGroupId(String meshId, final IMeshGetEnableGroupCallback iMeshGetEnableGroupCallback) {
        MeshGroupBusiness meshGroupUseCase = new MeshGroupBusiness();
        meshGroupUseCase.getMeshGroupLocalId(meshId, "1", new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, String localId, String error) {
                String errorCode = bizResponse.getErrorCode();
                // The server error NO_AVAILABLE_LOCAL_ID is shown as the localized group-full tip;
                // any other failure passes the server message through.
                if (TextUtils.equals(errorCode, "NO_AVAILABLE_LOCAL_ID")) {
                    iMeshGetEnableGroupCallback.onError(mContext.getString(R.string.mesh_group_full_tip));
                } else {
                    iMeshGetEnableGroupCallback.onError(bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, String localId, String error) {
                // the local id is hex; group ids start at 0x4000
                int groupId = Integer.parseInt(localId, 16) + 16384;
                // For localId "1a", parseInt gives 26, plus 16384 is 16410, formatted as "401a"; a
                // localId that is not hex throws NumberFormatException inside the callback.
                iMeshGetEnableGroupCallback.onSuccess(String.format("%04x", groupId));
            }
        });
    }

}
