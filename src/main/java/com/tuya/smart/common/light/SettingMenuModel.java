/*
 * Builds the list of entries for a settings screen and carries out the settings actions (logout,
 * cache clearing, user refresh, message toggle), reporting results as integer messages on the
 * shared handler. getMenus picks either a locally configured order, read from a JSON list and
 * mapped by buildMenus, or the fixed layout of getDefaultMenus. Both layouts draw on the same
 * per-entry builders, several of which return null when their entry should be hidden. Builders
 * that call fillMenuData mirror tag, title and subtitle into an attached data object, so that call
 * comes after those fields are set and before getData() is used. The language list, the cache
 * directories and the login check are held or computed here and shared by the builders and the
 * actions.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableString;
import android.text.TextUtils;

import com.tuya.com.personal_setting.model.ISettingModel;
import com.tuya.smart.android.base.database.StorageHelper;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.loginapi.LoginUserService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.message.api.MessageService;
import com.tuya.smart.personal.R;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.tuyatangramapi.TangramApiService;
import com.tuyasmart.stencil.app.ApiConfig;
import com.tuyasmart.stencil.bean.IMenuBean;
import com.tuyasmart.stencil.bean.MenuBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Results reach mHandler from BaseModel as bare message codes: 5 or 6 for login state, 909 when an
 * update finishes, 4 and 3 for logout success and failure.
 */
public class SettingMenuModel extends BaseModel implements ISettingModel {

    /**
     * Holds the display names of selectable languages after the constructor's filtering;
     * languageIndex points into this filtered list, not into the raw resource array.
     */
    public List<String> languageList = new ArrayList<>();

    public int languageIndex;
    /**
     * Filled lazily by getCacheDirs on its first call and reused afterwards, so getCacheSize and
     * clearCache work on the same directory set.
     */
    public List<String> cacheDirs;

    @Override
    public void sendLoginState() {
        // Posts 5 when a login service reports a logged-in user and 6 otherwise, including when no
        // login service is registered.
        if (isLoggedIn()) {
            mHandler.sendEmptyMessage(5);
        } else {
            mHandler.sendEmptyMessage(6);
        }
    }

    @Override
    public String[] getLanguages() {
        // Returns a new array, so a caller changing it does not alter languageList.
        return languageList.toArray(new String[languageList.size()]);
    }

    @Override
    public int getLanguageIndex() {
        return languageIndex;
    }

    @Override
    public void setLanguageIndex(int index) {
        // Changes only the in-memory index; saving it is done separately through
        // saveLanguageIndex.
        languageIndex = index;
    }

