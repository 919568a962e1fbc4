/*
 * Shows the personal-center header and shortcut rows, keeps them in step with the current user,
 * and routes taps to other screens. The constructor inflates personal_popup into this view,
 * registers on the SDK event bus and starts a PersonalCenterPresenter. initData fills the red dot,
 * nickname, account line and avatar; it runs once at construction and again on every window-focus
 * gain. onEvent toggles the red dot from bus events. onDetachedFromWindow destroys the presenter
 * and unregisters from the bus, pairing with the constructor's setup.
 */
package com.tuya.smart.personal.weiget.popupwindow;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.MonitorUtil;
import com.tuya.smart.common.light.UrlRouter;
import com.tuya.smart.common.light.PersonalCenterPresenter;
import com.tuya.smart.common.light.NavigationBuilder;
import com.tuya.smart.common.light.AppContextHolder;
import com.tuya.smart.common.light.FeatureSwitch;
import com.tuya.smart.common.light.RedDotEvent;
import com.tuya.smart.common.light.PageTracker;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.personal.R;
import com.tuya.smart.personal.ui.base.contract.PersonCenterControllerContract;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Inflates personal_popup into itself, subscribes to the SDK event bus for RedDotEvent, and fills
 * the header from the current user.
 */
public class PersonalCenterView extends LinearLayout implements PersonCenterControllerContract.View {


    /**
     * Context passed to the constructor; used for string lookups and for building every
     * NavigationBuilder in the click handlers.
     */
    public Context mContext;

    public SimpleDraweeView ivUserIcon;
    public ImageView ivScan;
    public ImageView ivRedDot;
    public TextView tvNickName;
    public TextView tvPhone;

    public RelativeLayout relativeLayout;
    public LinearLayout llMessageCenter;
    public LinearLayout llFeedback;
    public LinearLayout llMoreService;
    public View view;


    /**
     * Created in the constructor after initView; the personal-info row's click handler reads it at
     * click time, so it is set before any tap can reach it.
     */
    public PersonalCenterPresenter personalCenterFragmentPresenter;


    public PersonalCenterView(Context context) {
        this(context, null);
    }

