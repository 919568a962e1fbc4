/*
 * Links the advanced privacy settings view to an auth model that reports back by posting Messages
 * to this presenter's mHandler. handleMessage routes them by what: 1 shows choice data, 2 reports
 * an error, 3 ends a successful save by going home, and 4 ends a failed save with an error.
 * saveChoices shows a loading indicator before the model call, and only cases 3 and 4 hide it
 * again.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.privacy.setting.api.bean.UserExtraProperty;
import com.tuya.smart.privacy.setting.bean.AuthChoiceBean;
import com.tuya.smart.privacy.setting.bean.AuthState;
import com.tuya.smart.privacy.setting.model.IAdvancedAuthModel;
import com.tuya.smart.privacy.setting.view.IPrivacyAdvancedView;

import java.util.ArrayList;
import java.util.List;

public class PrivacyAdvancedPresenter extends BasePresenter {
    public final IPrivacyAdvancedView view;
    public final Context context;
    public final IAdvancedAuthModel model;

    public PrivacyAdvancedPresenter(Context context, IPrivacyAdvancedView view) {
        this.context = context;
        this.view = view;
        new ArrayList<>();
        // The model is given mHandler, which is how its results reach handleMessage.
        this.model = new AdvancedAuthModelImpl(context, mHandler);
    }

    public final UserExtraProperty toUserExtraProperty(AuthChoiceBean bean) {
        UserExtraProperty property = new UserExtraProperty();
        // Status is 1 only for AuthState.CHECKED; every other state, including unknown ones,
        // becomes 0.
        property.setStatus(bean.getAuthState() == AuthState.CHECKED ? 1 : 0);
        property.setCode(bean.getType());
        //默认传递1
        property.setValue("1");
        return property;
    }

    public final List<UserExtraProperty> toUserExtraProperties(List<AuthChoiceBean> authChoices) {
        List<UserExtraProperty> properties = new ArrayList<>();
        for (AuthChoiceBean authChoice : authChoices) {
            properties.add(toUserExtraProperty(authChoice));
        }
        return properties;
    }


    @Override
    public boolean handleMessage(Message msg) {
        Result result = (Result) msg.obj;
        switch (msg.what) {
            case 1:
                view.updateChoiceData((List<AuthChoiceBean>) result.obj);
                break;
            case 2:
                ErrorHandler.handle(context, result.errorCode, result.error);
                break;
            case 3:
                LoadingHelper.hideLoading();
                jumpToHome();
                break;
            case 4:
                LoadingHelper.hideLoading();
                ErrorHandler.handle(context, result.errorCode, result.error);
                break;
            default:
                break;
        }
        // Every message, handled or not, is also passed on to the base presenter.
        return super.handleMessage(msg);
    }

    public void jumpToHome() {
        NavigationBuilder builder = UrlRouter.begin(context, "home");
        // killOther is passed as the string "true" to the home route.
        builder.withString("killOther", "true");
        UrlRouter.open(builder);
    }

    public void saveChoices(List<AuthChoiceBean> authChoices) {
        LoadingHelper.showLoading(context);
        model.updateAuthStatus(toUserExtraProperties(authChoices));
    }


    public void dispatchChoiceData(List<UserExtraProperty> properties) {
        Message message = mHandler.obtainMessage(1);
        // getAuthChoices runs on the caller's thread, but the view update is posted as what 1, so
        // it happens in handleMessage on the handler's thread.
        message.obj = new Result(model.getAuthChoices(properties));
        mHandler.sendMessage(message);

    }
}
