/*
 * Drives a privacy settings screen. It loads menu entries from the model, turns them into list
 * beans for the view, and sends taps and switch changes on to the model or the URL router. Results
 * come back through handleMessage, which replaces mItems and pushes freshly built items to the
 * view each time. switchStates holds one flag per switch tag and is reset from stored values when
 * a load succeeds. onSwitchChecked reads that flag before asking the model to change a setting.
 * The delegates from createDelegates map clicked item tags back to MenuBeans in mItems.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.R$attr;
import com.tuya.smart.R$bool;
import com.tuya.smart.R$color;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.privacy.setting.model.IPrivacySettingModel;
import com.tuya.smart.privacy.setting.view.IPrivacySettingView;
import com.tuya.smart.privacy.setting.widget.list.OnSwitchDetailedTextClickListener;
import com.tuya.smart.privacy.setting.widget.list.SwitchPanelUIDelegate;
import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.plug.empty.EmptyViewHolder;
import com.tuya.smart.uispec.list.plug.text.OnTextItemClickListener;
import com.tuya.smart.uispec.list.plug.text.switchbt.OnSwitchListener;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivacySettingPresenter extends BasePresenter {

    public static final String TAG = PrivacySettingPresenter.class.getSimpleName();

    public final Context context;

    public final IPrivacySettingView view;

    public final IPrivacySettingModel model;

    /**
     * Current menu entries. The list is replaced as a whole on each model result or cache load,
     * and the delegate listeners search it by tag.
     */
    public List<MenuBean> mItems;

    /**
     * Flags for the data_authorization and marketing_push switches; onSwitchChecked explains how a
     * true flag is used up.
     */
    public Map<String, Boolean> switchStates;
    /**
     * Returns the live list itself, so callers see later replacements only if they call again.
     */
    public static List getMenuBeans(PrivacySettingPresenter presenter) {
        return presenter.mItems;
    }

    public PrivacySettingPresenter(Context context, IPrivacySettingView view) {
        this.context = context;
        this.view = view;

        boolean isSupportService = true;
        boolean isNeed = true;
        int[] attrs = {R$attr.about_menu_get_from, R$attr.is_about_menu_private_need};
        TypedArray typedArray = context.obtainStyledAttributes(attrs);
        // If about_menu_get_from is anything other than 1, including an unset 0, both flags stay
        // true. Only the value 1 reads them from FeatureSwitch, which falls back to the resource
        // boolean and to the second theme attribute.
        if (typedArray.getInt(0, 0) != 1) {
            isSupportService = true;
        } else {
            isSupportService = FeatureSwitch.getBoolean("is_support_service", context.getResources().getBoolean(R$bool.is_support_service));
            isNeed = FeatureSwitch.getBoolean("is_about_menu_private_need", typedArray.getBoolean(1, true));
        }
        // The array is recycled once both attributes have been read and before the model is built.
        typedArray.recycle();

        // mHandler is handed to the model. handleMessage below reacts to codes 1, 2 and 64 on that
        // handler.
        model = new PrivacySettingModel(this.context, mHandler, isNeed, isSupportService);
        mItems = new ArrayList<>();

        // Runs last so that switchStates exists before any message or switch event arrives.
        initSwitchStates();
    }

    /**
     * Builds view beans in input order. Null or empty data gives an empty list, and entries with
     * an empty tag are skipped.
     */
    public final List<IUIItemBean> buildItems(List<MenuBean> data) {
        List<IUIItemBean> items = new ArrayList<>();

        if (data != null && data.size() > 0) {

            for (int i = 0; i < data.size(); i++) {
                MenuBean bean = data.get(i);
                if (TextUtils.isEmpty(bean.getTag())) {
                    continue;
                }

                String tag = bean.getTag();
                // Each tag is first mapped to a case number. 65535, the largest char value, marks
                // an unknown tag and leads to the default branch.
                char c = 65535;
                switch (tag) {
                    case "data_authorization":
                        c = 0;
                        break;
                    case "user_agreement":
                        c = 3;
                        break;
                    case "privacy_policy":
                        c = 2;
                        break;
                    case "marketing_push":
                        c = 1;
                        break;
                    case "empty_space":
                        c = 4;
                        break;
                    default:
                        break;
                }

                switch (c) {

                    case 0:
                        SwitchPanelItemBean dataAuthPanelItemBean = new SwitchPanelItemBean();
                        dataAuthPanelItemBean.setTitle(bean.getTitle());
                        if (!TextUtils.isEmpty(bean.getSubTitle())) {
                            dataAuthPanelItemBean.setSubTitle(bean.getSubTitle().toString());
                        }
                        // switchMode 1 shows the switch as on; any other value shows it as off.
                        dataAuthPanelItemBean.setChecked(bean.getSwitchMode() == 1);
                        dataAuthPanelItemBean.setSwitchSubTitle(bean.getSwitchSubTitle());
                        dataAuthPanelItemBean.setTag(bean.getTag());
                        items.add(dataAuthPanelItemBean);
                        break;

                    case 1:
                        SwitchPanelItemBean marketPanelItemBean = new SwitchPanelItemBean();
                        marketPanelItemBean.setTitle(bean.getTitle());
                        marketPanelItemBean.setChecked(bean.getSwitchMode() == 1);
                        if (!TextUtils.isEmpty(bean.getSubTitle())) {
                            marketPanelItemBean.setSubTitle(bean.getSubTitle().toString());
                        }
                        marketPanelItemBean.setSwitchSubTitle(bean.getSwitchSubTitle());
                        marketPanelItemBean.setTag(bean.getTag());
                        items.add(marketPanelItemBean);
                        break;

                    case 2:
                        SimpleTextItem privateItemBean = new SimpleTextItem();
                        privateItemBean.setTitle(bean.getTitle());
                        // The item gets a fixed tag equal to the matched one, so click lookups
                        // find the bean by that tag.
                        privateItemBean.setTag("privacy_policy");
                        items.add(privateItemBean);
                        break;

                    case 3:
                        SimpleTextItem termItemBean = new SimpleTextItem();
                        termItemBean.setTitle(bean.getTitle());
                        termItemBean.setTag("user_agreement");
                        items.add(termItemBean);
                        break;
                    case 4:
                        EmptySpaceBean emptySpaceBean = new EmptySpaceBean();
                        emptySpaceBean.setBackgroundColorRes(R$color.transparent);
                        // A fixed 16-unit transparent gap with no tag, so taps on it never resolve
                        // to a MenuBean.
                        emptySpaceBean.setHeight(16);
                        items.add(emptySpaceBean);
                        break;
                    default:
                        // Unknown tags become an icon row when the icon resource id is positive,
                        // and a plain text row otherwise. Both keep the original tag so clicks can
                        // find the bean again.
                        if (bean.getIconResId() > 0) {
                            IconTextItemBean iconItemBean = new IconTextItemBean();
                            iconItemBean.setIconResId(bean.getIconResId());
                            iconItemBean.setTitle(bean.getTitle());
                            iconItemBean.setTag(bean.getTag());
                            items.add(iconItemBean);
                        } else {
                            SimpleTextItem textItemBean = new SimpleTextItem();
                            textItemBean.setTitle(bean.getTitle());
                            textItemBean.setTag(bean.getTag());
                            items.add(textItemBean);
                        }
                        break;
                }
            }
        }
        return items;
    }

    /**
     * Rebuilt from mItems on every call; nothing is cached.
     */
    public List<IUIItemBean> getItems() {
        return buildItems(mItems);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj is cast for every message but read only in case 2.
        Result result = (Result) msg.obj;
        switch (msg.what) {
            // Load succeeded: switch flags are refreshed from stored values before the list is
            // rebuilt, so the next switch events see current settings.
            case 1:
                mItems = model.getMenuList();
                refreshSwitchStates();
                view.updateItems(getItems());
                break;
            // Load failed: a fallback menu from buildMenuList(false, false) is shown together with
            // the error code and text from the Result.
            case 2:
                mItems = model.buildMenuList(false, false);
                view.showError(result.getErrorCode(), result.getError());
                view.updateItems(getItems());
                break;
            // Menu refreshed without resetting switchStates.
            case 64:

                mItems = model.getMenuList();
                view.updateItems(getItems());
                break;
            default:
                break;
        }

        // The message is always passed on to the base class, even for codes handled here.
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (switchStates != null) {
            switchStates.clear();
        }
    }

    public void loadData() {
        // A network request is made only when no menu is cached, and its result arrives later
        // through handleMessage. The cached path updates the view immediately.
        if (!AuthPropertyUtil.isMenuCached()) {
            model.requestMenuList();
        } else {
            mItems = model.getCachedMenuList();
            view.updateItems(getItems());
        }

    }

    /**
     * Detailed-text taps on switch rows are routed here; the body does nothing.
     */
    public void onMenuItemClicked(MenuBean bean) {

    }

    public void onItemClick(MenuBean bean) {
        String tag = bean.getTag();

        // Uses contains rather than equals, so any tag that includes either word counts.
        if (tag.contains("privacy_policy") || tag.contains("user_agreement")) {
            //Ordinary clicks on the privacy policy logic (all directly open the agreement)
            if (TextUtils.isEmpty(bean.getUri())) {
                return;
            }

            String uri = bean.getUri();
            // Only http, https and file URIs are opened; other schemes and empty URIs are dropped
            // without notice.
            if (uri.startsWith("http://") || uri.startsWith("https://") || uri.startsWith("file://")) {
                Bundle extras = new Bundle();
                extras.putString("Title", bean.getTitle());
                extras.putString("needTaken", "0");
                UrlRouter.openUri(context, uri, extras);
            }
        }
    }

    /**
     * Tags that were never put read as false.
     */
    public final boolean getSwitchState(String tag) {
        if (switchStates.containsKey(tag)) {
            return switchStates.get(tag);
        }
        return false;
    }

    /**
     * Returns three delegates: switch rows, text rows and empty spacers. Each listener looks up
     * the MenuBean by the item's tag in mItems and ignores items whose tag is empty or not found.
     */
    public List<BaseUIDelegate> createDelegates() {
        List<BaseUIDelegate> delegates = new ArrayList<>();
        SwitchPanelUIDelegate switchPanelUIDelegate = new SwitchPanelUIDelegate(context);
        switchPanelUIDelegate.setOnSwitchDetailedTextClickListener(new OnSwitchDetailedTextClickListener() {
            @Override
            public void onDetailedTextClick(SwitchPanelItemBean item) {
                if (!TextUtils.isEmpty(item.getTag())) {
                    MenuBean menuBean = AuthPropertyUtil.findMenuBean(item.getTag(), mItems);

                    if (menuBean != null) {
                        onMenuItemClicked(menuBean);
                    }
                }
            }
        });

        switchPanelUIDelegate.setOnSwitchListener(new OnSwitchListener() {
            @Override
            public void onSwitchChanged(SwitchListItemBean item) {

                if (!TextUtils.isEmpty(item.getTag())) {
                    MenuBean menuBean = AuthPropertyUtil.findMenuBean(item.getTag(), mItems);
                    if (menuBean != null) {
                        onSwitchChecked(menuBean, item.isChecked());
                    }
                }
            }
        });
        delegates.add(switchPanelUIDelegate);

        TextUIDelegate uiDelegate = new TextUIDelegate(context);

        uiDelegate.setOnTextItemClickListener(new OnTextItemClickListener() {
            @Override
            public void onItemClick(BaseCameraSettingsModel item) {
                if (!TextUtils.isEmpty(item.getTag())) {
                    MenuBean menuBean = AuthPropertyUtil.findMenuBean(item.getTag(), mItems);
                    if (menuBean != null) {
                        PrivacySettingPresenter.this.onItemClick(menuBean);
                    }
                }
            }
        });
        delegates.add(uiDelegate);

        EmptyUIDelegate emptyUIDelegate = new EmptyUIDelegate(context);
        emptyUIDelegate.setHolderViewListener(new BaseUIDelegate.HolderViewListener<EmptyViewHolder, EmptySpaceBean>() {
            @Override
            public void onBindView(EmptyViewHolder panelHolder, EmptySpaceBean item) {
                // Spacer rows are forced to a transparent background on every bind.
                panelHolder.itemView.setBackgroundResource(R$color.transparent);
            }
        });
        delegates.add(emptyUIDelegate);
        return delegates;
    }

    /**
     * Overwrites both flags with the stored settings.
     */
    public final void refreshSwitchStates() {
        putSwitchState("data_authorization", AuthPropertyUtil.isDataAuthorizationEnabled());
        putSwitchState("marketing_push", AuthPropertyUtil.isMarketingPushEnabled());
    }

    /**
     * Both flags start as true until a successful load replaces them.
     */
    public final void initSwitchStates() {
        switchStates = new HashMap<>(2);
        //init the map key
        switchStates.put("data_authorization", true);
        switchStates.put("marketing_push", true);
    }

    public final void putSwitchState(String tag, boolean state) {
        switchStates.put(tag, state);
    }

    /**
     * If the tag's flag is true, the event only sets the flag to false and returns, so the model
     * is not called. If the flag is false, the checked value goes to the model. Example: after a
     * load with data authorization on, the flag is true, so the first change for
     * data_authorization just clears it and the next one reaches updateDataAuthorization.
     */
    public void onSwitchChecked(MenuBean bean, boolean isChecked) {
        String checkedMessage = "onSwitchChecked: " + bean.getTag() + ", state: " + isChecked;
        String tag = bean.getTag();
        if (tag.contains("data_authorization")) {
            if (getSwitchState(tag)) {
                putSwitchState(tag, false);
                return;
            }
            String statesMessage = "switch init states(data): data ->" + switchStates.get("data_authorization") + ", market-> " + switchStates.get("marketing_push");
            model.updateDataAuthorization(isChecked);
        } else if (tag.contains("marketing_push")) {
            if (getSwitchState(tag)) {
                putSwitchState(tag, false);
                return;
            }
            String statesMessage = "switch init states(market): data ->" + switchStates.get("data_authorization") + ", market-> " + switchStates.get("marketing_push");
            model.updateMarketingPush(isChecked);
        }
    }
}
