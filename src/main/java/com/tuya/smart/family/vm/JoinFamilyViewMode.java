/*
 * View model that turns an invite code into a join request through JoinFamilyRepo. The repository
 * posts its result to mAddFamilyResultObserver, which the screen reads through
 * getAddFamilyObserver.
 */
package com.tuya.smart.family.vm;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.tuya.smart.common.light.JoinFamilyRepo;
import com.tuya.smart.family.bean.JoinFamilyResultBean;
import com.tuya.smart.family.vmlib.BaseViewModel;
import com.tuya.smart.family.vmlib.SingleLiveEvent;

public class JoinFamilyViewMode extends BaseViewModel {

    public SingleLiveEvent<JoinFamilyResultBean> mAddFamilyResultObserver = new SingleLiveEvent<>();

    public JoinFamilyRepo mRepo = new JoinFamilyRepo();

    public JoinFamilyViewMode(@NonNull Application application) {
        super(application);
    }

    public SingleLiveEvent<JoinFamilyResultBean> getAddFamilyObserver() {
        return mAddFamilyResultObserver;
    }

    public void onJoinFamilyByCode(Context context, String code) {
        // The observer is passed to the repository so it can post the outcome itself; the result
        // is delivered through that event, not returned here.
        mRepo.joinFamily(context, code, mAddFamilyResultObserver);
    }

}