    /**
     * Both success and error send 909. Nothing happens if MessageService is not registered.
     */
    @Override
    public void setMessageEnabled(final boolean enabled) {
        // The lookup can return null when the message module is absent; then no request is sent
        // and no 909 follows.
        MessageService messageService = (MessageService) ServiceLocator.getService(MessageService.class.getName());
        if (messageService != null) {
            messageService.setMessageEnabled(enabled, new ITuyaDataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    notifyUpdateDone();

                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    notifyUpdateDone();
                }
            });
        }
    }

    public SettingMenuModel(Context ctx, SafeHandler handler) {
        super(ctx, handler);
        String[] languagesDefault = mContext.getResources().getStringArray(R.array.setting_lang_list);

        // Reads a single boolean theme attribute, defaulting to false when the theme does not
        // define it; the TypedArray is recycled right after that one read.
        TypedArray ta = ctx.obtainStyledAttributes(new int[] { com.tuya.smart.base.R.attr.is_spain_support });
        boolean isSpainSupport = ta.getBoolean(0, false);
        ta.recycle();
        String spainLanguage = ctx.getString(R.string.lang_span);
        // Keeps every entry except the Spanish string, which stays only when the theme allows it.
        // Example: a resource list [A, Spanish, B] with support off becomes [A, B].
        for (String language : languagesDefault) {
            if (spainLanguage.equals(language)) {
                if (isSpainSupport) {
                    languageList.add(language);
                }
            } else {
                languageList.add(language);
            }
        }

        // The stored index defaults to 0 and is used as-is against the filtered list, so with the
        // example above a stored 1 selects B.
        languageIndex = StorageHelper.getIntValue("TY_LANG", 0);
    }

    @Override
    public List<MenuBean> getMenus() {
        // Remote config chooses between local and default layouts; without the service, or without
        // the key, use_local_json counts as true.
        TangramApiService tangramApiService = (TangramApiService) ServiceLocator.getInstance().getService(TangramApiService.class.getName());
        boolean useLocal = true;
        if (tangramApiService != null) {
            useLocal = tangramApiService.path("personalcenter:config").valueBoolean("use_local_json", true);
        }
        // A null result means no usable local config and falls back to the default layout; an
        // empty but non-null list still goes to buildMenus and yields an empty menu.
        List<MenuItem> localConfigList = ConfigLoader.readList("configList.json", "setting");
        if (!useLocal || localConfigList == null) {
            return getDefaultMenus();
        }
        return buildMenus(localConfigList);

    }

    /**
     * Groups are separated by "empty" spacer entries. Optional entries (scan, dark mode, language
     * debug, developer language, logout) are left out when their builder returns null, and the
     * developer-language and logout entries bring their own leading spacer only when present.
     */
    public final List<MenuBean> getDefaultMenus() {
        List<MenuBean> menus = new ArrayList<>();
        // one spacer instance is shared between all menu groups
        MenuBean divider = new MenuBean();
        divider.setTag("empty");
        menus.add(divider);
        menus.add(getAccountMenu());
        menus.add(getSecurityMenu());
        menus.add(divider);
        menus.add(getSoundMenu());
        menus.add(getVibrationMenu());
        menus.add(getPushMenu());
        MenuBean scanMenu = getDeviceScanMenu();
        if (scanMenu != null) {
            menus.add(scanMenu);
        }
        menus.add(getUnitMenu());
        MenuBean darkMenu = getDarkModeMenu();
        if (darkMenu != null) {
            menus.add(darkMenu);
        }
        menus.add(divider);
        menus.add(getAboutMenu());
        menus.add(getPrivacyMenu());
        menus.add(divider);
        menus.add(getNetworkMenu());
        menus.add(getCacheMenu());
        MenuBean languageDebugMenu = getLanguageDebugMenu();
        if (languageDebugMenu != null) {
            menus.add(languageDebugMenu);
        }
        MenuBean debugLanguageMenu = getDebugLanguageMenu();
        if (debugLanguageMenu != null) {
            menus.add(divider);
            menus.add(debugLanguageMenu);
        }
        MenuBean logoutMenu = getLogoutMenu();
        if (logoutMenu != null) {
            menus.add(divider);
            menus.add(logoutMenu);
        }
        return menus;
    }

    public final MenuBean getDebugLanguageMenu() {
        // The entry exists only for a user whose extras map holds a non-null "developer" value
        // equal to 1.
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user != null && user.getExtras() != null) {
            Map<String, Object> extras = user.getExtras();
            if (extras.containsKey("developer") && extras.get("developer") != null) {
                try {
                    // The stored value is cast straight to int; a value of any other type throws,
                    // is caught below and leads to the null return, hiding the entry.
                    if (((int) extras.get("developer")) == 1) {//判定开发者模式
                        MenuBean menuBean = new MenuBean();
                        menuBean.setTitle(mContext.getString(R.string.ty_debug_language_mode));
                        boolean isOn = StorageHelper.getBooleanValue("debug_key_is_open", false);
                        boolean isDownload = StorageHelper.getBooleanValue("debug_resource_is_download", false);
                        boolean selectAuto = StorageHelper.getBooleanValue("saved_language_is_auto", true);
                        // The subtitle reads "on" when any of the three debug flags differs from
                        // its default: switch opened, resource downloaded, or a language chosen
                        // manually rather than automatically.
                        if (isOn || isDownload || !selectAuto) {
                            menuBean.setSubTitle(new SpannableString(mContext.getString(R.string.ty_debug_language_on)));
                        } else {
                            menuBean.setSubTitle(new SpannableString(mContext.getString(R.string.ty_debug_language_off)));
                        }
                        menuBean.setTag("language");
                        fillMenuData(menuBean);
                        menuBean.setUri(UriHelper.buildUri("multilingual_debug"));
                        // getData() is non-null here only because fillMenuData attached a data
                        // object just above; the click flag goes on that object, not on the bean.
                        menuBean.getData().setClick("1");
                        return menuBean;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return null;
    }

    public final MenuBean getSoundMenu() {
        MenuBean voiceMenu = new MenuBean();
        voiceMenu.setTitle(mContext.getString(R.string.setting_voice));
        boolean soundOpen = PreferencesUtil.getBoolean("setting_voice_state", false);
        // Switch mode 1 stands for on and 2 for off; the sound preference counts as off when it
        // was never saved.
        voiceMenu.setSwitchMode(soundOpen ? 1 : 2);
        voiceMenu.setTag("sound");
        fillMenuData(voiceMenu);
        return voiceMenu;
    }

    /**
     * Unlike most builders this one does not call fillMenuData, so no data object is attached to
     * the privacy entry; the security, unit and dark-mode builders behave the same way.
     */
    public final MenuBean getPrivacyMenu() {
        MenuBean privacyMenu = new MenuBean();
        privacyMenu.setTitle(mContext.getString(R.string.ty_setting_fast_privacy));
        privacyMenu.setTag("privacySetting");
        privacyMenu.setUri(UriHelper.buildUri("privacy_setting"));
        return privacyMenu;
    }

    public final MenuBean getNetworkMenu() {
        MenuBean networkDiagnoiss = new MenuBean();
        networkDiagnoiss.setTitle(mContext.getString(R.string.network_diagnosis));
        networkDiagnoiss.setTag("network");
        networkDiagnoiss.setUri(UriHelper.buildUri("netdiagnosis_home"));
        fillMenuData(networkDiagnoiss);
        // As with the other navigable entries, the click flag is set after fillMenuData because
        // the data object does not exist before that call.
        networkDiagnoiss.getData().setClick("1");
        return networkDiagnoiss;
    }

    /**
     * Returns an entry only when isLoggedIn() is true; otherwise null.
     */
    public MenuBean getLogoutMenu() {
        if (isLoggedIn()) {
            MenuBean out = new MenuBean();
            out.setTitle(ServiceLocator.getContext().getString(R.string.logout));
            out.setTag("logout");
            fillMenuData(out);
            out.getData().setClick("1");
            return out;
        }
        return null;
    }

    public final MenuBean getPushMenu() {
        MenuBean push = new MenuBean();
        push.setTitle(TuyaSdk.getApplication().getString(R.string.set_news));
        push.setTag("push");
        fillMenuData(push);
        push.setUri(UriHelper.buildUri("push_setting"));
        push.getData().setClick("1");
        return push;
    }

    public final List<MenuBean> buildMenus(List<MenuItem> items) {
        List<MenuBean> msList = new ArrayList<>();
        // Null or empty input yields an empty list, not the default layout.
        if (items == null || items.size() <= 0) {
            return msList;
        }
        int size = items.size();
        // Entries come out in config order. An item with a null or empty tag is skipped, and each
        // known tag maps to its builder, whose null result drops the entry.
        for (int i = 0; i < size; i++) {
            final MenuItem item = items.get(i);
            if (item == null || TextUtils.isEmpty(item.getTag())) {
                continue;
            }
            MenuBean menuBean;
            switch (item.getTag()) {
                case "account":
                    menuBean = getAccountMenu();
                    if (menuBean != null) {
                        msList.add(menuBean);
                    }
                    break;
                case "security":
                    menuBean = getSecurityMenu();
                    if (menuBean != null) {
                        msList.add(menuBean);
                    }
                    break;
                case "sound":
                    menuBean = getSoundMenu();
                    if (menuBean != null) {
                        msList.add(menuBean);
                    }
                    break;
                case "vibration":
                    menuBean = getVibrationMenu();
                    if (menuBean != null) {
                        msList.add(menuBean);
                    }
                    break;
                case "push":
                    menuBean = getPushMenu();
                    if (menuBean != null) {
                        msList.add(menuBean);
                    }
                    break;
                case "about":
                    menuBean = getAboutMenu();
                    if (menuBean != null) {
                        msList.add(menuBean);
                    }
                    break;
                case "privacySetting":
                    menuBean = getPrivacyMenu();
                    if (menuBean != null) {
                        msList.add(menuBean);
                    }
                    break;
                case "network":
                    // Added without a null check because getNetworkMenu always returns a bean.
                    msList.add(getNetworkMenu());
                    break;
                case "cache":
                    menuBean = getCacheMenu();
                    if (menuBean != null) {
                        msList.add(menuBean);
                    }
                    break;
                case "language-debug":
                    menuBean = getLanguageDebugMenu();
                    if (menuBean != null) {
                        msList.add(menuBean);
                    }
                    break;
                case "language":
                    menuBean = getDebugLanguageMenu();
                    if (menuBean != null) {
                        msList.add(menuBean);
                    }
                    break;
                case "logout":
                    menuBean = getLogoutMenu();
                    if (menuBean != null) {
                        msList.add(menuBean);
                    }
                    break;
                case "scan":
                    menuBean = getDeviceScanMenu();
                    if (menuBean != null) {
                        msList.add(menuBean);
                    }
                    break;
                case "unit":
                    menuBean = getUnitMenu();
                    if (menuBean != null) {
                        msList.add(menuBean);
                    }
                    break;
                case "darkColorMode":
                    menuBean = getDarkModeMenu();
                    if (menuBean != null) {
                        msList.add(menuBean);
                    }
                    break;
                // A spacer from config is kept only if one of its dependencies would produce an
                // entry; see createDependentMenu.
                case "empty":
                    menuBean = createDependentMenu(item, items);
                    if (menuBean != null) {
                        msList.add(menuBean);
                    }
                    break;
                // Any other tag becomes a custom entry built from the config item itself, dropped
                // when the item has no title.
                default:
                    menuBean = createMenuFromItem(item);
                    if (menuBean != null) {
                        msList.add(menuBean);
                    }
                    break;
            }
        }
        return msList;
    }


    public final MenuBean getAccountMenu() {
        MenuBean account = new MenuBean();
        account.setTitle(mContext.getString(R.string.ty_personal_data));
        account.setTag("account");
        fillMenuData(account);
        account.setUri(UriHelper.buildUri("personal_info"));
        account.getData().setClick("1");
        account.setItemContentDesc(mContext.getString(R.string.auto_test_center_account));
        return account;
    }

    public final MenuBean getSecurityMenu() {
        MenuBean account = new MenuBean();
        account.setTag("security");
        account.setTitle(ServiceLocator.getContext().getString(R.string.account_security));
        account.setUri("account_and_safety");
        account.setItemContentDesc(mContext.getString(R.string.auto_test_center_account));
        return account;
    }

    public final MenuBean getVibrationMenu() {
        MenuBean shakeMenu = new MenuBean();
        shakeMenu.setTitle(mContext.getString(R.string.setting_shake));
        // Vibration counts as on (mode 1) when never saved, unlike sound, which counts as off.
        boolean percentage = PreferencesUtil.getBoolean("setting_shake_state", true).booleanValue();
        shakeMenu.setSwitchMode(percentage ? 1 : 2);
        shakeMenu.setTag("vibration");
        fillMenuData(shakeMenu);
        return shakeMenu;
    }

    public final MenuBean getUnitMenu() {
        MenuBean unitSetting = new MenuBean();
        unitSetting.setTitle(ServiceLocator.getContext().getString(R.string.temperature_unit));
        unitSetting.setSubTitle(new SpannableString(TemperatureUtils.getUnitName()));
        unitSetting.setTag("unit");
        unitSetting.setItemContentDesc(mContext.getString(R.string.auto_test_center_temp));
        return unitSetting;
    }

    public final MenuBean getDarkModeMenu() {
        AppKeyConfig.getBoolean("is_darkMode_support", ServiceLocator.getContext().getResources().getBoolean(R.bool.is_darkMode_support));
        // Visibility depends only on ColorUtils2's support flag; when it is unsupported the entry
        // is hidden by returning null.
        if (ColorUtils2.instance.isDarkModeSupported()) {
            MenuBean darkSetting = new MenuBean();
            darkSetting.setTag("darkColorMode");
            darkSetting.setTitle(ServiceLocator.getContext().getString(R.string.ty_dark_mode));
            String desc = null;
            int mode = ColorUtils2.instance.getDarkModeType();
            // Type 1 shows the on text, 2 the off text and 3 follow-system; any other type leaves
            // desc null and falls back to the off text below.
            switch (mode) {
                case 1:
                    desc = ServiceLocator.getContext().getString(R.string.ty_dark_mode_on);
                    break;
                case 2:
                    desc = ServiceLocator.getContext().getString(R.string.ty_dark_mode_off);
                    break;
                case 3:
                    desc = ServiceLocator.getContext().getString(R.string.ty_dark_mode_follow_system);
                    break;
            }
            if (null != desc) {
                darkSetting.setSubTitle(new SpannableString(desc));
            } else {
                darkSetting.setSubTitle(new SpannableString(ServiceLocator.getContext().getString(R.string.ty_dark_mode_off)));
            }
            return darkSetting;
        }
        return null;
    }
    
    public final MenuBean getDeviceScanMenu() {
        // The entry is shown only when the app key config flag is true, with the boolean resource
        // of the same name as its default.
        boolean needShowHome = AppKeyConfig.getBoolean("is_open_home_device_discover", ServiceLocator.getContext().getResources().getBoolean(R.bool.is_open_home_device_discover));
        if (needShowHome) {
            MenuBean deviceSet = new MenuBean();
            deviceSet.setTitle(TuyaSdk.getApplication().getString(R.string.ty_open_home_device_discover));
            // The toggle stores a "close" flag, so the mapping is inverted: close true gives mode
            // 2 (off), false gives mode 1 (on).
            deviceSet.setSwitchMode(FeatureToggle.get("home_device_discover_close").booleanValue() ? 2 : 1);
            deviceSet.setTag("scan");
            fillMenuData(deviceSet);
            return deviceSet;
        }
        return null;
    }

    public final MenuBean getCacheMenu() {
        MenuBean cache = new MenuBean();
        cache.setTitle(mContext.getString(R.string.ty_cache_cleaner));
        // The size is computed each time the entry is built, over every directory from
        // getCacheDirs, including when createMenuByTag builds it only to test whether it is
        // present.
        cache.setSubTitle(new SpannableString(getCacheSize()));
        cache.setTag("cache");
        fillMenuData(cache);
        cache.setItemContentDesc(mContext.getString(R.string.auto_test_setting_clear));
        cache.getData().setClick("1");
        return cache;
    }

    @Override
    public String getCacheSize() {
        return AppContext.getCacheSize(getCacheDirs());
    }

    public final MenuBean getAboutMenu() {
        MenuBean about = new MenuBean();
        about.setTitle(mContext.getString(R.string.menu_title_about));
        about.setTag("about");
        fillMenuData(about);
        about.setIconResId(R.drawable.personal_about_about);
        about.setIcon("ty_about_icon");
        about.setUri(UriHelper.buildUri("about"));
        about.getData().setClick("1");
        about.setItemContentDesc(mContext.getString(R.string.auto_test_setting_about));
        return about;
    }

    @Override
    public void clearCache() {
        // Deletes each directory in the same list that getCacheSize measures; the list itself is
        // kept, so later size checks cover the same paths.
        for (String dir : getCacheDirs()) {
            File file = new File(dir);
            FileUtils.deleteFile(file);
        }
    }

    public List<String> getCacheDirs() {
        // The paths are fixed at the first call; a later change of storage mode is not picked up
        // by this model.
        if (cacheDirs == null) {
            cacheDirs = new ArrayList<>();
            cacheDirs.add(AppContext.getRootPath() + "/h5");
            cacheDirs.add(AppContext.getRootPath() + "/i18n");
            cacheDirs.add(AppContext.getDataPath());
            cacheDirs.add(AppContext.getSplashDir(mContext, null).getAbsolutePath() + "/splash");

            String cameraCachePath;
            // On Android 10 and later without legacy external storage, the app-specific downloads
            // directory is used; getExternalFilesDir may return null, which leaves an empty base
            // path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Environment.isExternalStorageLegacy() == false) {
                // scoped storage: use the app-specific downloads directory
                File file = ServiceLocator.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                cameraCachePath = file != null ? file.getPath() : "";
            } else {
                cameraCachePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            // Both branches get the same camera cache suffix appended to their base path.
            cameraCachePath += "/Camera/Cache/";

            cacheDirs.add(cameraCachePath);
        }

        return cacheDirs;
    }

    @Override
    public void onDestroy() {

    }

    public final boolean isLoggedIn() {
        // Returns false when no login service is registered, which also hides the logout entry and
        // makes sendLoginState post 6.
        LoginUserService loginService = (LoginUserService) ServiceLocator.getInstance().getService(LoginUserService.class.getName());
        if (loginService != null) {
            return loginService.isLoggedIn();
        } else {
            return false;
        }
    }

    @Override
    public void logout() {
        // The terms-agreement flag is cleared before the logout request, so it stays cleared even
        // if logout fails.
        PreferencesUtil.set("user_agree_terms", false);
        UserLogoutHelper.logout(new ILogoutCallback() {
            @Override
            public void onSuccess() {
                // Success and failure go through BaseModel helpers with codes 4 and 3; the error
                // passes on the code and message from the logout helper.
                resultSuccess(4, true);
            }

            @Override
            public void onError(String errCode, String errorMsg) {
                resultError(3, errCode, errorMsg);
            }
        });
    }


    public final MenuBean getLanguageDebugMenu() {
        // Shown in every environment other than ONLINE; the subtitle looks up languageList at
        // languageIndex.
        if (AppConfig.getEnv() != ApiConfig.EnvConfig.ONLINE) {
            MenuBean menuBean = new MenuBean();
            menuBean.setTitle(mContext.getString(R.string.setting_lang_title));
            menuBean.setSubTitle(new SpannableString(languageList.get(languageIndex)));
            menuBean.setTag("language-debug");
            fillMenuData(menuBean);
            menuBean.getData().setClick("1");
            return menuBean;
        }
        return null;
    }

    @Override
    public void refreshUserInfo() {
        // Offline, completion is signalled at once with 909 so the caller is not left waiting;
        // online, both callbacks post the same 909, so the handler cannot tell success from
        // failure.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            notifyUpdateDone();
            return;
        }

        TuyaHomeSdk.getUserInstance().updateUserInfo(new IResultCallback() {
            @Override
            public void onSuccess() {
                mHandler.sendEmptyMessage(909);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                mHandler.sendEmptyMessage(909);
            }
        });
    }

    public final void notifyUpdateDone() {
        mHandler.sendEmptyMessage(909);
    }

    public final void saveLanguageIndex(int index) {
        // Saves through LanguageStore and signals 909 without touching this model's languageIndex,
        // so getLanguageIndex shows the new value only after setLanguageIndex.
        LanguageStore.save(index);
        mHandler.sendEmptyMessage(909);
    }

    public final void fillMenuData(MenuBean bean) {

        // Copies the bean's fields at call time; later changes to the bean's title or subtitle do
        // not reach this data object.
        IMenuBean data = new IMenuBean();
        data.setTag(bean.getTag());
        data.setTitle(bean.getTitle());
        // A null subtitle is stored as an empty string; a SpannableString is flattened to plain
        // text.
        data.setSubTitle(bean.getSubTitle() != null ? bean.getSubTitle().toString() : "");
        bean.setData(data);
    }

    /**
     * Builds a spacer whose title size comes from the config item and is set on both the bean and
     * its data.
     */
    public final MenuBean createEmptyMenu(MenuItem item) {
        MenuBean menuBean = new MenuBean();
        menuBean.setTag("empty");
        menuBean.setTitleSize(item.getTitleSize());
        //fill data
        IMenuBean iMenuBean = new IMenuBean();
        iMenuBean.setTag("empty");
        iMenuBean.setTitleSize(item.getTitleSize());
        menuBean.setData(iMenuBean);
        return menuBean;
    }

    /**
     * A spacer with no dependencies is always kept. Otherwise the whole config list is scanned,
     * not just neighbouring items, and the spacer is kept once any listed tag would build a bean
     * with a non-empty tag. Example: dependencies ["logout"] while logged out: getLogoutMenu
     * returns null, index stays -1 and the spacer is dropped.
     */
    public final MenuBean createDependentMenu(MenuItem item, List<MenuItem> menuItems) {
        String[] dependencies = item.getDependencies();
        if (dependencies == null || dependencies.length <= 0) {
            return createEmptyMenu(item);
        }
        int index = -1;
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem temp = menuItems.get(i);
            for (int j = 0; j < dependencies.length; j++) {
                if (dependencies[j].equals(temp.getTag())) {
                    // Builds the full bean only to test whether it is present; an "empty"
                    // dependency yields a blank bean with no tag and never counts.
                    MenuBean bean = createMenuByTag(temp);
                    if (bean != null && !TextUtils.isEmpty(bean.getTag())) {
                        index = i;
                        // Leaves only the dependency loop; scanning goes on over later items,
                        // which cannot change the result once index is off -1.
                        break;
                    }
                }
            }
        }
        return index == -1 ? null : createEmptyMenu(item);
    }

    /**
     * Returns a blank non-null bean for a null item, a null tag or "empty". Returns null for the
     * conditional entries (language-debug, language, logout, scan, darkColorMode) when they are
     * hidden. Tags not listed here go through createMenuFromItem and so count as present only if
     * the config item has a title.
     */
    public final MenuBean createMenuByTag(MenuItem item) {
        MenuBean menuBean = new MenuBean();
        if (item == null || item.getTag() == null) {
            return menuBean;
        }
        // Uses the same tag-to-builder mapping as buildMenus, but returns the builder's result
        // directly, null included, while "empty" keeps the blank bean made above.
        switch (item.getTag()) {
            case "account":
                menuBean = getAccountMenu();
                break;
            case "sound":
                menuBean = getSoundMenu();
                break;
            case "vibration":
                menuBean = getVibrationMenu();
                break;
            case "push":
                menuBean = getPushMenu();
                break;
            case "about":
                menuBean = getAboutMenu();
                break;
            case "privacySetting":
                menuBean = getPrivacyMenu();
                break;
            case "network":
                menuBean = getNetworkMenu();
                break;
            case "cache":
                menuBean = getCacheMenu();
                break;
            case "language-debug":
                menuBean = getLanguageDebugMenu();
                break;
            case "language":
                menuBean = getDebugLanguageMenu();
                break;
            case "logout":
                menuBean = getLogoutMenu();
                break;
            case "scan":
                menuBean = getDeviceScanMenu();
                break;
            case "security":
                menuBean = getSecurityMenu();
                break;
            case "unit":
                menuBean = getUnitMenu();
                break;
            case "darkColorMode":
                menuBean = getDarkModeMenu();
                break;
            case "empty":
                break;
            default:
                //从item生成bean
                menuBean = createMenuFromItem(item);
                break;
        }
        return menuBean;
    }

    public final MenuBean createMenuFromItem(MenuItem item) {
        MenuBean bean = new MenuBean();
        if (item != null) {
            try {
                // Resolves the config icon name to a drawable id in this package; an id of 0 means
                // not found and leaves the icon unset, and any exception is printed and ignored.
                int iconId = mContext.getResources().getIdentifier(item.getIconName(), "drawable", mContext.getPackageName());
                if (iconId != 0) {
                    bean.setIconResId(iconId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(item.getTitle())) {
                bean.setTitle(item.getTitle());
            } else {//没有标题（title）跳过此条item
                return null;
            }
            // The URI is optional; an item without one still yields an entry.
            if (!TextUtils.isEmpty(item.getUri())) {
                bean.setUri(UriHelper.buildUri(item.getUri()));
            }
            bean.setTag(item.getTag());
            //fill data
            fillMenuData(bean);
        }

        // A null item gives back a blank bean rather than null.
        return bean;
    }
}
