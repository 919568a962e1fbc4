/*
 * Builds the data behind the personal-center tab. It fetches common links, "has new" flags and the
 * third-party service list, and turns them into menu sections. Network callbacks write their flags
 * into PreferencesUtil and report through resultSuccess with an integer code. The menu builders
 * read those same preference keys later, for red dots and the more-service entry. getMenuBeans
 * picks the local JSON layout (buildMenuFromConfig) or the fixed layout (getDefaultMenuBeans).
 * Both collect one IMenuBean list per section and pass it to MenuUtils, with this model as the
 * callback through which decorateMenuBean adjusts each built MenuBean.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.api.ICommonConfigCallback;
import com.tuya.smart.android.user.bean.CommonConfigBean;
import com.tuya.smart.api.loginapi.LoginUserService;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.feedback.api.FeedbackService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.personal.R;
import com.tuya.smart.personal.base.bean.MessageHasNew;
import com.tuya.smart.personal.base.model.IPersonalCenterModel;
import com.tuya.smart.personal.base.utils.MenuUtils;
import com.tuya.smart.personal.config.bean.LinkBean;
import com.tuya.smart.personal.ui.base.bean.SingleServiceBean;
import com.tuya.smart.personal.ui.base.bean.ThirdIntegrationBean;
import com.tuya.smart.tuyamall.api.TuyaMallService;
import com.tuya.smart.tuyatangramapi.TangramApiService;
import com.tuyasmart.stencil.bean.IMenuBean;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The model is also the MenuUtils.ChangeToMenuBeans callback, which is why both menu builders pass
 * this to MenuUtils.
 */
public class PersonalCenterModel extends BaseModel implements IPersonalCenterModel, MenuUtils.ChangeToMenuBeans {

    /**
     * This list is static, so every instance shares it. loadThirdIntegrations clears and refills
     * it, and getThirdServiceMenuItems only emits its section while the list is non-empty.
     */
    public static List<SingleServiceBean> singleServiceList = new ArrayList<>();
    /**
     * Owns the network requests; onDestroy forwards to it.
     */
    public PersonalCenterBusiness business;

    /**
     * The common-config request starts in the constructor, so a FAQ update (code 4) can reach the
     * handler at any time after construction.
     */
    public PersonalCenterModel(Context context, SafeHandler handler) {
        super(context, handler);
        business = new PersonalCenterBusiness();
        loadCommonConfig();
    }

