/*
 * Shows the mesh devices that can be picked for a group. A MeshGroupDevicePresenter drives the
 * screen through the IMeshGroupDeviceListView callbacks. onCreate builds the views, then the
 * toolbar, then the adapter, and creates the presenter last. After that, the back arrow, the save
 * button, the system back key and row selection all go to the presenter. The presenter pushes
 * device lists back through updateAddDeviceList, which switches between the list and the empty tip
 * and enables or greys out the confirm button. The static starters put product, mesh, optional
 * group and vendor ids into the extras of a MeshGroupListActivity intent.
 */
package com.tuya.smart.group.activity.bluemesh;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.common.light.AppContextHolder;
import com.tuya.smart.common.light.ColorUtils2;
import com.tuya.smart.common.light.EmptyTipHelper;
import com.tuya.smart.common.light.HomePreferences;
import com.tuya.smart.common.light.MeshGroupDevicePresenter;
import com.tuya.smart.common.light.TextStyleHelper;
import com.tuya.smart.common.light.UrlRouter;
import com.tuya.smart.group.R;
import com.tuya.smart.group.adapter.MeshGroupListAdapter;
import com.tuya.smart.group.mvp.contract.present.IMeshGroupListPresenter;
import com.tuya.smart.group.mvp.contract.view.IMeshGroupDeviceListView;
import com.tuya.smart.panel.base.activity.PanelMoreActivity;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.uispecs.component.toolbar.ToolbarIcon;
import com.tuyasmart.stencil.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BeaconParentActivity extends BaseActivity implements IMeshGroupDeviceListView,
        MeshGroupListAdapter.OnClickSelectListener {
    /**
     * Returned by getPageName as this page's name.
     */
    public static final String TAG = "GroupDeviceListActivity";
    public static final String EXTRA_PRODUCT_ID = "extra_product_id";
    public static final String EXTRA_DEVICE_ID = "extra_device_id";
    /**
     * The mesh uuid passed to the starters is stored under this key, not under a name containing
     * "uuid".
     */
    public static final String EXTRA_MESH_ID = "meshId";
    public static final String EXTRA_GROUP_ID = "groupId";
    public static final String EXTRA_VENDOR_ID = "extra_vendor_id";

    /**
     * Assigned only in initPresenter, which onCreate calls last; toolbar clicks, onBackPressed and
     * onDestroy all dereference it.
     */
    public IMeshGroupListPresenter mGroupDeviceListPresenter;

    public SwipeRefreshLayout mSwipeRefreshLayout;

    public RecyclerView mGroupListView;

    public MeshGroupListAdapter mGroupDeviceAdapter;
    public TextView btnConfim;
    public RelativeLayout mEmptyList;

    /**
     * Passes this activity for both constructor arguments.
     */
    public void initPresenter() {
        mGroupDeviceListPresenter = new MeshGroupDevicePresenter(this, this);
    }

    /**
     * Starts in add mode: unlike startEdit, no group id extra is written.
     */
    public static void startAdd(Context context, String productId, String uuid, String vendorId) {
        Intent intent = new Intent(context, MeshGroupListActivity.class);
        intent.putExtra(EXTRA_PRODUCT_ID, productId);
        intent.putExtra(EXTRA_MESH_ID, uuid);
        intent.putExtra(EXTRA_VENDOR_ID, vendorId);
        context.startActivity(intent);
    }

    /**
     * Edit mode also stores the group id, as a long under EXTRA_GROUP_ID.
     */
    public static void startEdit(Context context, String productId, String uuid, long groupId, String vendorId) {
        Intent intent = new Intent(context, MeshGroupListActivity.class);
        intent.putExtra(EXTRA_PRODUCT_ID, productId);
        intent.putExtra(EXTRA_MESH_ID, uuid);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_VENDOR_ID, vendorId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluemesh_activity_mesh_group_list);

        // Order matters: initAdapter needs mGroupListView from initView, and initToolbar assigns
        // btnConfim, which updateAddDeviceList later dereferences.
        initView();
        initToolbar();
        initAdapter();
        initPresenter();
    }

    private void initView() {
        mSwipeRefreshLayout = findViewById(R.id.srl_group_edit_container);
        // Pull-to-refresh is switched off; the layout only shows a spinner through loadStart and
        // loadFinish.
        mSwipeRefreshLayout.setEnabled(false);

        mGroupListView = findViewById(R.id.lv_group_device_list);
        mEmptyList = findViewById(R.id.list_background_tip);
        // The empty tip stays hidden until updateAddDeviceList reports that both device lists are
        // empty.
        mEmptyList.setVisibility(View.GONE);
        TextView emptyTip = findViewById(R.id.tv_group_create_tx);
        // Tapping the create-group text opens the group guide page, if a guide URL is stored.
        emptyTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                gotoGroupIntroductionPage();
            }
        });
        // Only the first drawable slot is set, tinted with the theme's primary colour.
        TextStyleHelper.setDrawablesWithTint(emptyTip, new Drawable[]{
                ContextCompat.getDrawable(this, R.drawable.bluemesh_group_tip_icon),
                null, null, null}, ColorStateList.valueOf(ColorUtils2.colorTheme.getPrimaryColor()));
        EmptyTipHelper.showEmptyTip(this, mPanelTopView, getString(R.string.group_group_list_empty));
    }

    private void initAdapter() {
        mGroupDeviceAdapter = new MeshGroupListAdapter(this, this);
        mGroupListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mGroupListView.setAdapter(mGroupDeviceAdapter);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        setTitle(getString(R.string.group_title_select_device));

        // Back goes through the presenter rather than finishing here, so the presenter decides
        // when to call finishActivity.
        setDisplayLeftFirstIcon(ToolbarIcon.BACK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                mGroupDeviceListPresenter.onBack();
            }
        });

        // Keeps the save view so its enabled state and colour can follow the selection.
        btnConfim = setDisplayRightRedSave(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                mGroupDeviceListPresenter.onConfirm();
            }
        });

    }

    public List<DeviceBean> getDeviceList() {
        if (mGroupDeviceAdapter == null)
            return new ArrayList<>();
        return new ArrayList<>();
    }

    @Override
    public void updateAddDeviceList(List<DeviceBean> addDeviceBeans, List<DeviceBean> foundDeviceBeans) {
        if (addDeviceBeans.size() > 0 || foundDeviceBeans.size() > 0) {
            mEmptyList.setVisibility(View.GONE);
            mGroupListView.setVisibility(View.VISIBLE);
            mGroupDeviceAdapter.setAddData(addDeviceBeans);
            mGroupDeviceAdapter.setFoundData(foundDeviceBeans);
        } else {
            mEmptyList.setVisibility(View.VISIBLE);
            mGroupListView.setVisibility(View.GONE);
        }

        // Confirm depends only on the devices to add, and its text colour switches between the two
        // theme colours with it.
        if (addDeviceBeans.isEmpty()) {
            btnConfim.setEnabled(false);
            btnConfim.setTextColor(getResources().getColor(R.color.ty_theme_color_m1_1));
        } else {
            btnConfim.setEnabled(true);
            btnConfim.setTextColor(getResources().getColor(R.color.ty_theme_color_m1));
        }
    }


    @Override
    public void finishActivity() {
        this.finish();
    }

    @Override
    public void setGroupTitle(String groupName) {
        setTitle(groupName);
    }

    @Override
    public void loadStart() {
        // Posting defers setRefreshing until the layout's message queue runs, and the null check
        // guards that later run.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            }
        });
    }

    @Override
    public void loadFinish() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the key never finishes the activity by itself.
        mGroupDeviceListPresenter.onBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter and then the adapter are released after the base class teardown.
        mGroupDeviceListPresenter.onDestroy();

        mGroupDeviceAdapter.onDestroy();
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onClickItem(int position, DeviceBean deviceBean) {
        // Tapping a row body opens the device's "more" panel with its id and name instead of
        // selecting it.
        PanelMoreActivity.gotPanelMoreActivity(this,10, deviceBean.getDevId(),deviceBean.getName(), 0);
    }

    @Override
    public void onClickSelect(int position, DeviceBean deviceBean) {
        // Only the position and bean are forwarded; the presenter owns the selection state.
        mGroupDeviceListPresenter.onClickSelect(position, deviceBean);
    }

    public void setConfimBtnClickable(boolean b) {
        // Changes only the enabled flag; the text colour set in updateAddDeviceList is left as is.
        btnConfim.setEnabled(b);
    }
    
    /**
     * Forces a full rebind of every row after the presenter changes shared data.
     */
    public void refreshList(){
        if(mGroupDeviceAdapter!=null){
            mGroupDeviceAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Static, so it uses the application context. It does nothing when the "group_guide_url"
     * preference is empty, and otherwise routes the URL under the "Uri" key to the "tuyaweb"
     * target.
     */
    public static void gotoGroupIntroductionPage() {
        String groupTipsUrl = HomePreferences.getString("group_guide_url");
        if (TextUtils.isEmpty(groupTipsUrl)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("Uri", groupTipsUrl);
        Intent intent = UrlRouter.buildIntent(AppContextHolder.getContext(), "tuyaweb", bundle);
        UrlRouter.execute(intent);
    }
}
