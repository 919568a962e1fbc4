/*
 * Presents a member-rights settings screen. requestRightSetting asks a member use case, once,
 * whether the member has the right. It caches the answer, or false on error, and passes it to the
 * view's dialog, and later calls reuse the cached value. refreshAuth asks the model for scene and
 * room authorisations. handleMessage turns codes 31 to 34 into authorised counts or error reports
 * for the view. onDestroy releases the use case if one was created.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.family.base.api.bean.RoomAuthBean;
import com.tuya.smart.family.base.api.bean.SceneAuthBean;
import com.tuya.smart.family.member.IMemberUseCase;
import com.tuya.smart.family.member.callback.IFamilyMemberDataCallback;
import com.tuya.smart.familymember.model.IRightSettingModel;
import com.tuya.smart.familymember.view.IRightSettingView;

import java.util.List;

public abstract class RightSettingPresenter extends BasePresenter {
    /**
     * Null means not yet fetched; nothing in this class resets it once set, so the first answer is
     * reused.
     */
    public Boolean cachedRight;
    public IMemberUseCase memberUseCase;
    public IRightSettingView view;

    public abstract IRightSettingModel getModel();

    public void requestRightSetting(final Context context, final long j, final long j2, final int i, final int i2, final boolean z) {
        // Calls made before the first reply arrives each start a new query, and each replaces
        // memberUseCase.
        if (this.cachedRight == null) {
            this.memberUseCase = MemberUseCaseFactory.getInstance().create();
            // The parameters are final so this callback can forward them unchanged to the dialog
            // when the reply comes.
            this.memberUseCase.queryMemberRight(new IFamilyMemberDataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean bool) {
                    RightSettingPresenter.this.cachedRight = bool;
                    RightSettingPresenter.this.view.showRightSettingDialog(context, j, j2, i, i2, RightSettingPresenter.this.cachedRight.booleanValue(), z);
                }

                @Override
                public void onError(String str, String str2) {
                    // An error is cached as false, so the dialog shows no right and later calls do
                    // not retry the query.
                    RightSettingPresenter.this.cachedRight = Boolean.valueOf(false);
                    RightSettingPresenter.this.view.showRightSettingDialog(context, j, j2, i, i2, false, z);
                }
            });
        } else {
            this.view.showRightSettingDialog(context, j, j2, i, i2, this.cachedRight.booleanValue(), z);
        }
    }

    /**
     * Both requests are issued one after the other. handleMessage handles codes 31/32 for scene
     * results and 33/34 for room results.
     */
    public void refreshAuth(long j, long j2) {
        getModel().requestSceneAuth(j, j2);
        getModel().requestRoomAuth(j, j2);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 33:
                Result result = (Result) message.obj;
                // Only entries with isAuth true are counted, and a null list counts as 0. For
                // example, three rooms with two authorised give getRoomAuthSuc(2).
                List<RoomAuthBean> list = (List) result.obj;
                int i = 0;
                if (list != null) {
                    for (RoomAuthBean roomAuthBean : list) {
                        if (roomAuthBean.isAuth()) {
                            i++;
                        }
                    }
                }
                this.view.getRoomAuthSuc(i);
                break;
            case 34:
                Result result2 = (Result) message.obj;
                this.view.getRoomAuthFail(result2.error, result2.errorCode);
                break;
            default:
                // Scene codes are matched in this inner switch, which runs only when the code is
                // neither 33 nor 34. Any other code is handled only by the base class.
                switch (message.what) {
                    case 31:
                        List<SceneAuthBean> list2 = (List) ((Result) message.obj).obj;
                        int i2 = 0;
                        if (list2 != null) {
                            for (SceneAuthBean sceneAuthBean : list2) {
                                if (sceneAuthBean.isAuth()) {
                                    i2++;
                                }
                            }
                        }
                        this.view.getSceneAuthSuc(i2);
                        break;
                    case 32:
                        Result result3 = (Result) message.obj;
                        this.view.getSceneAuthFail(result3.error, result3.errorCode);
                        break;
                }
        }
        // Every message, handled here or not, also goes to the base class.
        return super.handleMessage(message);
    }

    @Override
    public void onDestroy() {
        // memberUseCase is null unless requestRightSetting had to query, so this check is needed
        // before releasing it.
        IMemberUseCase iMemberUseCase = this.memberUseCase;
        if (iMemberUseCase != null) {
            iMemberUseCase.onDestroy();
        }
        super.onDestroy();
    }

    public RightSettingPresenter(Context context, IRightSettingView iRightSettingView) {
        this.view = iRightSettingView;
    }
}
