/*
 * Personal-center model that loads the signed-in user's nickname and time zone and turns them into
 * menu sections. Construction starts two asynchronous requests, a user-info refresh and a time
 * zone list fetch. Their outcomes, like those of nickname changes and logout, reach the presenter
 * only through resultSuccess/resultError with integer codes. The time zone list filled by the
 * fetch is the state that buildTimezoneMenu later reads, so menus built before that callback show
 * the time zone as not set. onDestroy tears down both business objects.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IReNickNameCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.personal.R;
import com.tuya.smart.personal.base.bean.TimezoneeBean;
import com.tuya.smart.personal.base.model.IPersonalInfoModel;
import com.tuya.smart.personal.base.utils.MenuUtils;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.tuyatangramapi.TangramApiService;
import com.tuyasmart.stencil.bean.IMenuBean;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoModel extends BaseModel implements IPersonalInfoModel {
    /**
     * Starts empty and is replaced by the list from a successful fetch; buildTimezoneMenu searches
     * it for the user's time zone id.
     */
    public List<TimezoneeBean> timezones = new ArrayList<>();
    /**
     * Codes 7 and 8 report the time zone fetch. The other callbacks use literal codes: 1/2 for
     * nickname change error/success, 3/4 for logout error/success and 6 for user refresh success.
     */
    private final int GET_TIMEZONE_SUCCESS = 7;
    private final int GET_TIMEZONE_ERROR = 8;
    public UserBusiness business = new UserBusiness();
    public TimezoneBusiness timezoneBusiness = new TimezoneBusiness();

    public PersonalInfoModel(Context context, SafeHandler handler) {
        super(context, handler);
        // Both requests start on construction and their results arrive later as messages, so
        // callers should not expect timezones to be filled when the constructor returns.
        refreshUserInfo();

        timezoneBusiness.getTimezoneList(new Business.ResultListener<ArrayList<TimezoneeBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<TimezoneeBean> bizResult, String apiName) {
                // On failure the list keeps its previous contents, which is empty on first load.
                resultError(GET_TIMEZONE_ERROR, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<TimezoneeBean> bizResult, String apiName) {
                // Swaps in the whole result list; nothing rebuilds the menus here, it only posts
                // code 7 with no payload.
                timezones = bizResult;
                resultSuccess(GET_TIMEZONE_SUCCESS, null);
            }
        });
    }

    /**
     * Returns "" when no user is cached; buildAccountMenu treats that, or a null nickname, as
     * unset and shows the set-nickname prompt.
     */
    public String getNickName() {
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return "";
        }
        return user.getNickName();
    }

    /**
     * If the Tangram service is registered, sets use_local_json to true under
     * personalcenter:config before loading configList.json for "account"; a missing service just
     * skips the flag. Menus are then built from whatever user and time zone state exists at that
     * moment.
     */
    public List<MenuBean> loadMenuConfig() {
        TangramApiService service = (TangramApiService) AppContextHolder.getServiceManager().findServiceByName(TangramApiService.class.getName());
        if (service != null) {
            service.path("personalcenter:config").valueBoolean("use_local_json", true);
        }
        ConfigLoader.loadConfig("configList.json", "account");
        return buildMenus();
    }

    public void logout() {
        LogoutManager.logout(new ILogoutCallback() {
            @Override
            public void onError(String code, String error) {
                // Logout errors post code 3 with the error code and text; success posts code 4
                // with true.
                resultError(3, code, error);
            }

            @Override
            public void onSuccess() {
                resultSuccess(4, true);
            }
        });
    }

    @Override
    public void onDestroy() {
        business.onDestroy();
        timezoneBusiness.onDestroy();
    }

    public void changeNickName(final String nickName) {
        // On success, code 2 carries the name passed in here, so the presenter can show it without
        // reading the user again.
        TuyaHomeSdk.getUserInstance().reRickName(nickName, new IReNickNameCallback() {
            @Override
            public void onError(String code, String error) {
                resultError(1, code, error);
            }

            @Override
            public void onSuccess() {
                resultSuccess(2, nickName);
            }
        });
    }

    public void refreshUserInfo() {
        TuyaHomeSdk.getUserInstance().updateUserInfo(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
            }

            @Override
            public void onSuccess() {
                resultSuccess(6, null);
            }
        });
    }

    /**
     * Builds the account section in a fixed order: a spacer row tagged empty, the avatar row and
     * the nickname row.
     */
    public final ArrayList<IMenuBean> buildAccountMenu() {
        ArrayList<IMenuBean> list = new ArrayList<>();
        // count empty header size
        IMenuBean empty = new IMenuBean();
        empty.setTag("empty");
        empty.setTitleSize(16);
        list.add(empty);

        // user icon
        IMenuBean headerMenu = new IMenuBean();
        headerMenu.setClick("avatar");
        headerMenu.setTag("avatar");
        headerMenu.setItemContentDesc(AppContextHolder.getApplication().getString(R.string.auto_test_user_info));
        list.add(headerMenu);

        // user nickname
        String nickName = getNickName();
        // A null or empty nickname falls back to the set-nickname prompt string.
        if (TextUtils.isEmpty(nickName)) {
            nickName = mContext.getString(R.string.click_set_neekname);
        }
        IMenuBean nickNameMenu = new IMenuBean(R.string.ty_add_share_nickname, nickName, "", "nick");
        nickNameMenu.setItemContentDesc(mContext.getString(R.string.auto_test_center_nickname));
        list.add(nickNameMenu);
        return list;
    }

    public final ArrayList<IMenuBean> buildTimezoneMenu() {
        ArrayList<IMenuBean> list = new ArrayList<>();

        // getUser() is read twice; with no cached user the id is "", which the search below
        // compares against each entry's id.
        String timezoneId = TuyaHomeSdk.getUserInstance().getUser() != null ? TuyaHomeSdk.getUserInstance().getUser().getTimezoneId() : "";
        String timezone = "";
        // Linear search where the first matching id wins. If the user's id matches an entry, that
        // entry's display text is shown; otherwise timezone stays "" and the not-set branch is
        // taken.
        for (TimezoneeBean timezoneeBean : timezones) {
            if (timezoneeBean.getTimezoneId().equals(timezoneId)) {
                timezone = timezoneeBean.getDisplay();
                break;
            }
        }

        IMenuBean timeZoneMenu;
        // Both branches create the same row with the same content description; only the displayed
        // value differs, either the not-set string or the matched display text.
        if (TextUtils.isEmpty(timezone)) {
            timeZoneMenu = new IMenuBean(R.string.ty_personalcenter_time_zone,
                    TuyaSdk.getApplication().getString(R.string.ty_gesture_not_set), "", "timeZone");
            timeZoneMenu.setItemContentDesc(mContext.getString(R.string.auto_test_center_timezone));
        } else {
            timeZoneMenu = new IMenuBean(R.string.ty_personalcenter_time_zone, timezone, "", "timeZone");
            timeZoneMenu.setItemContentDesc(mContext.getString(R.string.auto_test_center_timezone));
        }
        list.add(timeZoneMenu);
        return list;
    }

    /**
     * Section order is fixed: account rows first, then the time zone row. MenuUtils.getMenuList
     * receives null as its second argument.
     */
    public final List<MenuBean> buildMenus() {
        List<List<IMenuBean>> lists = new ArrayList<>();
        //add personal msg
        lists.add(buildAccountMenu());
        //add time zone
        lists.add(buildTimezoneMenu());
        return MenuUtils.getMenuList(lists, null);
    }
}
