/*
 * Wraps the family and room use cases as an MVP model: each request goes to a use case, and each
 * outcome is handed back through resultSuccess or resultError with a fixed code. Room list results
 * use 1 and 2, family creation uses 3 and 4, and family completion uses 5 and 6. The two create
 * calls show a progress dialog first and dismiss it in both callbacks before reporting. Both use
 * cases come from the FamilyUseCaseProvider singleton when the model is built and may be null, so
 * every entry point checks for null first, and onDestroy releases whichever ones exist.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.family.base.api.domainapi.IFamilyDataCallback;
import com.tuya.smart.family.base.api.domainapi.bean.BizResponseData;
import com.tuya.smart.family.bean.FamilyBean;
import com.tuya.smart.family.bean.RoomCheckBean;
import com.tuya.smart.family.domainapi.bean.CreateFamilyRequestBean;
import com.tuya.smart.family.domainapi.usecase.IFamilyRoomUseCase;
import com.tuya.smart.family.domainapi.usecase.IFamilyUseCase;
import com.tuya.smart.family.model.IAddFamilyModel;
import com.tuya.smart.family.ui.kit.R;

import java.util.List;

public class FamilyCreateModel extends BaseModel implements IAddFamilyModel {
    /**
     * Null when the provider has no room use case; getRoomList and onDestroy check it before use.
     */
    public final IFamilyRoomUseCase roomUseCase;
    public final IFamilyUseCase familyUseCase;

    @Override
    public void getRoomList() {
        // Does nothing when the room use case is missing, so no result message is ever sent.
        if (roomUseCase == null) return;
        // The callback's result.data, the list of room check beans, is forwarded unchanged with
        // code 1; failures forward the raw error code and message with code 2.
        roomUseCase.getRoomCheckList(1, new IFamilyDataCallback<BizResponseData<List<RoomCheckBean>>>() {
            @Override
            public void onSuccess(BizResponseData<List<RoomCheckBean>> result) {
                resultSuccess(1, result.data);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                resultError(2, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void createFamily(String name, double lat, double lon, String geoName, List<String> roomNames) {
        // The null check comes before the progress dialog is shown, so a missing use case never
        // leaves a dialog open.
        if (familyUseCase == null) return;
        ProgressDialogUtils.showProgressDialogById(mContext, R.string.loading);
        CreateFamilyRequestBean request = new CreateFamilyRequestBean(name, lat, lon, geoName, roomNames);
        familyUseCase.createFamily(request, new IFamilyDataCallback<BizResponseData<FamilyBean>>() {
            @Override
            public void onSuccess(BizResponseData<FamilyBean> result) {
                ProgressDialogUtils.dismissProgressDialog();
                // The dialog is dismissed before the result is posted, so a handler reacting to
                // code 3 does not find it still showing.
                resultSuccess(3, result.data);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ProgressDialogUtils.dismissProgressDialog();
                resultError(4, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void completeFamily(long hId, String name, double lat, double lon, String geoName, List<String> roomNames, boolean incompleteStatus) {
        if (familyUseCase == null) return;
        ProgressDialogUtils.showProgressDialogById(mContext, R.string.loading);
        // Built the same way as in createFamily; the setForComplete flag and the existing home id
        // hId are what make this a completion request rather than a new family.
        CreateFamilyRequestBean request = new CreateFamilyRequestBean(name, lat, lon, geoName, roomNames);
        request.setForComplete(true);
        familyUseCase.completeFamily(hId, request, new IFamilyDataCallback<BizResponseData<FamilyBean>>() {
            @Override
            public void onSuccess(BizResponseData<FamilyBean> result) {
                ProgressDialogUtils.dismissProgressDialog();
                resultSuccess(5, result.data);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ProgressDialogUtils.dismissProgressDialog();
                resultError(6, errorCode, errorMsg);
            }
        });
    }


    public FamilyCreateModel(Context context, SafeHandler handler) {
        super(context, handler);
        // Both use cases are fetched once here and kept in final fields, so the instances are
        // fixed for the model's lifetime.
        FamilyUseCaseProvider provider = FamilyUseCaseProvider.getInstance();
        familyUseCase = provider.getFamilyUseCase();
        roomUseCase = provider.getRoomUseCase();
    }

    @Override
    public void onDestroy() {
        // Each use case is released only if it was obtained, which mirrors the null checks in the
        // request methods.
        if (roomUseCase != null) roomUseCase.onDestroy();
        if (familyUseCase != null) familyUseCase.onDestroy();
    }
}
