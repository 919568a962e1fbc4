/*
 * Screen that lists the users a share is held by, with an add button and a swipe-to-delete action
 * on each row. The work is left to GroupShareMemberPresenter: it loads users, confirms removals,
 * handles the add button and activity results, and calls back updateShareList to fill the adapter
 * and switch between the list and the empty state. onCreate stores the current home id in
 * UserSession, then builds the views, presenter and adapter in that order. onResume reloads users
 * every time the screen comes to the foreground.
 */
package com.tuya.smart.sharedevice.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.common.light.UrlRouter;
import com.tuya.smart.common.light.ItemBuilder;
import com.tuya.smart.common.light.DrawableUtils;
import com.tuya.smart.common.light.GroupShareMemberPresenter;
import com.tuya.smart.common.light.UserSession;
import com.tuya.smart.common.light.NavigationBuilder;
import com.tuya.smart.common.light.SwipeMenuBridge;
import com.tuya.smart.common.light.AppContextHolder;
import com.tuya.smart.common.light.ToastUtil2;
import com.tuya.smart.common.light.SwipeMenu;
import com.tuya.smart.common.light.ColorUtils2;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.sharedevice.R;
import com.tuya.smart.sharedevice.adapter.GroupShareEditAdapter;
import com.tuya.smart.sharedevice.bean.SharedUserInfoBean;
import com.tuya.smart.sharedevice.view.IGroupShareEditView;
import com.tuya.smart.uispecs.component.recyclerView.swipe.SwipeMenuCreator;
import com.tuya.smart.uispecs.component.recyclerView.swipe.SwipeMenuItemClickListener;
import com.tuya.smart.uispecs.component.recyclerView.swipe.SwipeMenuRecyclerView;
import com.tuyasmart.stencil.base.activity.BaseActivity;
import com.tuyasmart.stencil.base.activity.InternalActivity;
import com.tuyasmart.stencil.utils.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupShareEditActivity extends BaseActivity implements View.OnClickListener, IGroupShareEditView {
    public static final String TAG = "GroupShareEditActivity";

    public static final int INTENT_ACTION_ADD_USER_SHARE = 1004;// add user to share

    public View mAddShare;
    public SwipeMenuRecyclerView mRecyclerView;
    public Drawable mDivider;
    public GroupShareEditAdapter mAdapter;

    public View mViewTip;
    public View mBackgroundTip;
    public TextView mTextView;

    public GroupShareMemberPresenter mPresenter;

    /**
     * Each row gets a single right-side action: a delete item whose width comes from the mg_68
     * dimension.
     */
    public SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.mg_68);

            ItemBuilder item = new ItemBuilder(GroupShareEditActivity.this);
            item.iconRes(R.drawable.sharedevice_shape_delete_red);
            item.setTextRes(R.string.ty_delete);
            item.setTextColor(Color.WHITE);
            item.setWidth(width);
            item.setHeight(-1);// Match parent, height is equal to item.

            rightMenu.addMenuItem(item);
        }
    };

    public SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu closes first, whichever branch runs after it.
            menuBridge.closeMenu();

            int menuPosition = menuBridge.getMenuPosition(); // Menu position.
            int adapterPosition = menuBridge.getAdapterPosition();
            int offsetLeft = menuBridge.getOffsetLeft();

            // Position 0, the delete item, hands the tapped user to the presenter's
            // confirmRemoveUser. Position 1 only shows a toast with the list position and left offset.
            if (menuPosition == 0) {
                // adapterPosition indexes the adapter's current data list. The bean goes to the
                // presenter, which decides how to confirm and remove it.
                SharedUserInfoBean bean = mAdapter.getData().get(adapterPosition);
                mPresenter.confirmRemoveUser(bean);
            } else if (menuPosition == 1) {
                ToastUtil2.showShortToast(getApplicationContext(), "list " + adapterPosition + "; left " + offsetLeft);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharedevice_activity_group_share_edit);

        // If the family service is not registered, the home id stays 0. The id is stored in
        // UserSession before the presenter is created.
        AbsFamilyService familyService = (AbsFamilyService) AppContextHolder.getInstance().getService(AbsFamilyService.class.getName());
        long homeId = 0;
        if (familyService!=null){
            homeId = familyService.getCurrentHomeId();
        }
        UserSession.getInstance().setFamilyId(homeId);


        // initView must run before initAdapter, because initAdapter configures the mRecyclerView
        // that initView finds. The presenter created here first loads data in onResume.
        initToolbar();
        initTitle();
        initView();
        initPresenter();

        initAdapter();

        initOnClick();

    }

    private void initAdapter() {
        mAdapter = new GroupShareEditAdapter(this, new ArrayList<SharedUserInfoBean>());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mDivider = DrawableUtils.getDrawable(this, R.drawable.sharedevice_recycler_divider);

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each row gets a bottom offset equal to the divider drawable's intrinsic height,
                // which is read on every layout pass.
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            }
        });
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initOnClick() {
    }

    public void initPresenter() {
        mPresenter = new GroupShareMemberPresenter(GroupShareEditActivity.this, this);
    }


    private void initTitle() {
        setDisplayHomeAsUpEnabled();
        setTitle(R.string.ty_share_add_device);
    }

    private void initView() {
        mAddShare = findViewById(R.id.btn_add_share);

        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler_dev_share_users);
        mViewTip = findViewById(R.id.tv_share_list_tip);

        RecyclerViewUtils.configure(mRecyclerView);
        mBackgroundTip = findViewById(R.id.tv_dev_user_empty_tip);

        mAddShare.setOnClickListener(this);

        mTextView = (TextView) findViewById(R.id.device_share_des_content);

        String textTitle = mTextView.getText().toString() + getString(R.string.family_setting);
        SpannableString ss = new SpannableString(textTitle.trim() + " ");
        int spanLength = mTextView.getText().toString().length();
        // The span starts at the original text's length and stops one short of the end, so it
        // covers the appended family_setting label but not the trailing space. For example, 10
        // characters plus a 6-character label give a 17-character string and a span from 10 to 16.
        ss.setSpan(new FamilySettingSpan(), spanLength, ss.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // LinkMovementMethod lets taps reach FamilySettingSpan. The transparent highlight hides
        // the press color on the link.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTextView.setHighlightColor(Color.TRANSPARENT);
        mTextView.setText(ss);



    }

    private void initData() {
        // This runs from onResume, so users are reloaded on the first show and on every later
        // return to the screen.
        mPresenter.loadShareUsers();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed on unfiltered, after the base class has seen it.
        mPresenter.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onBackPressed() {
        finish();
        // The exit animation is set right after finish, so the screen leaves sliding from top to
        // bottom instead of with the default transition.
        overridePendingTransition(R.anim.slide_none_medium_time, R.anim.slide_top_to_bottom);
    }

    @Override
    public void onResume() {
        super.onResume();

        initData();
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        ViewTrackerAgent.onClick(v);
        int id = v.getId();
        // Only the add button is handled here. Any other view routed to this listener does nothing
        // beyond the tracker call.
        if (id == mAddShare.getId()) {
            mPresenter.onAddShareUserClick();
        }
    }

    /**
     * update share list.
     *
     * @param beanList shared users list.
     */
    @Override
    public void updateShareList(List<SharedUserInfoBean> beanList) {
        // The data is set before the views are chosen. A null or empty list hides the list and its
        // tip and shows the empty-state text.
        mAdapter.setData(beanList);

        if (beanList == null || beanList.isEmpty()) {
            showEmptyView();
        } else {
            showListView();
        }
    }

    private void showEmptyView() {
        InternalActivity.setViewGone(mRecyclerView);
        InternalActivity.setViewGone(mViewTip);
        InternalActivity.setViewVisible(mBackgroundTip);
    }

    private void showListView() {
        InternalActivity.setViewVisible(mViewTip);
        InternalActivity.setViewGone(mBackgroundTip);
        InternalActivity.setViewVisible(mRecyclerView);
    }

    /**
     * Shows the link color without an underline, and a tap opens family settings through the
     * router.
     */
    public class FamilySettingSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            gotoFamilySettingActivity();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ColorUtils2.Colors.getLinkColor());
            ds.setUnderlineText(false);
        }
    }

    private void gotoFamilySettingActivity() {
        UrlRouter.execute(new NavigationBuilder(GroupShareEditActivity.this, "family_setting"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter is cleaned up after the activity's own teardown. mPresenter is always set
        // here because initPresenter runs in onCreate.
        mPresenter.onDestroy();
    }
}
