/*
 * Saves a family's name, location and home name through the family use case. createFamily sends
 * updateFamily for the home id already held in the FamilyBean, and reports back through
 * BaseModel's resultSuccess and resultError with codes 1 and 2.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.family.base.api.domainapi.IFamilyDataCallback;
import com.tuya.smart.family.base.api.domainapi.bean.BizResponseData;
import com.tuya.smart.family.bean.FamilyBean;
import com.tuya.smart.family.domainapi.bean.CreateFamilyRequestBean;
import com.tuya.smart.family.domainapi.usecase.IFamilyUseCase;
import com.tuya.smart.family.model.IMapModel;

public class FamilyCreateModel2 extends BaseModel implements IMapModel {
    public final IFamilyUseCase useCase;

    public FamilyCreateModel2(Context context, SafeHandler mHandler) {
        super(context, mHandler);
        // Fetched once from the shared provider; when it is null, createFamily returns without any
        // result and onDestroy does nothing.
        useCase = FamilyUseCaseProvider.getInstance().getFamilyUseCase();
    }

    @Override
    public void onDestroy() {
        if (useCase != null) {
            useCase.onDestroy();
        }
    }

    @Override
    public void createFamily(FamilyBean familyBean, String homeName, double latitude, double longitude) {
        if (useCase == null) {
            return;
        }
        // The request takes the family name from familyBean, uses the separate homeName argument,
        // and leaves its last field null.
        CreateFamilyRequestBean createFamilyRequestBean = new CreateFamilyRequestBean(familyBean.getFamilyName(), latitude, longitude, homeName,null);

        useCase.updateFamily(familyBean.getHomeId(), createFamilyRequestBean, new IFamilyDataCallback<BizResponseData<FamilyBean>>() {
            @Override
            public void onSuccess(BizResponseData<FamilyBean> familyBeanBizResponseData) {
                resultSuccess(1, new Object());
            }

            @Override
            public void onError(String s, String s1) {
                resultError(2, s, s1);
            }
        });
    }
}