    /**
     * Asks the user SDK for common service links and caches them in preferences for the FAQ menu
     * item to read later.
     */
    public final void loadCommonConfig() {
        TuyaHomeSdk.getUserInstance().getCommonServices(new ICommonConfigCallback() {
            @Override
            public void onSuccess(CommonConfigBean commonConfigBean) {
                // Privacy and service-agreement links are overwritten on every success without any
                // notification.
                PreferencesUtil.set("common_config_privacy", commonConfigBean.getPrivacy());
                PreferencesUtil.set("common_config_serviceagreement", commonConfigBean.getService_url());

                // TextUtils.equals treats two nulls as equal. A null stored FAQ with a null new
                // FAQ is unchanged, so nothing is written and nothing is notified.
                String oldFaq = PreferencesUtil.getString("common_config_faq");
                String newFaq = commonConfigBean.getFaq();
                if (!TextUtils.equals(oldFaq, newFaq)) {
                    PreferencesUtil.set("common_config_faq", newFaq);
                    // Notifies with code 4 and the new FAQ link, only when the link differs from
                    // the cached one.
                    notifyFaqUpdated(PersonalCenterModel.this, 4, newFaq);
                }
            }

            // On error the previously cached links stay in place.
            @Override
            public void onError(String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Like the other static notify helpers, this only forwards to resultSuccess; the int is the
     * code the handler receives and the object is its payload.
     */
    public static void notifyFaqUpdated(PersonalCenterModel model, int name, Object data) {
        model.resultSuccess(name, data);
    }

    /**
     * Starts three independent requests: the tab flag, per-category message flags and the feedback
     * unread count. Their callbacks can arrive in any order, and each writes its own preference
     * keys.
     */
    @Override
    public void refreshNewMessageStatus() {
        business.requestPersonalTabHasNew(new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean info, String apiName) {
                AppLogger2.e("PersonalCenterModel", bizResponse.getErrorMsg() + bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean info, String apiName) {
                // The tab flag is stored before code 16 is sent, so a handler that reads the
                // preference sees the new value.
                PreferencesUtil.set("personal_tab_has_new", info);
                notifyTabHasNew(PersonalCenterModel.this, 16, info);
            }
        });
        business.requestMessageNew(new Business.ResultListener<MessageHasNew>() {
            @Override
            public void onSuccess(BusinessResponse bizResponse, MessageHasNew mhn, String apiName) {
                // A null body is ignored, which leaves the stored per-category flags as they were.
                if (mhn != null) {
                    // hasNew is true if any category is new. For example, alarm false, family true
                    // and notification false gives true; decorateMenuBean reads the same three
                    // keys for the "message" tag.
                    boolean hasNew = mhn.isAlarm() || mhn.isFamily() || mhn.isNotification();
                    PreferencesUtil.set("message_alarm_has_new", mhn.isAlarm());
                    PreferencesUtil.set("message_family_has_new", mhn.isFamily());
                    PreferencesUtil.set("message_notification_has_new", mhn.isNotification());
                    notifyMessageNew(PersonalCenterModel.this, 17, hasNew);
                }

            }

            @Override
            public void onFailure(BusinessResponse bizResponse, MessageHasNew mhn, String url) {

            }
        });
        // The feedback module is optional; when no FeedbackService is registered, the unread check
        // is skipped entirely.
        FeedbackService service = (FeedbackService) ServiceLocator.getInstance().findService(FeedbackService.class.getName());
        if (service != null) {
            service.requestFeedbackUnreadCount(new Business.ResultListener<Boolean>() {
                @Override
                public void onSuccess(BusinessResponse result, Boolean info, String apiName) {
                    // The unread count comes back as text in the response result. Text that is not
                    // an integer throws NumberFormatException, which the empty catch swallows,
                    // leaving the stored flag unchanged.
                    if (!TextUtils.isEmpty(result.getResult())) {
                        try {
                            int count = Integer.parseInt(result.getResult());
                            // Notifies only on a change of state. Count 3 with the flag false sets
                            // it and notifies; count 3 with the flag already true does nothing;
                            // count 0 with the flag true clears it and notifies; a negative count
                            // matches neither branch.
                            if (count > 0 && !PreferencesUtil.getBoolean("message_feedback_new", false)) {
                                PreferencesUtil.set("message_feedback_new", true);
                                notifyFeedbackNew(PersonalCenterModel.this, 17, true);
                            } else if (count == 0 && PreferencesUtil.getBoolean("message_feedback_new", false)) {
                                PreferencesUtil.set("message_feedback_new", false);
                                notifyFeedbackCleared(PersonalCenterModel.this, 17, true);
                            }
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onFailure(BusinessResponse result, Boolean info, String apiName) {

                }
            });
        }
    }

    public static void notifyMessageNew(PersonalCenterModel model, int name, Object info) {
        model.resultSuccess(name, info);
    }

    public static void notifyTabHasNew(PersonalCenterModel model, int name, Object info) {
        model.resultSuccess(name, info);
    }

    public static void notifyFeedbackNew(PersonalCenterModel model, int name, Object info) {
        model.resultSuccess(name, info);
    }

    public static void notifyFeedbackCleared(PersonalCenterModel model, int name, Object info) {
        model.resultSuccess(name, info);
    }

    /**
     * Reads false until setMoreServiceOpen has stored a value.
     */
    @Override
    public boolean isMoreServiceOpen() {
        return PreferencesUtil.getBoolean("common_personal_more_service_is_open", false);
    }

    public boolean isHealthCenterOpen() {
        return PreferencesUtil.getBoolean("common_personal_health_center_is_open", false);
    }

    /**
     * Storing the open state also resets the "visible" flag to false. The more-service menu entry
     * then stays hidden until loadThirdIntegrations receives a non-empty list again.
     */
    @Override
    public void setMoreServiceOpen(boolean isOpen) {
        PreferencesUtil.set("common_personal_more_service_is_open", isOpen);
        PreferencesUtil.set("common_personal_more_service_is_visiable", false);
    }

    /**
     * Only stores the flag; getHealthCenterMenuItems reads it the next time the menu is built.
     */
    @Override
    public void setHealthCenterOpen(boolean isOpen) {
        PreferencesUtil.set("common_personal_health_center_is_open", isOpen);
    }

    @Override
    public void onDestroy() {
        business.onDestroy();
    }

    /**
     * Uses the local JSON layout when the Tangram switch allows it (true if the Tangram service is
     * absent or the key is missing) and ConfigLoader returns a list. An empty but non-null list
     * still goes to buildMenuFromConfig and yields no sections.
     */
    @Override
    public ArrayList<MenuBean> getMenuBeans() {

        // 个人中心菜单使用本地的JSON配置还是默认的菜单结构
        TangramApiService tangramService = (TangramApiService) ServiceLocator.getInstance()
                .findService(TangramApiService.class.getName());
        boolean isuseLocalJson = true;
        if (tangramService != null) {
            isuseLocalJson = tangramService.path("personalcenter:config").
                    valueBoolean("use_local_json", true);
        }
        ArrayList<MenuConfigItem> defaultModules = ConfigLoader.loadMenuConfig("configList.json", "my");
        if (isuseLocalJson && defaultModules != null) {
            return buildMenuFromConfig(defaultModules);
        }
        return getDefaultMenuBeans();
    }

    /**
     * 使用本地JSON配置构建菜单项
     */
    public final ArrayList<MenuBean> buildMenuFromConfig(List<MenuConfigItem> configs) {
        List<List<IMenuBean>> iMenuBeans = new ArrayList<>();
        if (configs != null && configs.size() > 0) {
            for (int i = 0; i < configs.size(); i++) {
                MenuConfigItem config = configs.get(i);

                // Entries without an id cannot be matched to a section, so they are skipped.
                if (config == null || TextUtils.isEmpty(config.getId())) {
                    continue;
                }

                List<IMenuBean> itemList = null;
                switch (config.getId()) {
                    case "avatar":
                        itemList = getAvatarMenuItems();
                        break;
                    case "family":
                        itemList = getFamilyMenuItems();
                        break;
                    case "message":
                        itemList = getMessageMenuItems();
                        break;
                    case "help":
                        itemList = getHelpMenuItems();
                        break;
                    case "mall":
                        itemList = getMallMenuItems();
                        break;
                    case "moreService":
                        itemList = getMoreServiceMenuItems();
                        break;
                    case "exit":
                        itemList = getExitMenuItems();
                        break;
                    case "healthCenter":
                        itemList = getHealthCenterMenuItems();
                        break;
                    case "thirdService":
                        itemList = getThirdServiceMenuItems();
                        break;
                    case "empty":
                        // A placeholder may depend on other entries in the same config list, so it
                        // receives the whole list and may come back null.
                        itemList = buildEmptyPlaceholder(config, configs);
                        break;
                    // A custom entry yields an empty list when toMenuItem rejects it, and the
                    // check below then drops it.
                    default:
                        itemList = new ArrayList<>();
                        IMenuBean itemBean = toMenuItem(config);
                        if (itemBean != null) {
                            itemList.add(itemBean);
                        }
                        break;
                }

                // Null and empty sections are both dropped, so switched-off features leave no gap
                // in the menu.
                if (itemList != null && itemList.size() > 0) {
                    iMenuBeans.add(itemList);
                }
            }
        }

        // The raw cast requires MenuUtils to return an ArrayList at run time; any other List type
        // would throw ClassCastException here.
        ArrayList<MenuBean> menuBeans = (ArrayList) MenuUtils.buildConfigMenuBeans(iMenuBeans, this);
        return menuBeans;
    }

    /**
     * Returns false when no LoginUserService is registered, which hides the exit-experience entry.
     */
    public static boolean isLogin() {
        LoginUserService loginUserService = (LoginUserService) ServiceLocator.getInstance().findService(LoginUserService.class.getName());
        boolean isLogin = false;
        if (loginUserService != null) {
            isLogin = loginUserService.isLogin();
        }
        return isLogin;
    }

    public static void notifyServicesLoaded(PersonalCenterModel model, int name, Object featured) {
        model.resultSuccess(name, featured);
    }

    /**
     * Refreshes the shared third-party service list and the more-service visibility flag from the
     * server.
     */
    @Override
    public void loadThirdIntegrations() {
        business.requestThirdIntegrations(new Business.ResultListener<ArrayList<ThirdIntegrationBean>>() {
            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<ThirdIntegrationBean> data, String s) {
                // On a non-empty response the shared list is rebuilt from scratch. Only entries
                // whose group text parses to 1 are kept, so a response containing only other
                // groups leaves the list empty.
                if (data != null && data.size() > 0) {
                    if (getServiceBeans() == null) {
                        return;
                    }
                    getServiceBeans().clear();
                    for (ThirdIntegrationBean thirdIntegrationBean : data) {
                        if (Integer.parseInt(thirdIntegrationBean.getGroup()) == 1) {
                            SingleServiceBean singleServiceBean = convertThirdIntegration(PersonalCenterModel.this, thirdIntegrationBean);
                            if (singleServiceBean != null) {
                                getServiceBeans().add(singleServiceBean);
                            }
                        }
                    }
                    // Code 6 with true is sent only when the visible flag changes from false to
                    // true. Code 17 follows on every non-empty response so the services section
                    // can refresh.
                    if (!PreferencesUtil.getBoolean("common_personal_more_service_is_visiable", false)) {
                        PreferencesUtil.set("common_personal_more_service_is_visiable", true);
                        notifyMoreServiceVisible(PersonalCenterModel.this, 6, true);
                    }
                    notifyServicesLoaded(PersonalCenterModel.this, 17, true);

                } else {
                    // A null or empty response hides the entry, sending code 6 with false only if
                    // it was visible. The shared list is not cleared in this branch.
                    if (PreferencesUtil.getBoolean("common_personal_more_service_is_visiable", false)) {
                        PreferencesUtil.set("common_personal_more_service_is_visiable", false);
                        notifyMoreServiceHidden(PersonalCenterModel.this, 6, false);
                    }
                }
            }

            @Override
            public void onFailure(BusinessResponse result, ArrayList<ThirdIntegrationBean> data, String l) {
                // On failure the open flag is set, which also clears the visible flag through
                // setMoreServiceOpen.
                setMoreServiceOpen(true);
            }
        });
    }

    public static void notifyMoreServiceHidden(PersonalCenterModel model, int name, Object featured) {
        model.resultSuccess(name, featured);
    }

    public static void notifyMoreServiceVisible(PersonalCenterModel model, int name, Object featured) {
        model.resultSuccess(name, featured);
    }

    /**
     * Returns the shared static list itself as a raw List, so callers such as
     * loadThirdIntegrations mutate it directly.
     */
    public static List getServiceBeans() {
        return singleServiceList;
    }


    /*获取单个ServiceBean对象*/
    public static SingleServiceBean convertThirdIntegration(PersonalCenterModel model, ThirdIntegrationBean thirdIntegrationBean) {
        return model.toSingleServiceBean(thirdIntegrationBean);
    }

    /**
     * Hands out the live shared list rather than a copy, so later loads change what callers hold.
     */
    @Override
    public List<SingleServiceBean> getServices() {
        return singleServiceList;
    }

    /**
     * Assigns analytics event names and red-dot state from the icon, click and tag strings of the
     * source item. The checks run in sequence, so a later one overwrites an earlier one.
     */
    @Override
    public void decorateMenuBean(MenuBean bean, IMenuBean iBean) {
        if ("personal_me_verify".equals(iBean.getIcon())) {
            bean.setEventName("event_profile_phone");
        }

        // Items without a click value, such as the health-center item, skip the event-name switch.
        if (iBean.getClick() != null) {
            switch (iBean.getClick()) {
                case "family":
                    //家庭管理
                    bean.setEventName("12CcnbbvnPSaJjkkhgLba");
                    break;
                case "setting":
                    //设置
                    bean.setEventName("4Hvstmb44rDapaK1nprXT");
                    break;
                case "message":
                    //消息（个人页头部入口）
                    bean.setEventName("4OvyEdiLK9KUNq1AQiHZM");
                    break;
                case "help_center":
                    //帮助（个人页头部入口）
                    bean.setEventName("3d3afeb5377d0eb737f1bbb164f76ec4");
                    break;
                case "scan":
                    //扫一扫（个人页头部入口）
                    bean.setEventName("5f41264617d4e0abbe955c91be405b15");
                    break;
                case "more_service":
                    // 埋点,设置
                    bean.setEventName("4Hvstmb44rDapaK1nprXT");
                    //更多服务
                    bean.setEventName("4VzodLLDpFRLVXFuMflAJ");
                    break;
            }
        }
        // The message item from getMessageMenuItems has both this icon and the "message" tag, so
        // the tag check below runs later and its value is the one that stays.
        if ("personal_icon_big_message".equals(iBean.getIcon())) {
            bean.setNeedShowRedDot(FeatureToggle.isEnabled("message_has_new"));
        }
        // Items tagged "taste" get the experience event name.
        if (!TextUtils.isEmpty(iBean.getTag()) && "taste".equals(iBean.getTag())) {
            switch (iBean.getTag()) {
                case "taste":
                    bean.setEventName("event_experience_in_person_center");
                    break;
                case "scan":
                    bean.setEventName("event_scan_enter");
                    break;
            }
        }

        // The red dot is true when any of the three category flags stored by
        // refreshNewMessageStatus is true.
        if ("message".equals(iBean.getTag())) {
            bean.setNeedShowRedDot(PreferencesUtil.getBoolean("message_alarm_has_new", false) || PreferencesUtil.getBoolean("message_family_has_new", false) || PreferencesUtil.getBoolean("message_notification_has_new", false) ? true : false);
        }
        // The help-center dot follows the feedback flag, which is set or cleared only when the
        // unread count changes state.
        if ("personal_icon_big_help_center".equals(iBean.getIcon())) {
            bean.setNeedShowRedDot(PreferencesUtil.getBoolean("message_feedback_new", false));
        }
    }

    /**
     * 获取头像区域的菜单项
     */
    public static List<IMenuBean> getAvatarMenuItems() {
        List<IMenuBean> itemList = new ArrayList<>();
        IMenuBean avatarMenu = new IMenuBean();
        avatarMenu.setClick("avatar");
        avatarMenu.setTag("avatar");
        avatarMenu.setItemContentDesc(ServiceLocator.getApplication().getString(R.string.auto_test_user_info));
        itemList.add(avatarMenu);
        return itemList;
    }

    /**
     * 获取第三方服务菜单项
     */
    public static List<IMenuBean> getThirdServiceMenuItems() {
        List<SingleServiceBean> singleServiceList = getServiceBeans();
        List<IMenuBean> itemList = null;
        if (singleServiceList != null && singleServiceList.size() > 0) {
            itemList = new ArrayList<>();
            IMenuBean menuBean = new IMenuBean();
            menuBean.setClick("thirdService");
            menuBean.setTag("thirdService");
            itemList.add(menuBean);
        }
        return itemList;
    }

    /**
     * 获取家庭管理菜单项
     */
    public final List<IMenuBean> getFamilyMenuItems() {
        List<IMenuBean> itemList = new ArrayList<>();
        final LinkBean familyServiceEntrance = LinkConfigProvider.getLinkBean("family_manager", LinkUrlHelper.buildUrl("family_manage"));
        if (familyServiceEntrance.isShow()) {
            IMenuBean familyMenu = new IMenuBean();
            familyMenu.setTitle(ServiceLocator.getApplication().getString(R.string.family_manage));
            familyMenu.setClick("family");
            familyMenu.setIcon("personal_icon_big_family");
            familyMenu.setTag("family");
            familyMenu.setIconResId(R.drawable.personal_icon_family);
            familyMenu.setBigIconResId(R.drawable.personal_icon_big_family);
            familyMenu.setTarget(familyServiceEntrance.getLink());
            familyMenu.setItemContentDesc(ServiceLocator.getApplication().getString(R.string.auto_test_me_family));
            itemList.add(familyMenu);
        }
        return itemList;
    }

    /**
     * 获取消息菜单项
     */
    public final List<IMenuBean> getMessageMenuItems() {
        List<IMenuBean> itemList = new ArrayList<>();
        final LinkBean messageEntrance = LinkConfigProvider.getLinkBean("message_center", LinkUrlHelper.buildUrl("messageCenter"));
        if (messageEntrance.isShow()) {
            IMenuBean messageMenu = new IMenuBean();
            messageMenu.setTitle(ServiceLocator.getApplication().getString(R.string.message_center));
            messageMenu.setIcon("personal_icon_big_message");
            messageMenu.setClick("message");
            messageMenu.setTag("message");
            messageMenu.setIconResId(R.drawable.personal_icon_message);
            messageMenu.setBigIconResId(R.drawable.personal_icon_big_message);
            messageMenu.setTarget(messageEntrance.getLink());
            messageMenu.setItemContentDesc(ServiceLocator.getApplication().getString(R.string.auto_test_me_info));
            itemList.add(messageMenu);
        }
        return itemList;
    }

    /**
     * 获取帮助与反馈菜单项
     */
    public final List<IMenuBean> getHelpMenuItems() {
        List<IMenuBean> itemList = new ArrayList<>();
        boolean isNeedFAQ = AppKeyConfig.getBoolean("is_about_menu_faq_need", ServiceLocator.getApplication().getResources().getBoolean(R.bool.is_about_menu_faq_need));
        if (isNeedFAQ && Build.VERSION.SDK_INT >= 21) {
            // 帮助和反馈
            final LinkBean helpServiceEntrance = LinkConfigProvider.getLinkBean("help_center", LinkUrlHelper.buildUrl("helpCenter"));
            if (helpServiceEntrance.isShow()) {
                IMenuBean helpMenu = new IMenuBean();
                helpMenu.setTitle(ServiceLocator.getApplication().getString(R.string.help_center));
                helpMenu.setClick("help_center");
                helpMenu.setTag("help");
                helpMenu.setIconResId(R.drawable.personal_icon_helpcenter);
                helpMenu.setIcon("personal_icon_big_help_center");
                helpMenu.setTarget(helpServiceEntrance.getLink());
                helpMenu.setBigIconResId(R.drawable.personal_icon_big_help_center);
                helpMenu.setItemContentDesc(ServiceLocator.getApplication().getString(R.string.auto_test_me_help));
                itemList.add(helpMenu);
            }
        }
        if (isNeedFAQ && Build.VERSION.SDK_INT < 21) {
            IMenuBean faqMenu = new IMenuBean();
            faqMenu.setTitle(ServiceLocator.getApplication().getString(R.string.feedback_faq));
            faqMenu.setClick("1");
            faqMenu.setIcon("ty_about_help");
            faqMenu.setTag("help");
            faqMenu.setIconResId(R.drawable.personal_icon_helpcenter);
            faqMenu.setNeedToken("0");
            // The FAQ target is the link cached by loadCommonConfig, or an empty string before the
            // first successful load.
            String faqLink = PreferencesUtil.getString("common_config_faq");
            faqMenu.setTarget(TextUtils.isEmpty(faqLink) ? "" : faqLink);
            faqMenu.setItemContentDesc(ServiceLocator.getApplication().getString(R.string.auto_test_me_problem));
            itemList.add(faqMenu);
        }
        if (isNeedFAQ && Build.VERSION.SDK_INT < 21) {
            IMenuBean feedbackMenu = new IMenuBean();
            feedbackMenu.setTitle(ServiceLocator.getApplication().getString(R.string.menu_title_feed_back));
            feedbackMenu.setClick("feedback");
            feedbackMenu.setIconResId(R.drawable.personal_icon_helpcenter);
            feedbackMenu.setIcon("ty_feedback_icon");
            feedbackMenu.setTag("help");
            feedbackMenu.setTarget(LinkUrlHelper.buildUrl("helpAndFeedBack"));
            feedbackMenu.setItemContentDesc(ServiceLocator.getApplication().getString(R.string.auto_test_me_feedback));
            itemList.add(feedbackMenu);
        }
        return itemList;
    }

    /**
     * 获取商城菜单项
     */
    public final List<IMenuBean> getMallMenuItems() {
        List<IMenuBean> itemList = new ArrayList<>();
        TuyaMallService mallService = (TuyaMallService) ServiceLocator.getService(TuyaMallService.class.getName());
        if (mallService != null && mallService.isSupportMall()) {
            if (!TextUtils.isEmpty(mallService.getMallUserCenterUrl())) {
                IMenuBean mallMenu = new IMenuBean();
                mallMenu.setTitle(ServiceLocator.getApplication().getString(R.string.ty_profile_myorder));
                mallMenu.setClick("order");
                mallMenu.setTag("mall");
                mallMenu.setIconResId(R.drawable.personal_icon_mall);
                mallMenu.setTarget(mallService.getMallUserCenterUrl());
                itemList.add(mallMenu);
            }
        }
        return itemList;
    }

    /**
     * 获取更多服务菜单项
     */
    public final List<IMenuBean> getMoreServiceMenuItems() {
        List<IMenuBean> itemList = new ArrayList<>();
        String region = RegionUtils.getString(ServiceLocator.getApplication(), "region");
        if (!region.isEmpty() && TextUtils.equals("international", region)) {
            boolean isNeedTopService = AppKeyConfig.getBoolean("is_recommend_service_support", ServiceLocator.getApplication().getResources().getBoolean(R.bool.is_recommend_service_support));
            if (isNeedTopService && PreferencesUtil.getBoolean("common_personal_more_service_is_visiable")) {
                final LinkBean moreServiceEntrance = LinkConfigProvider.getLinkBean("more_service", LinkUrlHelper.buildUrl("more_service"));
                if (moreServiceEntrance.isShow()) {
                    IMenuBean moreServiceMenu = new IMenuBean();
                    moreServiceMenu.setTitle(ServiceLocator.getApplication().getString(R.string.more_service_recommand_service));
                    moreServiceMenu.setClick("more_service");
                    moreServiceMenu.setTag("moreService");
                    moreServiceMenu.setIconResId(R.drawable.personal_icon_moreserve);
                    moreServiceMenu.setTarget(moreServiceEntrance.getLink());
                    moreServiceMenu.setItemContentDesc(ServiceLocator.getApplication().getString(R.string.auto_test_me_more));
                    itemList.add(moreServiceMenu);
                }
            }
        } else {
            if (PreferencesUtil.getBoolean("common_personal_more_service_is_visiable")) {
                final LinkBean moreServiceEntrance = LinkConfigProvider.getLinkBean("more_service", LinkUrlHelper.buildUrl("more_service"));
                if (moreServiceEntrance.isShow()) {
                    IMenuBean moreServiceMenu = new IMenuBean();
                    moreServiceMenu.setTitle(ServiceLocator.getApplication().getString(R.string.more_service_recommand_service));
                    moreServiceMenu.setClick("more_service");
                    moreServiceMenu.setTag("moreService");
                    moreServiceMenu.setIconResId(R.drawable.personal_icon_moreserve);
                    moreServiceMenu.setTarget(moreServiceEntrance.getLink());
                    moreServiceMenu.setItemContentDesc(ServiceLocator.getApplication().getString(R.string.auto_test_me_more));
                    itemList.add(moreServiceMenu);
                }
            }
        }

        return itemList;
    }

    /**
     * 获取退出体验菜单项
     */
    public static List<IMenuBean> getExitMenuItems() {
        List<IMenuBean> itemList = new ArrayList<>();
        if (isLogin()) {
            IMenuBean menuBean = new IMenuBean();
            menuBean.setTitle(ServiceLocator.getApplication().getString(R.string.user_exit_experience));
            menuBean.setClick("temporary");
            menuBean.setTag("exit");
            menuBean.setItemContentDesc(ServiceLocator.getApplication().getString(R.string.auto_test_temporary_exit));
            menuBean.setTarget(LinkUrlHelper.buildUrl("login_exit_experience"));
            itemList.add(menuBean);
        }
        return itemList;
    }

    /**
     * 获取健康中心菜单项
     */
    public final List<IMenuBean> getHealthCenterMenuItems() {
        List<IMenuBean> itemList = null;
        if (isHealthCenterOpen()) {
            itemList = new ArrayList<>();
            IMenuBean healthMenu = new IMenuBean();
            healthMenu.setTitle(ServiceLocator.getApplication().getString(R.string.ty_health_center));
            healthMenu.setIconResId(R.drawable.personal_icon_healthcenter);
            healthMenu.setTag("healthCenter");
            itemList.add(healthMenu);
        }
        return itemList;
    }

    /**
     * A placeholder with no dependIds always produces one "empty" item. With dependIds, it is kept
     * only if at least one config entry whose id is listed produces a non-empty section. For
     * example, dependIds ["mall"] with mall unsupported gives null, and the placeholder is
     * dropped.
     */
    public final List<IMenuBean> buildEmptyPlaceholder(MenuConfigItem itemBean, List<MenuConfigItem> configs) {
        String[] tags = itemBean.getDependIds();
        // 查找是否有菜单项
        if (tags != null && tags.length > 0) {
            int pos = -1;
            // 运营ID菜单项
            for (int i = 0; i < configs.size(); i++) {
                MenuConfigItem configItem = configs.get(i);

                for (int j = 0; j < tags.length; j++) {
                    String tag = tags[j];

                    // 有这个运营ID的菜单项
                    if (tag.equals(configItem.getId())) {
                        // The dependency's section is rebuilt just for this test, using the same
                        // builders and preferences as the real pass, so the result matches what
                        // that entry would show.
                        List<IMenuBean> views = getMenuItemsForConfig(configItem);
                        if (views != null && views.size() > 0) {
                            pos = i;
                            break;
                        }
                    }
                }
            }

            // 菜单不显示
            if (pos == -1) {
                return null;
            }
        }

        // 占位菜单
        List<IMenuBean> itemList = new ArrayList<>();
        IMenuBean holder = new IMenuBean();
        holder.setTag("empty");
        // Only the tag and the title size are carried over from the config entry.
        holder.setTitleSize(itemBean.getTitleSize());
        itemList.add(holder);
        return itemList;
    }

    /**
     * Resolves the items a config id would produce, so a placeholder can test its dependencies.
     * "empty" yields an empty list, so one placeholder never satisfies another. The ids
     * "healthCenter" and "thirdService" use their section builders and may yield null. A null config
     * or a null id gives an empty list.
     */
    public final List<IMenuBean> getMenuItemsForConfig(MenuConfigItem config) {
        List<IMenuBean> itemList = new ArrayList<>();
        if (config == null || config.getId() == null) {
            return itemList;
        }

        switch (config.getId()) {
            case "avatar":
                itemList = getAvatarMenuItems();
                break;

            case "family":
                itemList = getFamilyMenuItems();
                break;

            case "message":
                itemList = getMessageMenuItems();
                break;

            case "help":
                itemList = getHelpMenuItems();
                break;

            case "mall":
                itemList = getMallMenuItems();
                break;

            case "moreService":
                itemList = getMoreServiceMenuItems();
                break;

            case "exit":
                itemList = getExitMenuItems();
                break;
            case "healthCenter":
                itemList = getHealthCenterMenuItems();
                break;
            case "thirdService":
                itemList = getThirdServiceMenuItems();
                break;
            case "empty":
                break;

            // Mirrors buildMenuFromConfig, so a dependency on a custom entry holds exactly when
            // toMenuItem accepts it, which requires a non-empty title.
            default:
                itemList = new ArrayList<>();
                IMenuBean itemBean = toMenuItem(config);
                if (itemBean != null) {
                    itemList.add(itemBean);
                }
                break;
        }

        return itemList;
    }

    /**
     * Maps one integration bean to a service tile. When isIsNeedDeal is set, the URL gets
     * clientId, homeId and lang appended, in that order, after any query it already has.
     */
    public final SingleServiceBean toSingleServiceBean(ThirdIntegrationBean result) {
        if (result == null)
            return null;
        AbsFamilyService familyService = (AbsFamilyService) ServiceManager.getInstance().
                findService(AbsFamilyService.class.getName());
        // homeId stays 0 when no family service is registered, and 0 is then sent as the homeId
        // parameter.
        long homeId = 0;
        if (familyService != null) {
            homeId = familyService.getCurrentHomeId();
        }
        SingleServiceBean result1 = new SingleServiceBean();
        result1.setTag(result.getNameKey());
        result1.setTitle(result.getRemark());
        result1.setIcon(result.getIconV2());
        result1.setAttributeKey(result.getAttributeKey());
        Uri.Builder tempurlBuider = Uri.parse(result.getUrl()).buildUpon();
        if (result.isIsNeedDeal()) {
            tempurlBuider.appendQueryParameter("clientId", AppConfig.getInstance().getAppKey())
                    .appendQueryParameter("homeId", String.valueOf(homeId))
                    .appendQueryParameter("lang", Locale.getDefault().getLanguage());
        }
        result1.setUrl(tempurlBuider.build().toString());
        // Only the exact text "0" turns the discount marker off; any other value, null included,
        // turns it on.
        if (TextUtils.equals(result.getIconShow(), "0")) {
            result1.setDiscounts(false);
        } else {
            result1.setDiscounts(true);
        }
        return result1;
    }

    /**
     * Turns a custom config entry into one menu item. The icon name is looked up as a drawable in
     * the app's own package; 0 means not found and leaves the icon unset.
     */
    public final IMenuBean toMenuItem(MenuConfigItem config) {
        IMenuBean dock = new IMenuBean();
        if (config != null) {
            try {
                int id = mContext.getResources().getIdentifier(config.getIcon(), "drawable",
                        mContext.getPackageName());

                if (id != 0) {
                    dock.setIconResId(id);
                }
            } catch (Exception e) {
                // 忽略异常
                e.printStackTrace();
            }

            // 过滤无效菜单
            if (TextUtils.isEmpty(config.getTitle())) {
                return null;
            }

            dock.setTitle(config.getTitle());

            // A non-empty target is passed through LinkUrlHelper.buildUrl; otherwise the item has
            // no target.
            if (!TextUtils.isEmpty(config.getTarget())) {
                dock.setTarget(LinkUrlHelper.buildUrl(config.getTarget()));
            }
            dock.setTag(config.getId());
        }

        return dock;
    }

    /**
     * 使用默认的菜单结构
     */
    public final ArrayList<MenuBean> getDefaultMenuBeans() {
        List<List<IMenuBean>> iMenuBeans = new ArrayList<>();

        // 头像
        iMenuBeans.add(getAvatarMenuItems());

        // 第三方服务
        List<IMenuBean> itemList = getThirdServiceMenuItems();
        if (itemList != null) {
            iMenuBeans.add(itemList);
        }

        // 家庭管理
        iMenuBeans.add(getFamilyMenuItems());

        // 消息、帮助、扫一扫、更多服务
        iMenuBeans.add(getAllMenuItems());

        // 健康中心
        iMenuBeans.add(getHealthCenterMenuItems());

        // 退出体验
        iMenuBeans.add(getExitMenuItems());

        ArrayList<MenuBean> menuBeans = (ArrayList) MenuUtils.buildDefaultMenuBeans(iMenuBeans, this);
        return menuBeans;
    }

    /**
     * Combines several entries into one section, in this order: message, help center (API 21+),
     * mall order, scan, FAQ (below 21), more service, feedback (below 21). For example, SDK 19
     * with FAQ and scan enabled and no other entry shown gives [scan, FAQ, feedback].
     */
    public List<IMenuBean> getAllMenuItems() {
        Context context = ServiceLocator.getApplication();
        boolean isNeedFAQ = AppKeyConfig.getBoolean("is_about_menu_faq_need", context.getResources().getBoolean(R.bool.is_about_menu_faq_need));
        boolean isNeedScan = AppKeyConfig.getBoolean("is_scan_support", context.getResources().getBoolean(R.bool.is_scan_support));
        context.getResources().getBoolean(R.bool.is_mall_support_self);


        List<IMenuBean> iMenuBeans = new ArrayList<>();
        // 消息中心
        final LinkBean messageEntrance = LinkConfigProvider.getLinkBean("message_center", LinkUrlHelper.buildUrl("messageCenter"));
        if (messageEntrance.isShow()) {
            IMenuBean messageItem = new IMenuBean();
            messageItem.setTitle(context.getString(R.string.message_center));
            messageItem.setIcon("personal_icon_big_message");
            messageItem.setClick("message");
            messageItem.setTag("message");
            messageItem.setIconResId(R.drawable.personal_icon_message);
            messageItem.setBigIconResId(R.drawable.personal_icon_big_message);
            messageItem.setTarget(messageEntrance.getLink());
            messageItem.setItemContentDesc(context.getString(R.string.auto_test_me_info));
            iMenuBeans.add(messageItem);
        }

        // 帮助中心
        if (isNeedFAQ && Build.VERSION.SDK_INT >= 21) {
            // 帮助和反馈
            final LinkBean helpServiceEntrance = LinkConfigProvider.getLinkBean("help_center", LinkUrlHelper.buildUrl("helpCenter"));
            if (helpServiceEntrance.isShow()) {
                IMenuBean helpCenterItem = new IMenuBean();
                helpCenterItem.setTitle(context.getString(R.string.help_center));
                helpCenterItem.setClick("help_center");
                helpCenterItem.setTag("help");
                helpCenterItem.setIconResId(R.drawable.personal_icon_helpcenter);
                helpCenterItem.setIcon("personal_icon_big_help_center");
                helpCenterItem.setTarget(helpServiceEntrance.getLink());
                helpCenterItem.setBigIconResId(R.drawable.personal_icon_big_help_center);
                helpCenterItem.setItemContentDesc(context.getString(R.string.auto_test_me_help));
                iMenuBeans.add(helpCenterItem);
            }
        }
        // 商城服务
        TuyaMallService mallService = (TuyaMallService) ServiceLocator.getService(TuyaMallService.class.getName());
        if (mallService != null && mallService.isSupportMall()) {
            if (!TextUtils.isEmpty(mallService.getMallUserCenterUrl())) {
                IMenuBean mallItem = new IMenuBean();
                mallItem.setTitle(context.getString(R.string.ty_profile_myorder));
                mallItem.setClick("order");
                mallItem.setTag("mall");
                mallItem.setIconResId(R.drawable.personal_icon_mall);
                mallItem.setTarget(mallService.getMallUserCenterUrl());
                iMenuBeans.add(mallItem);
            }
        }
        // 扫一扫
        if (isNeedScan) {
            // The scan entry's default URL carries extra_source_from=1, used unless
            // LinkConfigProvider supplies another link.
            final LinkBean scanServiceEntrance = LinkConfigProvider.getLinkBean("scan", LinkUrlHelper.buildUrl("scan?extra_source_from=1"));
            if (scanServiceEntrance.isShow()) {
                IMenuBean menu = new IMenuBean();
                menu.setTitle(context.getString(R.string.ty_profile_scan));
                menu.setClick("scan");
                menu.setIcon("personal_icon_big_scan");
                menu.setIconResId(R.drawable.personal_icon_big_scan);
                menu.setBigIconResId(R.drawable.personal_icon_big_scan);
                menu.setTag("scan");
                menu.setTarget(scanServiceEntrance.getLink());
                menu.setItemContentDesc(context.getString(R.string.auto_test_me_scan));
                iMenuBeans.add(menu);
            }
        }

        // eg faq
        if (isNeedFAQ && Build.VERSION.SDK_INT < 21) {
            IMenuBean faqMenu = new IMenuBean();
            faqMenu.setTitle(ServiceLocator.getApplication().getString(R.string.feedback_faq));
            faqMenu.setClick("1");
            faqMenu.setIcon("ty_about_help");
            faqMenu.setTag("help");
            faqMenu.setIconResId(R.drawable.personal_icon_helpcenter);
            faqMenu.setNeedToken("0");
            String faqLink = PreferencesUtil.getString("common_config_faq");
            faqMenu.setTarget(TextUtils.isEmpty(faqLink) ? "" : faqLink);
            faqMenu.setItemContentDesc(context.getString(R.string.auto_test_me_problem));
            iMenuBeans.add(faqMenu);
        }

        // 更多服务
        boolean iscommonpersonalmoreservice = PreferencesUtil.getBoolean("common_personal_more_service_is_visiable");
        if (iscommonpersonalmoreservice) {
            final LinkBean moreServiceEntrance = LinkConfigProvider.getLinkBean("more_service", LinkUrlHelper.buildUrl("more_service"));
            if (moreServiceEntrance.isShow()) {
                IMenuBean moreServiceItem = new IMenuBean();
                moreServiceItem.setTitle(context.getString(R.string.more_service_recommand_service));
                moreServiceItem.setClick("more_service");
                moreServiceItem.setTag("moreService");
                moreServiceItem.setIconResId(R.drawable.personal_icon_moreserve);
                moreServiceItem.setTarget(moreServiceEntrance.getLink());
                moreServiceItem.setItemContentDesc(context.getString(R.string.auto_test_me_more));
                iMenuBeans.add(moreServiceItem);
            }
        }

        // feedback
        if (isNeedFAQ && Build.VERSION.SDK_INT < 21) {
            IMenuBean menuBean = new IMenuBean();
            menuBean.setTitle(context.getString(R.string.menu_title_feed_back));
            menuBean.setClick("feedback");
            menuBean.setIconResId(R.drawable.personal_icon_helpcenter);
            menuBean.setIcon("ty_feedback_icon");
            menuBean.setTag("help");
            menuBean.setTarget(LinkUrlHelper.buildUrl("helpAndFeedBack"));
            menuBean.setItemContentDesc(context.getString(R.string.auto_test_me_feedback));
            iMenuBeans.add(menuBean);
        }
        return iMenuBeans;
    }
}
