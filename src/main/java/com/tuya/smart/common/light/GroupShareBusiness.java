/*
 * Each call names its cloud API, lets GroupBusiness.groupParams build the parameters for the group
 * id, adds any post data, and hands the listener to the async request of the Business base class,
 * so results come back only through that listener.
 */
package com.tuya.smart.common.light;

import com.tuya.sdk.group.business.GroupBusiness;
import com.tuya.sdk.personal.bean.DevShareUserBean;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;

import java.util.ArrayList;

/**
 * The cloud calls for the people a group is shared with: list, add by account, remove.
 */
public class GroupShareBusiness extends Business {

    public void queryGroupSharedUserList(long groupId, ResultListener<ArrayList<DevShareUserBean>> listener) {
        // The returned array is parsed into DevShareUserBean items.
        asyncArrayList(GroupBusiness.groupParams("tuya.m.group.share.list", groupId), DevShareUserBean.class, listener);
    }

    public void addGroupShare(long groupId, String account, ResultListener<Boolean> listener) {
        ApiParams params = GroupBusiness.groupParams("tuya.m.group.share.add", groupId);
        params.putPostData("account", account);
        asyncRequestBoolean(params, listener);
    }

    public void removeGroupShare(long groupId, long id, ResultListener<Boolean> listener) {
        ApiParams params = GroupBusiness.groupParams("tuya.m.group.share.remove", groupId);
        params.putPostData("id", id);
        asyncRequestBoolean(params, listener);
    }
}
