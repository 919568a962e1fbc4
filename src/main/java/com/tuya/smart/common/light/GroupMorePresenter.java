/*
 * Backs a group's "more" settings screen on top of PanelMorePresenter. It builds the list
 * delegates that draw the settings rows and routes row clicks by item id to group actions such as
 * edit, dismiss, remove share, rename, position, share, feedback and web pages; any other id goes
 * to a PanelMoreItemClickService. One ITuyaGroup instance lives from the constructor to onDestroy
 * and listens for group info updates, which refresh the header and name. Results of asynchronous
 * SDK calls reach the view as messages posted to the inherited mHandler. Several actions read the
 * GroupBean again by groupId from TuyaLightSdk's data instance, so a missing bean makes them
 * return early or skip steps.
 */
package com.tuya.smart.common.light;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.tuya.sdk.group.business.GroupBusiness;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.panel.R;
import com.tuya.smart.panel.base.activity.ConfigPositionActivity;
import com.tuya.smart.panel.base.activity.DevBaseInfoActivity;
import com.tuya.smart.panel.base.presenter.PanelMorePresenter;
import com.tuya.smart.panel.base.view.IPanelMoreView;
import com.tuya.smart.panel.usecase.panelmore.bean.RemoveEnum;
import com.tuya.smart.panel.usecase.panelmore.bean.ShareInfoBean;
import com.tuya.smart.panel.usecase.panelmore.service.PanelMoreItemClickService;
import com.tuya.smart.sdk.api.IGroupListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaGroup;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.plug.empty.EmptyViewHolder;
import com.tuya.smart.uispec.list.plug.text.OnTextItemClickListener;
import com.tuya.smart.uispec.list.plug.text.button.ButtonTextViewHolder;
import com.tuya.smart.uispec.list.plug.text.subheading.SubHeadingViewHolder;
import com.tuya.smart.uispec.list.plug.text.subtitle.SubTitleViewHolder;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuyasmart.stencil.global.model.ISuccessCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class GroupMorePresenter extends PanelMorePresenter implements OnTextItemClickListener {

    /**
     * Created in the constructor for the inherited groupId, it carries the listener from
     * registerGroupListener and is destroyed in onDestroy. Dismiss and rename build their own
     * group instances instead of using this one.
     */
    public ITuyaGroup groupInstance;

    /**
     * The group instance is built from the inherited groupId only after the superclass constructor
     * has run. The listener is registered right away, so updates that arrive while the screen is
     * open reach the header.
     */
    public GroupMorePresenter(Context context, Intent intent, IPanelMoreView v) {
        super(context, intent, v);
        groupInstance = TuyaLightSdk.newGroupInstance(groupId);
        registerGroupListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The superclass teardown runs first, then the instance created in the constructor is
        // destroyed. No other method here calls onDestroy on it.
        groupInstance.onDestroy();
    }

    @Override
    @Nullable
    public List<BaseUIDelegate<?, ?>> createDelegates() {
        List<BaseUIDelegate<?, ?>> delegates = new ArrayList<>();

        TextUIDelegate textUIDelegate = new TextUIDelegate(context);
        textUIDelegate.setOnTextItemClickListener(this);
        delegates.add(textUIDelegate);

        SubTitleDelegate subTitleDelegate = new SubTitleDelegate(context);
        subTitleDelegate.setOnTextItemClickListener(this);
        subTitleDelegate.setHolderViewListener(new BaseUIDelegate.HolderViewListener<SubTitleViewHolder, SubTitleBean>() {
            @Override
            public void onBindViewHolder(SubTitleViewHolder holder, SubTitleBean model) {
                // Rows without a model or value keep their default look.
                if (model == null || model.getValue() == null) {
                    return;
                }
                // A subtitle whose value equals LightConfig.LightConfigAccessor.getDeviceFrom()
                // has all four compound drawables cleared. Any other value keeps its drawables.
                if (model.getValue().equals(LightConfig.LightConfigAccessor.getDeviceFrom())) {
                    holder.getSubTitle().setCompoundDrawables(null, null, null, null);
                }
            }
        });
        delegates.add(subTitleDelegate);

        UpdateDeviceNameDelegate updateDeviceNameDelegate = new UpdateDeviceNameDelegate(context);
        updateDeviceNameDelegate.setOnTextItemClickListener(this);
        delegates.add(updateDeviceNameDelegate);

        BaseUIDelegate<SettingItemInfo, SubHeadingViewHolder> subHeadingDelegate = new SubHeadingDelegate(context);
        subHeadingDelegate.setHolderViewListener(new BaseUIDelegate.HolderViewListener<SubHeadingViewHolder, SettingItemInfo>() {
            @Override
            public void onBindViewHolder(SubHeadingViewHolder viewHolder, SettingItemInfo data) {
                // Subheading rows are painted with the shared background color on every bind.
                viewHolder.itemView.setBackgroundColor(ColorUtils.colors.getBackgroundColor());
            }
        });
        delegates.add(subHeadingDelegate);

        // This delegate gets the inherited deviceFrom and no click listener, so its rows never
        // reach onItemClick.
        RecyclingTipsDelegate recyclingTipsDelegate = new RecyclingTipsDelegate(context,deviceFrom);
        delegates.add(recyclingTipsDelegate);

        TextButtonDelegate textButtonDelegate = new TextButtonDelegate(context);
        textButtonDelegate.setOnItemClickListener(this);
        textButtonDelegate.setHolderViewListener(new BaseUIDelegate.HolderViewListener<ButtonTextViewHolder, TextButtonBean>() {
            @Override
            public void onBindViewHolder(ButtonTextViewHolder viewHolder, TextButtonBean data) {
                // The button text color is applied only when the item view is itself a TextView.
                // Other layouts are left as they are.
                if (viewHolder.itemView instanceof TextView) {
                    ((TextView) viewHolder.itemView).setTextColor(ColorUtils.colors.getButtonTextColor());
                }
            }
        });
        delegates.add(textButtonDelegate);

        BaseUIDelegate<EmptySpaceBean, EmptyViewHolder> empty = new EmptyUIDelegate(context);
        empty.setHolderViewListener(new BaseUIDelegate.HolderViewListener<EmptyViewHolder, EmptySpaceBean>() {
            @Override
            public void onBindViewHolder(EmptyViewHolder viewHolder, EmptySpaceBean data) {
                viewHolder.itemView.setBackgroundColor(ColorUtils.colors.getBackgroundColor());
            }
        });
        delegates.add(empty);

        return delegates;
    }

    /**
     * Passes the device id from getDevId(), the group id and the group flag. The group name extra
     * is added only when a cached GroupBean exists.
     */
    public final void openDevInfo() {
        Intent intent = new Intent(context, DevBaseInfoActivity.class);
        intent.putExtra("intent_devid", getDevId());
        intent.putExtra(EXTRA_GROUP_ID, groupId);

        intent.putExtra(PanelMorePresenter.EXTRA_IS_GROUP, true);
        GroupBean groupDevBean = TuyaLightSdk.getDataInstance().getGroupBean(groupId);
        if (null != groupDevBean) {
            intent.putExtra(PanelMorePresenter.EXTRA_GROUP_NAME, groupDevBean.getName());
        }
        ((Activity) context).startActivity(intent);
    }

    @Override
    public void initData() {
        // The superclass load runs before the header refresh. Share info is queried only when the
        // bean is marked as shared, so unshared groups make no share request.
        super.initData();
        refreshHeader();
        GroupBean groupBean = TuyaLightSdk.getDataInstance().getGroupBean(groupId);
        if (groupBean != null && groupBean.isShare()) {
            loadShareInfo();
        }
    }

    public void registerGroupListener() {
        // Of the four callbacks, only onGroupInfoUpdate acts. Dp updates, dp code updates and
        // removal are ignored here.
        groupInstance.registerGroupListener(new IGroupListener() {
            @Override
            public void onDpUpdate(long groupId, String dpStr) {

            }

            @Override
            public void onGroupInfoUpdate(long groupId) {
                // This lookup uses the callback's own groupId parameter, which shadows the field.
                // If no cached bean exists, nothing is refreshed or posted.
                GroupBean groupBean = TuyaLightSdk.getDataInstance().getGroupBean(groupId);
                if (null != groupBean) {
                    refreshHeader();
                    // The cached name is handed to renameCallback and posted as renameMessage.
                    if (renameCallback != null) {
                        renameCallback.onSuccess(groupBean.getName());
                    }
                    Result nameResult = new Result();
                    nameResult.obj = groupBean.getName();
                    mHandler.sendMessage(MessageFactory.getMessage(renameMessage, nameResult));
                }
            }

            @Override
            public void onDpCodeUpdate(long groupId, Map<String, Object> dpCodes) {

            }

            @Override
            public void onGroupRemoved(long groupId) {

            }


        });
    }

    public final void confirmRemoveShare(final long groupId) {
        // Only the confirm button calls removeGroup with the given id. Cancel does nothing.
        FamilyDialogUtils.showConfirmDialog((Activity) context,
                R.string.ty_simple_confirm_title,
                R.string.device_confirm_removeshare,
                new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        removeGroup(groupId);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    public final void removeGroup(long groupId) {
        // The GroupOperationEvent is posted before the request is sent, so it goes out even when
        // the removal later fails.
        TuyaSmartSdk.getEventBus().post(new GroupOperationEvent());
        GroupBusiness groupBusiness = new GroupBusiness();
        groupBusiness.removeShare(groupId, new Business.ResultListener() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Object apiResult, String apiVersion) {
                // The failure text is the localized fail string, a space, then apiVersion.
                ErrorHandler.showError(context, bizResponse.getErrorCode(), context.getString(R.string.fail) + " " + apiVersion);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Object apiResult, String apiVersion) {
                // Success uses the presenter's groupId field rather than the method parameter.
                // onItemClick passes that same field, so both are equal on that path. Then
                // dismissMessage is posted to the handler.
                BeanNameUpdater.onGroupRemoved(GroupMorePresenter.this.groupId);
                mHandler.sendEmptyMessage(dismissMessage);
            }
        });
    }

    public void loadShareInfo() {
        // On success the ShareInfoBean reaches the handler under shareMessage. On error,
        // shareErrorMessage is posted and the error is also shown to the user.
        ShareInfoManager.queryShareInfo(groupId, new ITuyaResultCallback<ShareInfoBean>() {
            @Override
            public void onSuccess(ShareInfoBean result) {
                String tag = PanelMorePresenter.TAG;
                String nameText = "name--" + result.getName();
                String tag1 = PanelMorePresenter.TAG;
                String phoneText = "phone--" + result.getMobile();
                // The bean is wrapped in a Result because the handler message carries it in that
                // form.
                Result result1 = new Result(result);
                mHandler.sendMessage(MessageFactory.getMessage(shareMessage, result1));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                mHandler.sendEmptyMessage(shareErrorMessage);
                ErrorHandler.showError(context, errorCode, errorMessage);
            }
        });

    }

    public void dismissGroup() {
        // Nothing happens until the user confirms. After confirming: post the event, look up the
        // bean, pick an instance type, dismiss, then reset the members and notify.
        FamilyDialogUtils.showConfirmDialog(((Activity) context), R.string.ty_simple_confirm_title
                , R.string.group_dismiss_dialog_title, new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        TuyaSmartSdk.getEventBus().post(new GroupOperationEvent());
                        // The bean is read when the user confirms, not when the dialog opens. If
                        // it is gone by then, the user sees only a fail toast, although the event
                        // has already been posted.
                        final GroupBean groupBean = TuyaLightSdk.getDataInstance().getGroupBean(groupId);
                        if (groupBean == null) {
                            ToastUtil2.showShortToast(context, context.getString(R.string.fail));
                            return;
                        }
                        // The member list is captured before dismissing so each former member can
                        // still be reset after success.
                        List<DeviceBean> deviceBeans = groupBean.getDeviceBeans();
                        ITuyaGroup group;
                        // Group types 1 and 3 get a sig mesh group instance. Every other type, for
                        // example 0, gets a plain group instance.
                        if (groupBean.getGroupType() == 1 || groupBean.getGroupType() == 3) {
                            group = TuyaLightSdk.newSigMeshGroupInstance(groupId);
                        } else {
                            group = TuyaLightSdk.newGroupInstance(groupId);
                        }
                        group.lightingDismissGroup(new ITuyaResultCallback<Map>() {
                            @Override
                            public void onSuccess(Map result) {
                                groupBean.getDeviceBeans();
                                for (DeviceBean deviceBean : deviceBeans) {
                                    // Sets each former member's belonging group id to 0 in the
                                    // cached device data.
                                    TuyaLightSdk.getDataInstance().getDevRespBean(deviceBean.getDevId()).setBelongGroupId(0L);
                                }
                                ToastUtil2.showShortToast(context, context.getString(R.string.group_dismiss_success));
                                // The cached group is marked removed before dismissMessage is
                                // posted. The error path only shows a message and leaves the cache
                                // unchanged.
                                BeanNameUpdater.onGroupRemoved(groupId);
                                mHandler.sendEmptyMessage(dismissMessage);
                            }

                            @Override
                            public void onError(String errorCode, String errorMessage) {
                                ErrorHandler.showError(context, errorCode, context.getString(R.string.fail) + " " + errorMessage);
                            }
                        });
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    /**
     * Returns silently if the group bean or its product bean is missing. Standard groups route by
     * type: type 0 goes to the wifi standard editor, type 3 to the sig mesh standard editor, and
     * any other standard type does nothing. Non-standard groups always go to the general editor.
     */
    public void editGroup(){
        GroupBean groupBean = TuyaLightSdk.getDataInstance().getGroupBean(groupId);
        if (groupBean == null) {
            return;
        }
        String productId = groupBean.getProductId();
        if (TuyaLightSdk.getDataInstance().getProductBean(productId) == null){
            return ;
        }

        if (groupBean.isStandard()) {
            int groupType = groupBean.getGroupType();
            if (groupType == 0) {
                Bundle bundle = new Bundle();
                bundle.putLong("extra_group_id", groupId);
                NavigationBuilder nav = UrlRouter.begin(context, "edit_wifi_standard_group");
                nav.withExtras(bundle);
                UrlRouter.execute(nav);
            } else if (groupType == 3) {
                Bundle bundle = new Bundle();
                bundle.putLong("groupId", groupId);
                bundle.putString("productId", productId);
                bundle.putString("meshId", groupBean.getMeshId());
                // The vendorId extra is filled from the group's category.
                bundle.putString("vendorId", groupBean.getCategory());
                NavigationBuilder nav = UrlRouter.begin(context, "edit_sigmesh_standard");
                nav.withExtras(bundle);
                UrlRouter.execute(nav);
            }
        }  else {
            Bundle bundle = new Bundle();
            bundle.putLong("extra_group_id", groupId);
            NavigationBuilder nav = UrlRouter.begin(context, "edit_general_group");
            nav.withExtras(bundle);
            UrlRouter.execute(nav);
        }

    }

    public void openGroupPosition() {
        // Request code 1006 matches onActivityResult, which refreshes the room only for RESULT_OK
        // with that code.
        Intent intent = new Intent(context, ConfigPositionActivity.class);
        intent.putExtra("intent_action_groupid", groupId);
        intent.putExtra("intent_action_roomid", roomId);
        ((Activity) context).startActivityForResult(intent, 1006);
    }

    public void openShareEdit() {
        // A user who is not logged in is sent through logout, and no share page opens.
        if (!LoginUserHelper.isLoggedIn()) {
            LoginUserHelper.logout(context);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("intent_groupid", groupId);
        bundle.putString("intent_mode", "group");
        bundle.putBoolean(EXTRA_IS_GROUP_SHARE, true);
        NavigationBuilder navBuilder = UrlRouter.begin(context, "group_share_edit");
        navBuilder.withExtras(bundle);

        UrlRouter.execute(navBuilder);
    }

    /**
     * Returns null when no bean for groupId is cached. The feedback branch handles that case.
     */
    public GroupBean getGroupBean(){
        return TuyaLightSdk.getDataInstance().getGroupBean(groupId);
    }

    @Override
    public void onItemClick(BaseCameraSettingsModel cameraSettingsModel) {
        // Edit, rename and position run only when isOwner is true; for other users those clicks
        // are dropped silently. The unconnect item chooses its action from its tag through
        // RemoveEnum, and a tag matching neither constant does nothing.
        int model_id = cameraSettingsModel.getId();
        if (model_id == R.id.action_edit_group) {
            if (isOwner) {
                editGroup();
            }
        } else if (model_id == R.id.action_group_dismiss) {
            // 解散群组
            dismissGroup();
        } else if (model_id == R.id.action_unconnect) {
            // REMOVE_GROUP dismisses the whole group. REMOVE_SHARE only removes this user's share.
            if (RemoveEnum.to(cameraSettingsModel.getTag()) == RemoveEnum.REMOVE_GROUP) {
                dismissGroup();
            } else if (RemoveEnum.to(cameraSettingsModel.getTag()) == RemoveEnum.REMOVE_SHARE) {
                confirmRemoveShare(groupId);
            }
        } else if (model_id == R.id.action_group_rename) {
            if (isOwner) {
                // The click path passes no callback, so only the handler message reports the new
                // name.
                showRenameDialog(null);
            }
        } else if (model_id == R.id.rl_panel_edit_device_rl) {
            TrackHelper.getInstance().track(16, null);
            openDevInfo();
        } else if (model_id == R.id.action_feedback) {  //反馈
            if (!LoginUserHelper.isLoggedIn()) {
                LoginUserHelper.logout(context);
                return;
            }
            TrackHelper.getInstance().track(1, null);
            GroupBean groupBean = getGroupBean();
            AnalyticsTracker.trackPage("device_faq_page", groupBean);
            // The feedback title is the cached group name, or deviceName when no bean is cached.
            FeedbackHelper.openFeedback(context, getDevId(), (groupBean != null) ? groupBean.getName() : deviceName);
        } else if (model_id == R.id.action_group_position) {   //位置信息
            if (isOwner) {
                openGroupPosition();
            }
        } else if (model_id == R.id.action_share) {  //共享
            openShareEdit();
        } else if (model_id == R.id.action_smart_and_auto) {  //智能和自动化
            // The group id goes into the URL as the groupId query parameter.
            UrlRouter.open(context, "tuyaSmart://devManualAndSmart?groupId=" + groupId);
        } else if (model_id == R.id.action_add_shortcut) {

        } else if(cameraSettingsModel.getId() == R.id.action_goto_web){
            // The web item is ignored unless its extras bundle has a non-empty "url". The page
            // title is a single space.
            if (cameraSettingsModel.getExtras() == null){
                return;
            }
            String url = cameraSettingsModel.getExtras().getString("url");
            if (TextUtils.isEmpty(url)){
                return;
            }

            NavigationBuilder navigationBuilder = UrlRouter.begin(context, "tuyaweb");
            navigationBuilder.withString("Uri", url);
            navigationBuilder.withString("Title", " ");
            UrlRouter.execute(navigationBuilder);

        } else{
            // Ids not matched above go to the registered PanelMoreItemClickService, along with the
            // group bean and owner flag. If no service is found, the click is dropped.
            PanelMoreItemClickService panelMoreItemClickService = (PanelMoreItemClickService) ServiceManager.getInstance().findService(PanelMoreItemClickService.class.getName());
            if (panelMoreItemClickService != null) {
                panelMoreItemClickService.handleItemClick(context, cameraSettingsModel.getId(), cameraSettingsModel, getGroupBean(), isOwner);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other results, including a cancelled position screen, change nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 1006) {
            refreshRoom();
        }
    }

    /**
     * The input dialog opens prefilled with deviceName. Blank input posts emptyNameMessage and
     * returns false instead of renaming; anything else starts renameGroup and returns true.
     */
    public void showRenameDialog(final ISuccessCallback callback) {
        FamilyDialogUtils.showInputDialog((Activity) context,  context.getString(R.string.rename), "", "",
                deviceName, context.getString(R.string.save), context.getString(R.string.cancel), new FamilyDialogUtils.SaveListener() {
                    @Override
                    public boolean onConfirm(String value) {
                        // Whitespace-only input such as "   " trims to empty and counts as blank.
                        // Non-blank input is passed on untrimmed.
                        if (value.trim().isEmpty()) {
                            mHandler.sendMessage(MessageFactory.getMessage(emptyNameMessage, com.tuyasmart.stencil.R.string.device_name_is_null));
                            return false;
                        }
                        renameGroup(value, callback);
                        return true;
                    }

                    @Override
                    public void onCancel() {

                    }

                });
    }

    @Deprecated
    @SuppressLint("JavaChineseString")
    public void renameGroup(final String titleName, final ISuccessCallback callback) {
        // A fresh group instance is used here, not the one held in groupInstance.
        TuyaLightSdk.newGroupInstance(groupId).renameGroup(titleName, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                // On error only a toast is shown, and the callback is never called.
                ToastUtil2.showShortToast(context, context.getString(R.string.fail) + " " + error);
            }

            @Override
            public void onSuccess() {
                // The optional callback gets the name first. Then the device cache is refreshed,
                // the cached name is updated, a success toast is shown, and renameMessage carries
                // the new name to the handler.
                if (callback != null) {
                    callback.onSuccess(titleName);
                }

                DeviceCacheManager.refresh();

                BeanNameUpdater.onGroupRenamed(groupId, titleName);

                ToastUtil2.showShortToast(context, context.getString(R.string.success));

                Result result1 = new Result();
                result1.obj = titleName;
                mHandler.sendMessage(MessageFactory.getMessage(renameMessage, result1));
            }
        });
    }
}
