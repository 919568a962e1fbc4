/*
 * Drives the add-member screen. It reads the home id, family name and a flag from the launching
 * intent, then fetches the device's country and the current user's role on that home. User input
 * arrives through setters (account, name, role) and through activity results from the country
 * picker and the contacts picker. buildMemberBean combines these fields into a MemberBean, and
 * addMember hands it to the model. The model replies through the shared handler, and handleMessage
 * turns those replies into view callbacks before passing every message on to the parent presenter.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.family.base.api.bean.MemberBean;
import com.tuya.smart.family.base.api.bean.RoomAuthBean;
import com.tuya.smart.family.member.callback.IFamilyMemberDataCallback;
import com.tuya.smart.familymember.model.IAddMemberModel;
import com.tuya.smart.familymember.model.IRightSettingModel;
import com.tuya.smart.familymember.view.IAddMemberView;
import com.tuya.smart.login.country.api.bean.CountryData;
import com.tuya.smart.login.country.api.service.LoginCountryService;
import com.tuya.smart.sdk.TuyaSdk;

import java.util.ArrayList;
import java.util.List;

public class AddMemberPresenter extends RightSettingPresenter {

    public String memberName = "";

    public String account = "";

    /**
     * Defaults to 1 until setRole changes it. The value is copied into each built MemberBean and
     * is also passed to requestRightSetting alongside selectedRole.
     */
    public int role = 1;

    public MemberBean member;

    public long homeId = 0;

    public String familyName = "";

    /**
     * Stays null until the query in loadMemberRole succeeds, and confirmAddMember does nothing
     * while it is null.
     */
    public Integer selectedRole;

    /**
     * Filled from the country service at construction and overwritten by the country picker result
     * under request code 1. buildMemberBean falls back to "86" when this is null or empty.
     */
    public String countryCode;

    public String countryName;

    public Context context;

    public boolean rnEnabled;
    public IAddMemberModel model;
    public IAddMemberView view2;

    public AddMemberPresenter(Context context, IAddMemberView view2, Intent intent) {
        super(context, view2);
        this.context = context;
        this.view2 = view2;
        this.homeId = intent.getLongExtra("homeId", 0L);
        this.familyName = intent.getStringExtra("familyName");
        this.rnEnabled = intent.getBooleanExtra("rn", false);
        // The model is given the parent's mHandler, so its results come back as messages to
        // handleMessage below.
        model = new AddMemberModel(context, mHandler);

        // Both loads run inside the constructor, so view2 must already accept setCountry and
        // addMemberFail calls before construction finishes.
        loadCountry();
        loadMemberRole();
    }

    public String getAccount() {
        return account;
    }

    public boolean isRnEnabled() {
        return rnEnabled;
    }

    public void reloadCountryList() {
        // Loads the country module before building the route to the "country_list" screen. Nothing
        // is opened when context is null.
        ModuleLoader.load(context, "login_country");
        if (context == null) {
            return;
        }
        NavigationBuilder actionBuilder;
        actionBuilder = UrlRouter.makeBuilder(context, "country_list");
        actionBuilder.withMode(1);
        UrlRouter.execute(actionBuilder);
    }

    public MemberBean getMember() {
        return member;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes 3, 4 and 5 come from the model through the shared handler. Every message,
        // including these three, is then passed to the parent's handleMessage.
        switch (msg.what) {
            // adding the member failed
            case 3:
                view2.loadFinish();
                // msg.obj must be a Result here, and its error and errorCode are forwarded to the
                // view unchanged.
                Result error = (Result) msg.obj;
                view2.addMemberFail(error.error, error.errorCode);
                break;
            // the member was added
            case 4:
                view2.loadFinish();
                Result result = (Result) msg.obj;
                // The added member is kept in the field so that getMember can return it later. The
                // view is told even when the member is null, but the event-bus post and the
                // notifier only fire for a non-null member.
                member = (MemberBean) result.obj;
                view2.addMemberSuc(member);
                if (null != member) {
                    TuyaSdk.getEventBus().post(new MemberAddedEvent(member.getHomeId()));
                    MemberChangeNotifier.notifyMemberAdded(member.getHomeId(), member.getMemberName(), member.getRole(), member.getMemberId(), member.getHeadUrl(), member.getAccount());
                }
                break;

            // the family name was loaded
            case 5:
                Result familyName = (Result) msg.obj;
                view2.onGetFamilyName((String) familyName.obj);
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    @Override
    public IRightSettingModel getModel() {
        return this.model;
    }

    public int getRole() {
        return role;
    }

    public void setAccount(String userAccount) {
        account = userAccount;
        // The role picker is shown fully opaque once an account is entered and dimmed to 0.4 alpha
        // when the account is null or empty.
        if (!TextUtils.isEmpty(userAccount)) {
            if (view2 != null) {
                view2.onPickRoleViewAlpha(1f);
            }
        } else {
            if (view2 != null) {
                view2.onPickRoleViewAlpha(0.4f);
            }
        }

    }

    public long getHomeId() {
        return homeId;
    }

    public String getFamilyName() {
        return familyName;
    }

    /**
     * Builds a new bean from the current field values, so the setters must run first. For example,
     * with countryCode empty and role left at 1, the bean gets country code "86", role 1 and an
     * empty head URL.
     */
    public MemberBean buildMemberBean() {

        MemberBean member = new MemberBean();
        String code = (!TextUtils.isEmpty(this.countryCode)) ? this.countryCode : "86";
        member.setMemberName(this.memberName);
        member.setHomeId(this.getHomeId());
        member.setCountryCode(code);
        member.setAccount(this.account);
        member.setRole(this.role);
        member.setHeadUrl("");
        return member;
    }

    public final void loadMemberRole() {
        // Queries the current user's membership on this home; the role it returns becomes
        // selectedRole, which confirmAddMember requires. On error, the two error strings are
        // passed to addMemberFail in reverse order.
        FamilyMemberManager.getInstance().getMemberApi().queryCurrentMember(getHomeId(), new IFamilyMemberDataCallback<MemberBean>() {

                @Override
                public void onSuccess(MemberBean memberBean) {
                    selectedRole = memberBean.getRole();
                }

                @Override
                public void onError(String s, String s1) {
                    String message = "query family member list error " + s + " " + s1;
                    view2.addMemberFail(s1, s);
                }
            }
        );
    }

    public final void loadCountry() {
        // The service may be absent. In that case the country fields stay null and the view is not
        // told.
        LoginCountryService service = (LoginCountryService) ServiceLocator.getServiceManager().findService(LoginCountryService.class.getName());
        if (service != null) {
            CountryData data = service.getCountryData(context);
            countryName = data.getCountryName();
            countryCode = data.getCountryCode();
            view2.setCountry(countryName, countryCode, true);
        }
    }

    public void confirmAddMember() {
        // Nothing happens without an account or before the current role is known. The last
        // argument is always true here, because the empty case has already returned.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (selectedRole != null) {
            this.requestRightSetting(context, this.getHomeId(), 0L, selectedRole, role, !TextUtils.isEmpty(account));
        }
    }

    public void setRole(int role, List<String> sceneAuthIds, List<RoomAuthBean> roomAuthBeans) {
        this.role = role;
    }

    public void addMember(MemberBean memberBean, List<RoomAuthBean> rooms, List<String> sceneAuthIds) {
        // A role of -1 with no account is rejected locally with a string resource and an empty
        // code. Otherwise the view shows loading, and the model's reply later arrives as message 3
        // or 4.
        if (memberBean.getRole() == -1 && TextUtils.isEmpty(memberBean.getAccount())) {
            view2.addMemberFail(context.getString(com.tuya.smart.family.ui.kit.R.string.family_custom_member_account_empty), "");
        } else {
            view2.loadStart();
            model.addMember(memberBean, rooms, sceneAuthIds);
        }
    }

    /**
     * Only the model's home id changes. The presenter's homeId field, which buildMemberBean and
     * the queries use, keeps the value read from the intent.
     */
    public void setHomeId(long homeId) {
        model.setHomeId(homeId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2005 && -1 == resultCode) {
            ArrayList<String> sceneAuthIds = data.getStringArrayListExtra("extra_args_scene_auth_ids");
        } else if (requestCode == 2004 && -1 == resultCode) {
            ArrayList<RoomAuthBean> rooms = data.getParcelableArrayListExtra("extra_args_auth_rooms");
        }
        switch (requestCode) {
            // Request code 1 carries the picked country's name and phone code. The view is updated
            // with false as the last flag, where loadCountry passes true.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    countryName = data.getStringExtra("COUNTRY_NAME");
                    countryCode = data.getStringExtra("PHONE_CODE");
                    view2.setCountry(countryName, countryCode, false);
                }
                break;
            case 2001:
                // contact
                if (resultCode == Activity.RESULT_OK) {
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri uri = data.getData();
                    if (null == uri) {
                        return;
                    }
                    // Reads the _id of the picked contact, then queries every phone row for that
                    // contact. Each non-empty number is passed to updateAccount in row order.
                    Cursor cursor = contentResolver.query(uri, null, null, null, null);
                    cursor.moveToFirst();
                    String contactId = cursor.getString(cursor.getColumnIndex("_id"));
                    Cursor pCur = contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{String.valueOf(contactId)}, null);
                    while (pCur.moveToNext()) {
                        String con = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if (!TextUtils.isEmpty(con)) {
                            view2.updateAccount(con);
                        }
                    }
                }
                break;
        }
    }
}
