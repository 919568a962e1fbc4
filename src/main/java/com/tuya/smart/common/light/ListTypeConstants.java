package com.tuya.smart.common.light;

import android.text.TextUtils;

import com.tuya.smart.homepage.device.list.api.IClientListPresenter;
import com.tuya.smart.homepage.device.list.api.IDeviceListController;
import com.tuya.smart.homepage.device.list.base.base.recyclerview.IDeviceListStyle;
import com.tuya.smart.homepage.device.list.present.DeviceListPresenter;
import com.tuya.smart.homepage.device.list.provider.GridRoomRecyclerViewProvider;
import com.tuya.smart.homepage.view.bean.ClientDpUiBean;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.Style;

import java.util.List;

/**
 * The home list's types, as the device management screen stores them ("home_list_type"), and the
 * list styles of the classic home list: the type set, or else one card a row for a home of up to
 * ten items and a grid of cards for more. It also hands the cards' taps to the list's presenter.
 */
public class ListTypeConstants implements IDeviceListStyle, IDeviceListController {
    public static final String KEY_LIST_TYPE = "home_list_type";
    /** One device a row. */
    public static final String LIST_TYPE_LINE = Style.TYPE_FEW.name();
    /** The grid of devices. */
    public static final String ROOM_TYPE = Style.TYPE_MULTI.name();
    /** The names of the two list styles. */
    public static final String LIST_TYPE_FEW = "few_style";
    public static final String GRID_ROOM = "grid_room";
    public static final int FEW_STYLE_MAX = 10;

    public IClientListPresenter presenter;
    public DevListFewStyleDelegate fewStyle;
    public GridRoomRecyclerViewProvider gridStyle;
    /** The number of items the list was last drawn for. */
    public int lastCount;

    public ListTypeConstants(IClientListPresenter presenter) {
        this.presenter = presenter;
        fewStyle = new DevListFewStyleDelegate(this);
        gridStyle = new GridRoomRecyclerViewProvider(this);
    }

    /**
     * The type set, else the type for the number of items the list was last drawn for.
     */
    public String getType() {
        String type = HomePreferences.getString(KEY_LIST_TYPE);
        if (TextUtils.isEmpty(type)) {
            return lastCount > FEW_STYLE_MAX ? ROOM_TYPE : LIST_TYPE_LINE;
        }
        return type;
    }

    public ItemProvider getItemProvider() {
        return ROOM_TYPE.equals(getType()) ? gridStyle : fewStyle;
    }

    @Override
    public RoomItemProvider get(int count) {
        lastCount = count;
        return getItemProvider();
    }

    /**
     * The number of items of the home, or -1 before the presenter holds a home.
     */
    @Override
    public int getDeviceCount() {
        if (presenter instanceof DeviceListPresenter && ((DeviceListPresenter) presenter).dataHub != null) {
            return ((DeviceListPresenter) presenter).dataHub.getAllItems().size();
        }
        return -1;
    }

    @Override
    public void onAddDeviceClick() {
        presenter.onAddDeviceClick();
    }

    /**
     * Opens sharing of the current home.
     */
    @Override
    public void onShareClick() {
        if (presenter instanceof DeviceListPresenter) {
            DeviceListPresenter listPresenter = (DeviceListPresenter) presenter;
            listPresenter.router.gotoHomeShare(listPresenter.activity, listPresenter.familyUseCase.getCurrentHomeId());
        }
    }

    @Override
    public void onDeviceItemClick(HomeItemUIBean item) {
        presenter.onItemClick(item);
    }

    @Override
    public void onItemClick(HomeItemUIBean item) {
        presenter.onItemClick(item);
    }

    @Override
    public void onSwitchClick(HomeItemUIBean item) {
        presenter.onItemSwitchClick(item);
    }

    @Override
    public void onItemLongClick(HomeItemUIBean item) {
        presenter.onItemManageClick(item);
    }

    @Override
    public void onQuickDpClick(ClientDpUiBean dp) {
        presenter.onDpClick(dp);
    }

    @Override
    public void onQuickFuncExpandClick(HomeItemUIBean item) {
        presenter.onShowQuickDpClick(item);
    }

    @Override
    public void showUsualFunctions(List<ClientDpUiBean> dps) {
        presenter.onDpListClick(dps);
    }
}
