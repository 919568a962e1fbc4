/*
 * Builds the rows of a group's "more" page and keeps them in step with the results posted to its
 * handler. The constructor reads the device id, group id, source and name from the intent, derives
 * ownership from the cached group, and reads the group's room. initData then composes the rows
 * from deviceName, shareInfo and isOwner and hands them to the view. handleMessage updates those
 * fields and calls initData again, so every later message changes what initData shows. Subclasses
 * supply the list delegates through createDelegates.
 */
package com.tuya.smart.panel.base.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.common.light.EmptySpaceBean;
import com.tuya.smart.common.light.SimpleTextItem;
import com.tuya.smart.common.light.SubTitleBean;
import com.tuya.smart.common.light.TextButtonBean;
import com.tuya.smart.common.light.ToastUtil2;
import com.tuya.smart.common.light.UpdateDeviceNameBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.panel.R;
import com.tuya.smart.panel.base.activity.PanelMoreActivity;
import com.tuya.smart.panel.base.view.IPanelMoreView;
import com.tuya.smart.panel.usecase.panelmore.bean.RemoveEnum;
import com.tuya.smart.panel.usecase.panelmore.bean.ShareInfoBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuyasmart.stencil.global.model.ISuccessCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" page of a group's panel: reads the group from the intent, lists its rows and answers
 * what the subclass's cloud calls post to mHandler.
 */
public abstract class PanelMorePresenter extends BasePresenter {
    public static final String TAG = "PanelMorePresenter";
    /**
     * Key of the group id; when it is missing the id becomes -1, and the cache lookups below then
     * run with -1.
     */
    public static final String EXTRA_GROUP_ID = "extra_panel_group_id";
    public static final String EXTRA_IS_GROUP = "extra_panel_is_group";
    public static final String EXTRA_GROUP_NAME = "extra_panel_group_name";
    public static final String EXTRA_IS_GROUP_SHARE = "extra_is_group_share";

    /**
     * The msg.what codes that handleMessage switches on; shareErrorMessage has no case there, so
     * it falls to default.
     */
    protected static final int renameMessage = 1;
    protected static final int dismissMessage = 2;
    protected static final int shareMessage = 3;
    protected static final int shareErrorMessage = 4;
    protected static final int emptyNameMessage = 5;

    protected final Context context;
    protected final IPanelMoreView view;
    protected final String devId;
    protected final long groupId;
    protected final int deviceFrom;
    /**
     * 0 when the cache holds no room for the group; only readRoom sets it.
     */
    protected long roomId;
    /**
     * Starts as the intent's name; refreshHeader and a rename message replace it, and initData
     * puts it in the name row.
     */
    protected String deviceName;
    /**
     * A group shared with this user is not its own: it can't edit, rename or dismiss it.
     */
    protected boolean isOwner;
    /**
     * Null until a shareMessage arrives; while it is null, initData leaves out the "shared from"
     * row.
     */
    private ShareInfoBean shareInfo;

    /**
     * Sets the title only; unlike renameMessage, it neither stores the name in deviceName nor
     * rebuilds the rows.
     */
    protected final ISuccessCallback renameCallback = new ISuccessCallback() {
        @Override
        public void onSuccess(String value) {
            view.updateTitle(value);
        }
    };

    public PanelMorePresenter(Context context, Intent intent, IPanelMoreView view) {
        super(context);
        this.context = context;
        this.view = view;
        devId = intent.getStringExtra(PanelMoreActivity.EXTRA_DEV_ID);
        groupId = intent.getLongExtra(EXTRA_GROUP_ID, -1L);
        deviceFrom = intent.getIntExtra(PanelMoreActivity.EXTRA_FROM, 0);
        deviceName = intent.getStringExtra(PanelMoreActivity.EXTRA_NAME);
        GroupBean group = TuyaLightSdk.getDataInstance().getGroupBean(groupId);
        // A group missing from the cache counts as not owned, so the page hides the edit row and
        // offers to give the group up rather than dismiss it.
        isOwner = group != null && !group.isShare();
        // Must run after groupId is set, because readRoom looks the room up by it.
        readRoom();
    }

    public abstract List<BaseUIDelegate<?, ?>> createDelegates();

    public String getDevId() {
        return devId;
    }

    /**
     * The rows: the name, who shared the group, its actions, and the button that dismisses or gives
     * it up.
     */
    public void initData() {
        // Row order is name, sharer (if known), edit (owner only), share, gap, then the remove
        // button.
        List<IUIItemBean> items = new ArrayList<>();
        UpdateDeviceNameBean name = new UpdateDeviceNameBean();
        name.setId(R.id.action_group_rename);
        name.setTitle(deviceName);
        items.add(name);
        if (shareInfo != null) {
            SubTitleBean from = new SubTitleBean();
            from.setTitle(context.getString(R.string.group_shared_from));
            from.setValue(shareInfo.getName());
            items.add(from);
        }
        if (isOwner) {
            items.add(row(R.id.action_edit_group, R.string.group_edit_title));
        }
        items.add(row(R.id.action_share, R.string.group_share));
        EmptySpaceBean gap = new EmptySpaceBean();
        // The gap separates the action rows from the remove button.
        gap.setHeight(16);
        items.add(gap);
        TextButtonBean remove = new TextButtonBean();
        remove.setId(R.id.action_unconnect);
        // RemoveEnum.to turns this tag back into REMOVE_GROUP or REMOVE_SHARE, and the title
        // chosen below matches the same choice.
        remove.setTag((isOwner ? RemoveEnum.REMOVE_GROUP : RemoveEnum.REMOVE_SHARE).getTag());
        remove.setTitle(context.getString(isOwner ? R.string.group_dismiss : R.string.group_remove_share));
        items.add(remove);
        view.updateList(items);
    }

    private SimpleTextItem row(int id, int title) {
        SimpleTextItem item = new SimpleTextItem();
        item.setId(id);
        item.setTitle(context.getString(title));
        return item;
    }

    /**
     * The title follows the cached group's name.
     */
    public void refreshHeader() {
        // If the group is no longer cached, the current deviceName stays and is shown again.
        GroupBean group = TuyaLightSdk.getDataInstance().getGroupBean(groupId);
        if (group != null) {
            deviceName = group.getName();
        }
        view.updateTitle(deviceName);
    }

    /**
     * Rereads roomId before rebuilding the rows, so the rows are built from the new value.
     */
    public void refreshRoom() {
        readRoom();
        initData();
    }

    private void readRoom() {
        RoomBean room = TuyaLightSdk.getDataInstance().getGroupRoomBean(groupId);
        roomId = room == null ? 0L : room.getRoomId();
    }

    /**
     * Empty here; subclasses override it to handle the results of screens they start.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case renameMessage:
                // msg.obj must be a Result whose obj is the new name String; any other type throws
                // ClassCastException.
                deviceName = (String) ((Result) msg.obj).obj;
                view.updateTitle(deviceName);
                initData();
                break;
            case dismissMessage:
                view.finishPanel();
                break;
            case shareMessage:
                // The stored share info makes initData add the "shared from" row from now on.
                shareInfo = (ShareInfoBean) ((Result) msg.obj).obj;
                initData();
                break;
            case emptyNameMessage:
                // For this code msg.obj is a string resource id, not a Result.
                ToastUtil2.showShortToast(context, (Integer) msg.obj);
                break;
            default:
                break;
        }
        // Every code counts as handled, including unknown ones.
        return true;
    }
}