    /**
     * Order matters: inflation must come before initView finds the children, and initView must
     * come before initData writes into tvNickName, tvPhone, ivRedDot and ivUserIcon.
     */
    public PersonalCenterView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.personal_popup, this);
        TuyaSdk.getEventBus().register(this);
        initView(view);
        personalCenterFragmentPresenter= new PersonalCenterPresenter(mContext,this);
        personalCenterFragmentPresenter.start();
        initData();
    }


    /**
     * Always applies the saved "personal_tab_has_new" flag (default false) to the red dot. When
     * there is no current user it returns there, leaving the texts and avatar as they were.
     */
    private void initData() {

        boolean antiQuestionRedDotState = PreferencesUtil.getBoolean("personal_tab_has_new", false);

        refreshRedDot(antiQuestionRedDotState);
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return;
        }
        String userName = user.getNickName();
        if (TextUtils.isEmpty(userName)) {
            userName = mContext.getString(R.string.click_set_neekname);
        }
        tvNickName.setText(userName);

        // The account line falls back from mobile to e-mail, and then to the "bind phone" prompt
        // string when both are empty.
        String account = user.getMobile();
        if (TextUtils.isEmpty(account)) {
            account = user.getEmail();
            if (TextUtils.isEmpty(account)) {
                account = AppContextHolder.getContext().getString(R.string.click_bind_phone);
            }
        }

        // Show the e-mail when the user's country code is not among those supporting mobile registration
        String phoneCode = user.getPhoneCode();
        // The resource is a comma-separated list of codes. With "86,1", a user whose phoneCode is
        // "44" and who has an e-mail gets the e-mail even if a mobile is set. When the resource is
        // empty, no override happens.
        String mobileList = mContext.getString(R.string.is_mobile_register_support);
        if (!TextUtils.isEmpty(mobileList)) {
            List<String> countryCodeList = Arrays.asList(mobileList.split(","));
            if (!countryCodeList.contains(phoneCode) && !TextUtils.isEmpty(user.getEmail())) {
                account = user.getEmail();
            }
        }

        tvPhone.setText(account);
        // An empty head picture is replaced by the default name string, which setIvUserIcon then
        // parses as a Uri.
        String userIcon = user.getHeadPic();
        if (TextUtils.isEmpty(userIcon)) {
            userIcon = getDefaultByUserName();
        }
        setIvUserIcon(userIcon);

    }

    /**
     * Returns the same constant on every call; no user data is read.
     */
    private String getDefaultByUserName() {
        String userIcon= "personal_user_icon_default";
        return userIcon;
    }


    private void initView(View view) {
        ivUserIcon = (SimpleDraweeView) view.findViewById(R.id.iv_user_icon);
        ivScan = (ImageView) view.findViewById(R.id.iv_scan);
        ivRedDot = (ImageView) view.findViewById(R.id.iv_dot);
        tvNickName = (TextView) view.findViewById(R.id.tv_nick_name);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_person_info);
        llMessageCenter = (LinearLayout) view.findViewById(R.id.ll_message_center);
        llFeedback = (LinearLayout) view.findViewById(R.id.ll_feedback);
        llMoreService = (LinearLayout) view.findViewById(R.id.ll_more_service);
        // The scan icon is shown unless the feature switch is off; the switch defaults to true.
        boolean isScanSupport = FeatureSwitch.isEnabled("is_scan_support", true);
        ivScan.setVisibility(isScanSupport ? VISIBLE : GONE);
        isShowMoreService();
        // Every click handler reports the view to ViewTrackerAgent before doing its own work.
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                personalCenterFragmentPresenter.openPersonalInfo();
            }
        });
        llMessageCenter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                PageTracker.getInstance().track("ty_J2pAq3nG2QQieIy3RjeQ9E43oyF6pMPW");
                UrlRouter.open(new NavigationBuilder(mContext, "messageCenter"));
            }
        });
        llFeedback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                PageTracker.getInstance().track("ty_Kvw07uQPnL1I1YB5OM14K0VAjyaj7Go7");
                UrlRouter.open(new NavigationBuilder(mContext, "helpCenter"));
            }
        });
        llMoreService.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                PageTracker.getInstance().track("ty_85OhjhvQtaDll7u1ccM8sA9EMRvBAbDa");
                UrlRouter.open(new NavigationBuilder(mContext, "more_service"));
            }
        });
        // The scan target receives a Bundle whose "extra_source_from" is set to "4".
        ivScan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                PageTracker.getInstance().track("ty_V0TUS6jKo33mjvlaUg0Bc2dOawaeCTAl");
                Bundle bundle = new Bundle();
                bundle.putString("extra_source_from", "4");
                NavigationBuilder builder = new NavigationBuilder(mContext, "scan");
                builder.withExtras(bundle);
                UrlRouter.open(builder);
            }
        });
    }

    /**
     * Visibility comes only from the stored preference. Because updateViewWithAdapter also calls
     * this, presenter updates re-read the flag.
     */
    private void isShowMoreService() {
        boolean gddSwitch = PreferencesUtil.getBoolean("common_personal_more_service_is_visiable");
        if (gddSwitch){
            llMoreService.setVisibility(View.VISIBLE);
        }else {
            llMoreService.setVisibility(View.GONE);
        }
    }

    /**
     * Records a monitor event, then replaces the drawee controller so the new Uri loads; animated
     * images play automatically.
     */
    private void setIvUserIcon(String userIcon) {
        MonitorUtil.record("a9de872a3abc1b8b325d93014dc5c3ad");
        Uri uri = Uri.parse(userIcon);
        AbstractDraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setAutoPlayAnimations(true)
                        .build();
        ivUserIcon.setController(controller);
    }

    /**
     * Releases what the constructor set up: the presenter's onDestroy runs and the view stops
     * receiving RedDotEvent.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != personalCenterFragmentPresenter) {
            personalCenterFragmentPresenter.onDestroy();
        }
        TuyaSdk.getEventBus().unregister(this);

    }

    /**
     * Event-bus callback delivered after the constructor's register; the event's flag drives the
     * dot directly.
     */
    public void onEvent(RedDotEvent redDotEvent) {
        refreshRedDot(redDotEvent.redDot);
    }



    /**
     * The ivUserIcon check keeps initData from running before initView has bound the children.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus){
            // Every focus gain reloads the user data.
            if (ivUserIcon!=null){
                initData();
            }
        }
    }

    /**
     * Refreshes only the avatar, with the same default fallback as initData, for when the picture
     * changes without a full reload.
     */
    public void updateHeadPic() {
        String userIcon = getHeadPicUrl();
        if (TextUtils.isEmpty(userIcon)) {
            userIcon = getDefaultByUserName();
        }
        setIvUserIcon(userIcon);
    }


    /**
     * Returns null when there is no current user or the head picture is empty.
     */
    private String getHeadPicUrl() {
        String picUrl = null;
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user != null && !TextUtils.isEmpty(user.getHeadPic())) {
            picUrl = user.getHeadPic();
        }
        return picUrl;
    }


    /**
     * An empty or null nickname shows the "set nickname" prompt instead.
     */
    public void setNickName(String nickName) {
        if(TextUtils.isEmpty(nickName)){
            nickName = mContext.getString(R.string.click_set_neekname);
        }
        tvNickName.setText(nickName);
    }


    /**
     * Writes into tvPhone, the account line; null or empty clears it.
     */
    public void setUserName(String userName) {

        if(TextUtils.isEmpty(userName)){
            userName = "";
        }
        tvPhone.setText(userName);
    }


    /**
     * The menu list is ignored; only the more-service row visibility is re-evaluated.
     */
    @Override
    public void updateViewWithAdapter(ArrayList<MenuBean> arrayList) {
        isShowMoreService();
    }

    /**
     * Shows the dot for true and removes it from layout (GONE) for false.
     */
    public void refreshRedDot(boolean state) {
        if (state) {
            ivRedDot.setVisibility(VISIBLE);
        } else {
            ivRedDot.setVisibility(GONE);
        }
    }

    /**
     * Returns null; the layout is inflated in the constructor instead.
     */
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        return null;
    }

    public void showToast(String content) {

    }

    public void showToast(int id) {

    }

    public void showLoading() {

    }

    public void showLoading(int i) {

    }

    public void hideLoading() {

    }

    public void finishActivity() {

    }

    /**
     * The passed presenter is ignored; the view uses the one it created itself.
     */
    @Override
    public void setPresenter(PersonCenterControllerContract.Presenter presenter) {

    }

}
