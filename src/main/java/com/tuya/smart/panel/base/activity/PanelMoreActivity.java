/*
 * Sets up the toolbar and the title from EXTRA_NAME every time, but builds a list only when
 * PanelMorePresenter.EXTRA_GROUP_ID is in the intent. On that path GroupMorePresenter supplies the
 * adapter delegates and loads the data. The IPanelMoreView methods let it refresh the list,
 * retitle the page and close it with a result. Activity results and onDestroy reach the presenter
 * only when it exists.
 */
package com.tuya.smart.panel.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.tuya.smart.common.light.GroupMorePresenter;
import com.tuya.smart.panel.base.presenter.PanelMorePresenter;
import com.tuya.smart.panel.base.view.IPanelMoreView;
import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuyasmart.stencil.R;
import com.tuyasmart.stencil.base.activity.BaseActivity;

import java.util.List;

/**
 * The "more" page of a device's panel, titled with the device's name; for a group
 * (PanelMorePresenter.EXTRA_GROUP_ID) it lists the group's rows from GroupMorePresenter.
 */
public class PanelMoreActivity extends BaseActivity implements IPanelMoreView {
    /**
     * Intent keys that gotPanelMoreActivity writes; EXTRA_NAME is read back as the title.
     */
    public static final String EXTRA_DEV_ID = "extra_panel_dev_id";
    public static final String EXTRA_NAME = "extra_panel_name";
    public static final String EXTRA_FROM = "extra_panel_from";

    private GroupMorePresenter presenter;
    private ListDelegationAdapter<List<IUIItemBean>> adapter;

    /**
     * Puts only the device extras, not PanelMorePresenter.EXTRA_GROUP_ID, so a page started here
     * shows no group list. The opener gets the result under requestCode.
     */
    public static void gotPanelMoreActivity(Activity activity, int from, String devId, String name, int requestCode) {
        Intent intent = new Intent(activity, PanelMoreActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_DEV_ID, devId);
        intent.putExtra(EXTRA_NAME, name);
        activity.startActivityForResult(intent, requestCode);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panel_activity_more);
        initToolbar();
        setDisplayHomeAsUpEnabled();
        setTitle(getIntent().getStringExtra(EXTRA_NAME));
        if (getIntent().hasExtra(PanelMorePresenter.EXTRA_GROUP_ID)) {
            presenter = new GroupMorePresenter(this, getIntent(), this);
            // ListDelegationAdapter takes its delegates as varargs, so the list is copied into an
            // array; the raw AdapterDelegate array is why unchecked warnings are suppressed.
            adapter = new ListDelegationAdapter<>(presenter.createDelegates().toArray(new AdapterDelegate[0]));
            RecyclerView list = findViewById(R.id.rv_panel_more);
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(adapter);
            // Called last, once the adapter is attached, so rows handed back arrive into a list
            // that can show them.
            presenter.initData();
        }
    }

    @Override
    public void updateList(List<IUIItemBean> items) {
        // adapter is set only on the group path, so this must not be called otherwise.
        // notifyDataSetChanged redraws every row because no diff is made.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateTitle(String title) {
        setTitle(title);
    }

    @Override
    public void finishPanel() {
        // The opener sees RESULT_OK under the requestCode it passed to gotPanelMoreActivity.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // presenter is null unless the group extra was given.
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told after super.onDestroy has run.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
