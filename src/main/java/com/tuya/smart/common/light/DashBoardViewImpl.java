/*
 * Drives a home-page dashboard card that shows either weather plus up to three data items, or a
 * tip when there is no home location. createView inflates the layout, then creates the presenter,
 * then binds the views; that order matters because initViews calls the presenter. The presenter
 * reports back through updateWeatherView, updateDashBoardData, showHomeTip and onWeatherFailed.
 * The card is animated in only when the static weatherLoaded and dataLoaded flags are both true.
 * loadData clears both flags before each request.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.dashboard.adapter.DashBoardRcyAdapter;
import com.tuya.smart.dashboard.adapter.FlowLayoutManager;
import com.tuya.smart.dashboard.adapter.SpaceItemDecoration;
import com.tuya.smart.dashboard.bean.DashBoardBean;
import com.tuya.smart.dashboard.bean.WeatherBean;
import com.tuya.smart.dashboard.view.IDashBoardView;
import com.tuya.smart.dashboard.view.classic.R;
import com.tuya.smart.statapi.StatService;
import com.tuyasmart.stencil.bean.home.HomeTipBean;

import java.util.ArrayList;

public class DashBoardViewImpl implements IDashBoardView, View.OnClickListener {

    public final Activity activity;
    /**
     * Stays null until initViews runs. After that it holds at most three beans, none with the
     * value "--".
     */
    public ArrayList<DashBoardBean> dashBoardList = null;

    public View rootView;
    public DashBoardRcyAdapter adapter;

    public RelativeLayout recyclerContainer;
    public RecyclerView recyclerView;
    public RelativeLayout dashboardEntry;
    public TextView welcomeText;
    public TextView locationText;
    public SimpleDraweeView dayNightIcon;
    public DashBoardPresenter presenter;

    public DashBoardViewImpl(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must run before initViews, which calls presenter.onViewCreated and wires item clicks to the
     * presenter.
     */
    public final void initPresenter() {
        presenter = new DashBoardPresenter(activity, this);
    }

    @Override
    public void onClick(View v) {
        ViewTrackerAgent.onClick(v);
        if (v.getId() == R.id.fl_dashboard || v.getId() == R.id.tv_set_home_location) {
            // recyclerHidden is set by setContentVisible. It is true after showHomeTip, so the
            // click goes to the tip. It is false after updateWeatherView, so the click opens the
            // dashboard and logs an event if the stat service is present.
            if (recyclerHidden) {
                presenter.onTipClick(activity);
            } else {
                presenter.openDashBoard();
                // The stat service lookup can yield null, so the event is logged only when a
                // service is registered.
                StatService statService = (StatService) ServiceLocator.getInstance().getService(StatService.class.getName());
                if (statService != null) {
                    statService.event("41b7b6fc7ec6a6c4ea486f1e5af55e87");
                }
            }
        }
    }

    @Override
    public void hideDashBoard() {
        // Clearing dataLoaded means a later weather success alone cannot show the card again. The
        // null check covers a call made before initViews has bound the view.
        dataLoaded = false;
        if (null != dashboardEntry) {
            AnimationHelper.hide(dashboardEntry);
        }
    }

    public void destroy() {
        // Needs the presenter, so it may be called only after createView or initPresenter.
        presenter.onDestroy();
    }

    public final void initViews() {
        // Needs rootView, so it runs only after the layout is inflated in createView.
        dashboardEntry = rootView.findViewById(R.id.fl_dashboard);
        dashboardEntry.setOnClickListener(this);
        // The card starts hidden. It appears later through AnimationHelper.show once both flags
        // are true, or directly in showHomeTip.
        dashboardEntry.setVisibility(View.GONE);
        welcomeText = (TextView) rootView.findViewById(R.id.tv_welcome);
        locationText = (TextView) rootView.findViewById(R.id.tv_set_home_location);
        // The arrow is the third of four drawables, the same slot that showHomeTip fills through
        // setCompoundDrawablesWithIntrinsicBounds, and it is tinted with the location color state
        // list.
        TextStyleHelper.setTintedDrawables(locationText, new Drawable[]{null, null, activity.getResources().getDrawable(R.drawable.homepage_dashboard_arrow), null}, activity.getResources().getColorStateList(R.color.homepage_text_location_color));
        locationText.setOnClickListener(this);

        recyclerView = rootView.findViewById(R.id.rv_deviceinfo_dashboard);
        recyclerContainer = rootView.findViewById(R.id.rl_recycler);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // Item spacing of 30 dp is converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils2.dip2px(activity, 30)));
        dashBoardList = new ArrayList<>();
        adapter = new DashBoardRcyAdapter(activity);
        // Tapping an item always opens the dashboard, even in tip mode, unlike a tap on the card
        // itself.
        adapter.setOnRecyclerViewListener(new DashBoardRcyAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                presenter.openDashBoard();
            }
        });
        recyclerView.setAdapter(adapter);
        dayNightIcon = rootView.findViewById(R.id.iv_day_night);
        presenter.onViewCreated();

    }

    /**
     * These flags are static, so every instance shares them and they outlive any single view.
     * weatherLoaded and dataLoaded gate the card's visibility, and recyclerHidden selects the
     * click action.
     */
    public static boolean weatherLoaded;
    public static boolean dataLoaded;
    public static boolean recyclerHidden;

    @Override
    public void updateWeatherView(WeatherBean weatherBean) {
        // A null weather result changes nothing, not even the flags.
        if (weatherBean == null) {
            return;
        }
        // Weather mode: passing true shows the recycler container and sets recyclerHidden to
        // false.
        setContentVisible(true);
        welcomeText.setText(weatherBean.getCondition());
        welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        if (Build.VERSION.SDK_INT >= 21) {
            locationText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            locationText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        }

        // In weather mode the location prompt is removed along with its arrow.
        locationText.setVisibility(View.GONE);

        dayNightIcon.setImageURI(weatherBean.getIconUrl());
        dayNightIcon.setColorFilter(ColorUtils2.ThemeColor.getColor(activity, R.color.ty_theme_color_b1_n1));
        weatherLoaded = true;
        // weatherLoaded was just set to true, so the card is shown only if dataLoaded is already
        // true. Otherwise its visibility is left as it was.
        if (weatherLoaded && dataLoaded) {
            AnimationHelper.show(dashboardEntry);
        } else if (!weatherLoaded && !dataLoaded) {
            AnimationHelper.hide(dashboardEntry);
        }

    }

    public View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // The fixed order is inflate, then presenter, then views; initViews needs both rootView
        // and presenter.
        rootView = inflater.inflate(R.layout.homepage_layout_dashboard, container, attachToRoot);
        initPresenter();
        initViews();
        return rootView;
    }

    @Override
    public void updateDashBoardData(ArrayList<DashBoardBean> dashBoardBeens) {
        if (dashBoardBeens == null) {
            return;
        }
        ArrayList<DashBoardBean> newList = new ArrayList<>();
        // Items whose value is "--" are dropped. For example, the values 12, --, 30, 40 and 55
        // become 12, 30, 40 and 55 before trimming.
        for (DashBoardBean bean : dashBoardBeens) {
            if (!bean.getValue().equals("--")) {
                newList.add(bean);
            }
        }
        // The list is cleared before the empty check. If every item was filtered out, the method
        // returns with the list empty, the adapter not updated and dataLoaded unchanged.
        dashBoardList.clear();
        if (newList.isEmpty()) {
            return;
        }
        if (newList.size() > 3) {
            // Keeps only the first three items, so the example above ends up as 12, 30 and 40.
            newList.subList(3, newList.size()).clear();
        }
        dashBoardList.addAll(newList);
        adapter.updateData(dashBoardList);
        dataLoaded = true;
        String message = "update dashboard：GET_WEATHER_OK：" + weatherLoaded + "   GET_DASHBOARD_OK：" + dataLoaded;
        // If weather arrived earlier, both flags are now true and the card is shown. If weather
        // has not arrived, the card stays as it was until updateWeatherView runs.
        if (weatherLoaded && dataLoaded) {
            AnimationHelper.show(dashboardEntry);
        } else if (!weatherLoaded && !dataLoaded) {
            AnimationHelper.hide(dashboardEntry);
        }
    }

    @Override
    public void showHomeTip(HomeTipBean homeTipBean) {
        // Tip mode: passing false hides the recycler container and sets recyclerHidden to true, so
        // clicks go to onTipClick.
        setContentVisible(false);
        // Tip mode shows the tip image and fixed strings at 26 dip, against 32 dip in weather
        // mode.
        dayNightIcon.setImageResource(homeTipBean.getImageId());
        dayNightIcon.setColorFilter(ColorUtils2.ThemeColor.getColor(activity, R.color.ty_theme_color_b1_n1));
        welcomeText.setText(R.string.dashboard_welcome_home);
        locationText.setText(R.string.dashboard_not_have_location);
        welcomeText.setVisibility(View.VISIBLE);
        locationText.setVisibility(View.VISIBLE);
        welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = activity.getDrawable(R.drawable.homepage_dashboard_arrow);
            locationText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            drawable = activity.getResources().getDrawable(R.drawable.homepage_dashboard_arrow);
            locationText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        locationText.setVisibility(View.VISIBLE);

        // The card is shown at once, without animation and regardless of the loaded flags.
        dashboardEntry.setVisibility(View.VISIBLE);
    }


    @Override
    public void onWeatherFailed() {
        // Only the weather flag is cleared; dataLoaded keeps its value, so a later weather success
        // can show the card again.
        weatherLoaded = false;
        if (null != dashboardEntry) {
            AnimationHelper.hide(dashboardEntry);
        }
    }

    public void loadData(long gid, int timeShift, JSONObject locInfo) {
        // Both flags are reset so the card waits for fresh results from this request and not
        // earlier ones.
        weatherLoaded = false;
        dataLoaded = false;
        presenter.requestData(gid, timeShift, locInfo);
    }

    /**
     * Passing true shows the recycler container in weather mode; passing false hides it in tip
     * mode.
     */
    public final void setContentVisible(boolean isContentVisible) {
        // recyclerHidden is set to the opposite of the argument.
        if (isContentVisible) {
            AnimationHelper.show(recyclerContainer);
            recyclerHidden = false;
        } else {
            AnimationHelper.hide(recyclerContainer);
            recyclerHidden = true;
        }
    }

}
