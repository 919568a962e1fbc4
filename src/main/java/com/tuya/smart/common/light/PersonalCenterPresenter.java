package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.personal.base.model.IPersonalCenterModel;
import com.tuya.smart.personal.ui.base.contract.PersonCenterControllerContract;
import com.tuya.smart.sdk.TuyaSdk;

/**
 * The personal centre's presenter: asks the model for the red dots and the third-party services,
 * and hands the view the menu again whenever the model reports a change.
 */
public class PersonalCenterPresenter extends BasePresenter implements PersonCenterControllerContract.Presenter {

    public final Context context;
    public final PersonCenterControllerContract.View view;
    public final IPersonalCenterModel model;

    public PersonalCenterPresenter(Context context, PersonCenterControllerContract.View view) {
        super(context);
        this.context = context;
        this.view = view;
        this.model = new PersonalCenterModel(context, mHandler);
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.updateViewWithAdapter(model.getMenuBeans());
        model.refreshNewMessageStatus();
        model.loadThirdIntegrations();
    }

    /**
     * The avatar row opens the user's personal info.
     */
    public void openPersonalInfo() {
        UrlRouter.open(new NavigationBuilder(context, "personal_info"));
    }

    /**
     * 16: the tab's red dot, told to the bus; 6 and 17: entries or their red dots changed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 16:
                TuyaSdk.getEventBus().post(new RedDotEvent(Boolean.TRUE.equals(((Result) msg.obj).getObj())));
                break;
            case 6:
            case 17:
                view.updateViewWithAdapter(model.getMenuBeans());
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model.onDestroy();
    }
}
