/*
 * Shows the current home's members in a pager page, grouped by role with the highest role first.
 * getMemberList resolves the family service, queries the members of the current home and flattens
 * them into one list: a header wrapper per role, followed by one wrapper per member of that role.
 * The last item before the next header, and the final item, are marked as footers, and the list is
 * handed to the adapter. The list is reloaded when the activity is created, on refresh callbacks,
 * and on member-change or bundle events from the SDK event bus. That bus is registered in
 * onActivityCreated and unregistered in onDestroyView. Query errors are ignored.
 */
package com.tuya.smart.light.manage.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tuya.smart.common.light.AppContextHolder;
import com.tuya.smart.common.light.BundleHolder;
import com.tuya.smart.common.light.MemberChangeEvent;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.MemberBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetMemberListCallback;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.light.manage.adapter.MemberAdapter;
import com.tuya.smart.light.manage.adapter.base.BaseAdapter;
import com.tuya.smart.light.manage.bean.ListItemWrapper;
import com.tuya.smart.sdk.TuyaSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MemberFragment extends PagerFragment {

    /**
     * Looked up from ServiceManager on the first load and reused after that.
     */
    public AbsFamilyService mAbsFamilyService;

    /**
     * Created by getmAdapter, or by the load callback if it is still null when results arrive.
     */
    public MemberAdapter adapter;

    public static MemberFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        MemberFragment fragment = new MemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BaseAdapter getmAdapter() {
        adapter = new MemberAdapter(getActivity());
        return adapter;
    }

    private void getMemberList() {
        if (mAbsFamilyService == null) {
            mAbsFamilyService = (AbsFamilyService) ServiceManager.getInstance().getService(AbsFamilyService.class.getName());
        }
        // Homes with an id of zero or less are skipped, so no query is made and the list stays as
        // it was.
        if (mAbsFamilyService.getCurrentHomeId() > 0) {
            TuyaLightSdk.getMemberInstance().queryMemberList(mAbsFamilyService.getCurrentHomeId(), new ITuyaGetMemberListCallback() {
                @Override
                public void onSuccess(List<MemberBean> memberBeanList) {

                    // The result can arrive after the fragment has detached; the resource lookups
                    // below need the activity.
                    if (getActivity() == null) {
                        return;
                    }

                    List<ListItemWrapper> parentList = new ArrayList<>();

                    // Collects distinct roles in first-seen order, e.g. roles 0, 2, 0, 1 give [0,
                    // 2, 1].
                    List<Integer> types = new ArrayList<>();
                    for (MemberBean bean : memberBeanList) {
                        if (!types.contains(bean.getRole())) {
                            types.add(bean.getRole());
                        }
                    }

                    // Higher roles first
                    Collections.sort(types, new Comparator<Integer>() {
                        @Override
                        public int compare(Integer lhs, Integer rhs) {
                            // Sorts descending, so [0, 2, 1] becomes [2, 1, 0].
                            return lhs < rhs ? 1 : -1;
                        }
                    });

                    for (Integer type : types) {

                        // Finds the title string resource by the name that getMemberTypeName
                        // returns, searching the activity's package.
                        int id = AppContextHolder.getContext().getResources().getIdentifier(
                                getMemberTypeName(type), "string", getActivity().getPackageName());

                        ListItemWrapper<MemberBean> wrapper = new ListItemWrapper<>(getResources().getString(id));
                        parentList.add(wrapper);

                        // Each member of this role becomes its own row after the header and is
                        // also added as a sub item of the header. Example: one super admin and two
                        // members give header, admin, header, member, member.
                        for (int i = 0, size = memberBeanList.size(); i < size; i++) {
                            MemberBean memberBean = memberBeanList.get(i);
                            if (type.equals(memberBean.getRole())) {

                                ListItemWrapper<MemberBean> wrapper2 = new ListItemWrapper<>(memberBean);
                                parentList.add(wrapper2);

                                wrapper.addSubItem(memberBean);
                            }
                        }
                    }

                    // Mark the last item of each group as a footer
                    for (int i = 0, size = parentList.size(); i < size; i++) {
                        // In a list of five items, index 4 is a footer because it is last; other
                        // items are footers only when the next item reports isHead.
                        ListItemWrapper wrapper = parentList.get(i);
                        if (i == size - 1) {
                            wrapper.setFoot(true);
                        } else if (i < size - 1) {
                            ListItemWrapper nextWrapper = parentList.get(i + 1);
                            if (nextWrapper.isHead()) {
                                wrapper.setFoot(true);
                            }
                        }
                    }

                    if (adapter == null) {
                        adapter = new MemberAdapter(getActivity());
                    }
                    // Replaces the adapter's data with the whole rebuilt list on every load.
                    adapter.setData(parentList);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {

                }
            });
        }

    }

    /**
     * Maps roles 2, 1, 0 and -1 to string resource names; any other role gives an empty name.
     */
    public String getMemberTypeName(int role) {
        return role == 2 ? "ty_light_manage_member_super_admin" :
                role == 1 ? "ty_light_manage_member_admin" :
                        role == 0 ? "ty_light_manage_member_member"
                                : role == -1 ? "ty_light_manage_member_custom" : "";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before the first load, so member changes posted from then on trigger a
        // reload.
        TuyaSdk.getEventBus().register(this);
        getMemberList();

    }

    @Override
    public void onDestroyView() {

        TuyaSdk.getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void refreshUI(HomeBean homeBean) {
        getMemberList();
    }

    @Override
    public void refreshDataList() {
        // Unlike refreshUI, this reloads only while the fragment is attached; refreshUI ignores
        // homeBean and always reloads.
        if (getActivity() != null && getContext() != null) {
            getMemberList();
        }
    }

    /**
     * Delivered through the SDK event bus registered in onActivityCreated; both event types only
     * reload the list.
     */
    public void onEvent(MemberChangeEvent event) {
        getMemberList();
    }

    public void onEvent(BundleHolder bunderHolder) {
        getMemberList();
    }
}
