/*
 * Drives a screen where the user sets a scene condition's operator and value, for either a device
 * data point (entity type 1) or a place-based condition (entity type 3). initData reads the
 * launching Intent; a new condition arrives there as a ConditionBeanWrapper, while an edited one
 * arrives as a SceneCondition whose wrapper comes back later through handleMessage. For place
 * conditions, loadLocation, the choosers and the activity results all feed applyPlaceBean, which
 * keeps conditionWrapper and placeBean in step. saveCondition then turns the wrapper, the chosen
 * value and the place into a SceneCondition, hands it to SceneManager and closes the activity.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.dashboard.api.AbsDashboardService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.scene.ConditionExtraInfoBean;
import com.tuya.smart.home.sdk.bean.scene.PlaceFacadeBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.ValueRule;
import com.tuya.smart.scene.action.model.IOperateListModel;
import com.tuya.smart.scene.base.bean.ConditionBeanWrapper;
import com.tuya.smart.scene.base.bean.ShowValueBean;
import com.tuya.smart.scene.biz.ui.R;
import com.tuya.smart.scene.condition.activity.PlaceChooseActivity;
import com.tuya.smart.scene.condition.view.IConditionValueOperatorView;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuyasmart.stencil.bean.SchemaExt;
import com.tuyasmart.stencil.bean.location.LocationBean;
import com.tuyasmart.stencil.event.LocationUpdateEvent;
import com.tuyasmart.stencil.event.PlaceChooseEvent;
import com.tuyasmart.stencil.utils.CheckPermissionUtils;

import java.util.List;
import java.util.Map;

public class PlaceConditionPresenter extends BasePresenter implements PlaceChooseEvent, LocationUpdateEvent {


    public IConditionValueOperatorView view;
    public Activity activity;
    public LocationPresenter locationPresenter;
    /**
     * Shared state for the whole screen: it is filled from the Intent or from message 40001, and
     * changed by applyPlaceBean and saveCondition. It stays null in edit mode until that message
     * arrives.
     */
    public ConditionBeanWrapper conditionWrapper;
    public boolean isEdit;
    public SceneCondition condition;
    public IOperateListModel operateModel;
    /**
     * The place saveCondition writes into a place condition; it is set only by applyPlaceBean or
     * by a city returned under request code 10003.
     */
    public PlaceFacadeBean placeBean;
    public String sceneId;
    /**
     * Built by showValueView only for conditions of type "value"; saveCondition reads its unit,
     * scale and percent flags.
     */
    public ShowValueBean valueBean;
    /**
     * Stays -1 unless edit mode supplies a value; it is passed to SceneManager.addCondition on
     * save.
     */
    public int conditionTempId = -1;
    public String devId;
    /**
     * A place name chosen on the map, kept by handleLocationResult so that applyPlaceBean shows it
     * instead of the name it receives.
     */
    public com.tuyasmart.stencil.bean.PlaceFacadeBean stencilPlaceBean;


    /**
     * The context must be an Activity or the cast throws. initData runs first, so the Intent has
     * been read before this presenter subscribes to events.
     */
    public PlaceConditionPresenter(Context context, IConditionValueOperatorView view) {
        this.activity = (Activity) context;
        this.view = view;
        initData();
        TuyaSdk.getEventBus().register(this);
    }

    /**
     * Converts the picked slider value, checks that a place is set, builds the rule, extra info
     * and display text, then stores the condition and finishes the activity.
     */
    public void saveCondition(int operatorIndex, int value) {
        String valueText = "";
        boolean isTemperatureValue = false;
        // Only a Celsius or Fahrenheit unit takes the temperature path, which later replaces the
        // default display text.
        if (TextUtils.equals(valueBean.getUnit(), TempUnitUtil.CELSIUS_UNIT) || TextUtils.equals(valueBean.getUnit(), TempUnitUtil.FAHRENHEIT_UNIT)) {
            isTemperatureValue = true;
            // The converted text is only used for the display string.
            valueText = UnitConverter.convertValue(conditionWrapper.getValueSceheamData().getUnit(), TempUnitUtil.getTempUnitSuffix(), "" + value, valueBean.getScale());
        }
        // Percent-style values are mapped through the schema's min and max before being stored, so
        // the stored key, the rule and the extra info all use the mapped value.
        if (valueBean.isPersent()) {
            value = SceneDeviceUtil.convertPercent(value, valueBean.getMinValue(), valueBean.getMaxValue());
        } else if (valueBean.isPersent1()) {
            value = SceneDeviceUtil.convertPercent1(value, valueBean.getMinValue(), valueBean.getMaxValue());
        }

        conditionWrapper.setChooseKey(value);
        conditionWrapper.setChoosedOperator(conditionWrapper.getOperators().get(operatorIndex));
        // Because && binds tighter than ||, a place condition is refused when no city is shown at
        // all, or when there is neither a placeBean nor a saved entity id. For example, with
        // placeBean null and entity id "12", the save goes ahead as long as a city name is shown.
        if (conditionWrapper.getEntityType() == 3
                && (placeBean == null && TextUtils.isEmpty(conditionWrapper.getEntityId())
                || TextUtils.isEmpty(view.getLocalTextName()))) {
            ToastUtil2.showWarnToast(activity, R.string.ty_smart_scene_nocity);
            return;
        }
        if (conditionWrapper.getChooseKey() == null) {
            ToastUtil2.showToast(activity, R.string.scene_please_choose_condition);
            return;
        }

        ValueRule rule = null;
        if (TextUtils.equals(conditionWrapper.getType(), "value")) {
            // The rule key is the sub id for place conditions and "dp" plus the data point id
            // otherwise, so dpId 5 gives "dp5".
            rule = ValueRule.newInstance(conditionWrapper.getEntityType() == 3
                    ? conditionWrapper.getEntitySubId()
                    : ("dp" + conditionWrapper.getDpId()), conditionWrapper.getOperators().get(operatorIndex), value);
        }
        ConditionExtraInfoBean conditionExtraInfoBean = ConditionUtil.buildExtraInfo(conditionWrapper, valueBean.isPersent(), valueBean.isPersent1(), value, conditionWrapper.getEntitySubId());
        if (TextUtils.equals(conditionWrapper.getEntitySubId(), "windSpeed")) {
            conditionExtraInfoBean.setWindSpeedUnit(valueBean.getUnit());
        }

        String displayText = conditionWrapper.getName() + ":" + ConditionUtil.buildDisplayName(conditionWrapper, valueBean.isPersent(), valueBean.isPersent1(), (valueBean.isCountDown() || valueBean.isCountDown1()));
        if (isTemperatureValue) {
            // Records the unit and scale the schema itself uses, so the saved value can be read
            // again no matter which unit the user sees.
            String newSuffix = TextUtils.equals(conditionWrapper.getValueSceheamData().getUnit(), TempUnitUtil.FAHRENHEIT_UNIT) ? TempUnitUtil.TEMP_UNIT_FAHRENHEIT : TempUnitUtil.TEMP_UNIT_CELSIUS;
            conditionExtraInfoBean.setOriginTempUnit(newSuffix);
            conditionExtraInfoBean.setDpScale(conditionWrapper.getValueSceheamData().getScale());
            displayText = conditionWrapper.getName() + ":";
            String operatorLabel = conditionWrapper.getChoosedOperator();
            if (!TextUtils.isEmpty(operatorLabel)) {
                displayText += CurrentFamilyHolder.getOperatorLabel(operatorLabel);
            }
            // The value text was converted into the user's temperature unit above, and the suffix
            // added here is that same unit.
            displayText += valueText + TempUnitUtil.getTempUnitSuffix();
        }

        // In edit mode the loaded condition is kept and only its expression is rebuilt with "$",
        // plus its place when a new one was picked. Otherwise a fresh device or place condition is
        // created from the rule.
        if (isEdit) {
            if (conditionWrapper.getEntityType() == 3 && placeBean != null) {
                condition.setEntityId(String.valueOf(placeBean.getCityId()));
                condition.setEntityName(placeBean.getCity());
            }
            List<Object> info = ConditionUtil.buildExpr(conditionWrapper, value, "$", conditionWrapper.getEntitySubId());
            condition.setExpr(info);
        } else if (conditionWrapper.getEntityType() == 1) {
            condition = SceneCondition.createDevCondition(TuyaHomeSdk.getDataInstance().getDeviceBean(devId),
                    String.valueOf(conditionWrapper.getDpId()), rule);
        } else if (conditionWrapper.getEntityType() == 3) {
            condition = SceneCondition.createWeatherCondition(placeBean, conditionWrapper.getEntitySubId(), rule);
        }
        condition.setIconUrl(conditionWrapper.getIconUrl());
        condition.setExprDisplay(displayText);
        condition.setExtraInfo(conditionExtraInfoBean);
        // The temp id ties an edited condition to its slot in the scene; sceneId is empty for a
        // scene that has not been saved yet, and that is what the tracking call reports.
        SceneManager.getInstance().addCondition(sceneId, condition, conditionTempId);
        SceneStatTracker.trackSave(-1, TextUtils.isEmpty(sceneId));
        SceneStatTracker.trackConditionDone();
        activity.finish();
    }

    /**
     * Must run before requestCurrentLocation, locateIfPermitted or handleLocationResult, because
     * those use locationPresenter without a null check.
     */
    public final void loadLocation() {
        locationPresenter = new LocationPresenter(activity, mHandler);
        view.showLocationView();
        // With no saved place, the home's coordinates are used; both being 0 is taken as a home
        // with no position, so the user is asked to set one. If the home bean is null, nothing
        // further happens.
        if (TextUtils.isEmpty(conditionWrapper.getEntityId())) {
            HomeBean home = TuyaHomeSdk.newHomeInstance(CurrentFamilyHolder.getHomeId()).getHomeBean();
            if (home != null) {
                double lat = home.getLat();
                double lon = home.getLon();
                if (lat != 0 || lon != 0) {
                    // updateLocation takes longitude first, then latitude, as strings.
                    locationPresenter.updateLocation(lon + "", lat + "");
                } else {
                    view.showGotoSetFamilyPosition();
                }
            }
        } else {
            view.setLocationCityName(conditionWrapper.getEntityName());
        }
    }

    public void openFamilyLocationSetting() {
        Bundle bundle = new Bundle();
        HomeBean home = TuyaHomeSdk.newHomeInstance(CurrentFamilyHolder.getHomeId()).getHomeBean();
        if (home != null) {
            bundle.putString("homeName", home.getName());
        }
        bundle.putLong("homeId", CurrentFamilyHolder.getHomeId());
        bundle.putBoolean("is_family_location", true);
        // Request code 10002 sends the result to onActivityResult, which also writes the picked
        // position back to the home.
        UrlRouter.route(UrlRouter.buildRoute(activity, "family_location_setting", bundle, 10002));
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 40001:
                // In edit mode this delivers the wrapper that initData could not parse directly,
                // so the title, location and value view are set up only now.
                conditionWrapper = (ConditionBeanWrapper) ((Result) msg.obj).getObj();
                if (conditionWrapper != null) {
                    view.setToolBarTitle(conditionWrapper.getName());
                    if (conditionWrapper.getEntityType() == 3) {
                        loadLocation();
                    }
                    showValueView();
                }

                break;
            case 2:
                // Message 2 carries a place bean, which goes through the same path as a place
                // picked from the list.
                applyPlaceBean((com.tuyasmart.stencil.bean.PlaceFacadeBean) ((Result) msg.obj).getObj());
                break;
            case 40002:
                Result result = (Result) msg.obj;
                if (result != null && !TextUtils.isEmpty(result.getError())) {
                    ErrorHandler.showError(activity, result.getErrorCode(), result.getError());
                }
                break;
        }
        // Every message still goes on to the base presenter after it is handled here.
        return super.handleMessage(msg);
    }

    public final void initData() {
        // In edit mode the Intent holds a serialized SceneCondition, and the matching wrapper is
        // loaded asynchronously through the operate model and mHandler. Otherwise it holds the
        // wrapper itself.
        isEdit = activity.getIntent().getBooleanExtra("extra_is_edit", false);
        sceneId = activity.getIntent().getStringExtra("extra_scene_id");
        if (isEdit) {
            operateModel = new OperateListModelImpl(activity, mHandler);
            conditionTempId = activity.getIntent().getIntExtra("extra_condition_temp_id", -1);
            condition = JSON.parseObject(activity.getIntent().getStringExtra("extra_operate_data"), SceneCondition.class);
            // Only entity types 1 and 3 start a load; any other type leaves conditionWrapper null,
            // and showValueView then does nothing.
            if (condition.getEntityType() == 1) {
                devId = activity.getIntent().getStringExtra("devId");
                operateModel.loadDeviceCondition(condition, devId);
            } else if (condition.getEntityType() == 3) {
                operateModel.loadWeatherCondition(condition);
            }

        } else {
            conditionWrapper = JSON.parseObject(activity.getIntent().getStringExtra("extra_operate_data"), ConditionBeanWrapper.class);
            view.setToolBarTitle(conditionWrapper.getName());
            if (conditionWrapper.getEntityType() == 3) {
                loadLocation();
            } else if (conditionWrapper.getEntityType() == 1) {
                devId = conditionWrapper.getEntityId();
            }
            showValueView();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        TuyaSdk.getEventBus().unregister(this);
        // The location presenter exists only if loadLocation ran, which happens for place
        // conditions.
        if (locationPresenter != null) {
            locationPresenter.onDestroy();
        }
    }

    @Override
    public void onEvent(PlaceChooseEventModel event) {
        view.showCurrentLocation();
        applyPlaceBean(event.getPlaceBean());
    }

    public void requestCurrentLocation() {
        LocationRequester.with(activity).requestLocation();
        // Passes the SDK's stored longitude and latitude; the requestLocation call just before it
        // does not change these arguments.
        locationPresenter.updateLocation(TuyaSdk.getLongitude(), TuyaSdk.getLatitude());
    }

    public void openPlaceChooser() {
        Intent intent = new Intent();
        checkLocationPermission();
        // The map chooser (code 10001) is used only when a map API key is in the metadata and the
        // account is foreign; otherwise the city list opens under code 10003, with the saved
        // entity id preselected when a name exists.
        if (!TextUtils.isEmpty(CurrentFamilyHolder.getMetaData("com.google.android.geo.API_KEY", activity)) && TuyaSdk.isForeginAccount()) {
            Bundle bundle = new Bundle();
            UrlRouter.route(UrlRouter.buildRoute(activity, "map_location_setting", bundle, 10001));
        } else {
            intent.setClass(activity, PlaceChooseActivity.class);
            if (!TextUtils.isEmpty(conditionWrapper.getEntityName())) {
                intent.putExtra("intent_select_city_index", conditionWrapper.getEntityId());
            }
            ActivityNavigator.navigateForResult(activity, intent, 10003, 0, false);
        }
    }


    public final void showValueView() {
        if (conditionWrapper == null) {
            return;
        }
        List<String> operators = conditionWrapper.getOperators();
        // The operator picker appears only when there is more than one operator to pick from.
        if (operators != null && operators.size() > 1) {
            view.showOperatorsView(operators, conditionWrapper.getChoosedOperator());
        }
        if (TextUtils.equals(conditionWrapper.getType(), "value")) {
            valueBean = new ShowValueBean();
            valueBean.setUnit(conditionWrapper.getValueSceheamData().getUnit());
            valueBean.setMaxValue(conditionWrapper.getValueSceheamData().getMax());
            valueBean.setMinValue(conditionWrapper.getValueSceheamData().getMin());
            valueBean.setScale(conditionWrapper.getValueSceheamData().getScale());
            valueBean.setStep(conditionWrapper.getValueSceheamData().getStep());
            // The "temp" sub id marks the value as a weather temperature for the view.
            if ((conditionWrapper != null && TextUtils.equals(conditionWrapper.getEntitySubId(), "temp"))) {
                valueBean.setWeather(true);
            }
            // An edited or previously set choice is restored; otherwise the slider starts at the
            // schema minimum.
            if (conditionWrapper.getChooseKey() != null) {
                valueBean.setCurrentValue((Integer) conditionWrapper.getChooseKey());
            } else {
                valueBean.setCurrentValue(conditionWrapper.getValueSceheamData().getMin());
            }
            // Input type and style are read from the device schema only for device conditions.
            // Each chain takes its first matching check, and type and style are set independently
            // of each other.
            if (!TextUtils.isEmpty(devId)) {
                DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
                if (deviceBean != null) {
                    Map<String, SchemaExt> schemaMap = CurrentFamilyHolder.getSchemaMap(deviceBean);
                    if (CurrentFamilyHolder.hasIntegerSchema(schemaMap, String.valueOf(conditionWrapper.getDpId()))) {
                        valueBean.setIntputType(1);
                    } else if (CurrentFamilyHolder.hasStringSchema(schemaMap, String.valueOf(conditionWrapper.getDpId()))) {
                        valueBean.setIntputType(2);
                    } else if (SceneDeviceUtil.isBoolDp(schemaMap, String.valueOf(conditionWrapper.getDpId()))) {
                        valueBean.setIntputType(4);
                    } else if (SceneDeviceUtil.isEnumDp(schemaMap, String.valueOf(conditionWrapper.getDpId()))) {
                        valueBean.setIntputType(8);
                    }
                    if (CurrentFamilyHolder.hasSliderStyle(schemaMap, String.valueOf(conditionWrapper.getDpId()))) {
                        valueBean.setInputStyle(16);
                    } else if (CurrentFamilyHolder.hasEnumStyle(schemaMap, String.valueOf(conditionWrapper.getDpId()))) {
                        valueBean.setInputStyle(32);
                    }
                }

            }
            view.showValueTypeView(valueBean);
            // The extra display view appears only when the value bean asks for it.
            if (valueBean.isShowDisplay()) {
                view.showDisplayDataView();
            }
        }
    }

    public boolean checkLocationPermission() {
        return CheckPermissionUtils.checkSinglePermission(activity, "android.permission.ACCESS_COARSE_LOCATION", 1, activity.getString(R.string.location_permission));
    }

    public final void locateIfPermitted() {
        // Uses an empty rationale and locates only when no city is shown yet, so a place the user
        // already chose is not overwritten.
        if (CheckPermissionUtils.checkSinglePermission(activity, "android.permission.ACCESS_COARSE_LOCATION", 1, "") && TextUtils.isEmpty(view.getLocalTextName())) {
            locationPresenter.updateLocation(TuyaSdk.getLongitude(), TuyaSdk.getLatitude());
        }
    }

    @Override
    public void onEvent(LocationUpdateEventModel event) {
        LocationBean locationBean = event.getLocationBean();
        // Ignored until loadLocation has created the location presenter.
        if (locationBean != null && locationPresenter != null) {
            locationPresenter.updateLocation(String.valueOf(locationBean.getLon()), String.valueOf(locationBean.getLat()));
        }

    }

    /**
     * The argument must be non-null. It is changed in place when a map-chosen name exists, so that
     * name wins over the one the location lookup returns.
     */
    public final void applyPlaceBean(com.tuyasmart.stencil.bean.PlaceFacadeBean placeBean) {
        if (stencilPlaceBean != null && !TextUtils.isEmpty(stencilPlaceBean.getCity())) {
            placeBean.setCity(stencilPlaceBean.getCity());
        }
        conditionWrapper.setEntityId(String.valueOf(placeBean.getCityId()));
        conditionWrapper.setEntityName(placeBean.getCity());
        // A missing extra info is created with the default temperature unit before the city name
        // is stored in it.
        if (conditionWrapper.getExtraInfo() == null) {
            ConditionExtraInfoBean info = new ConditionExtraInfoBean();
            info.setTempUnit(TempUnitUtil.getDefaultTempUnit());
            conditionWrapper.setExtraInfo(info);
        }
        conditionWrapper.getExtraInfo().setCityName(placeBean.getCity());
        view.setLocationCityName(placeBean.getCity());

        // A fresh SDK place bean is built from the chosen city, and saveCondition uses it for
        // place conditions.
        this.placeBean = new PlaceFacadeBean();
        this.placeBean.setCity(placeBean.getCity());
        this.placeBean.setCityId(placeBean.getCityId());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10003:
                if (resultCode == Activity.RESULT_OK) {
                    // A city from the list is taken only if no place is set yet (null, or city id
                    // 0) and no city name is shown.
                    if ((placeBean == null || placeBean.getCityId() == 0) && TextUtils.isEmpty(view.getLocalTextName())) {
                        String city = data.getStringExtra("city");
                        long cityId = data.getLongExtra("cityId", 0);
                        placeBean = new PlaceFacadeBean();
                        placeBean.setCity(city);
                        placeBean.setCityId(cityId);
                        view.setLocationCityName(city);
                    }
                }
                break;
            case 10001:
                // A result code of 0 is Activity.RESULT_CANCELED, so cancelling the map or home
                // setting falls back to locating the device when allowed.
                if (resultCode == 0) {
                    locateIfPermitted();
                } else {
                    handleLocationResult(data, false);
                }
                break;
            case 10002:
                if (resultCode == 0) {
                    locateIfPermitted();
                } else {
                    handleLocationResult(data, true);
                }
                break;
            default:
                break;
        }
    }

    public final void handleLocationResult(Intent data, boolean updateHome) {
        // A null Intent is ignored. Missing coordinates default to 0, and a missing address
        // becomes empty.
        if (data != null) {
            double lat = data.getDoubleExtra("lat", 0);
            double lng = data.getDoubleExtra("lng", 0);
            String country = data.getStringExtra("country");
            String province = data.getStringExtra("province");
            String financeRegion = data.getStringExtra("city");
            String address = data.getStringExtra("address");
            if (TextUtils.isEmpty(address)) {
                address = "";
            }
            if (!TextUtils.isEmpty(CurrentFamilyHolder.getMetaData("com.google.android.geo.API_KEY", activity)) && TuyaSdk.isForeginAccount()) {
                stencilPlaceBean = new com.tuyasmart.stencil.bean.PlaceFacadeBean();
                // The map name falls back from city to province to country; for example, an empty
                // city with a set province stores the province.
                if (!TextUtils.isEmpty(financeRegion)) {
                    stencilPlaceBean.setCity(financeRegion);
                } else if (!TextUtils.isEmpty(province)) {
                    stencilPlaceBean.setCity(province);
                } else if (!TextUtils.isEmpty(country)) {
                    stencilPlaceBean.setCity(country);
                } else {
                    stencilPlaceBean.setCity("");
                }
                stencilPlaceBean.setAddress(address);
                stencilPlaceBean.setProvince(province);
            }
            // Coordinates go in as longitude then latitude; the place this produces then passes
            // through applyPlaceBean.
            locationPresenter.updateLocation(lng + "", lat + "");
            if (updateHome) {
                updateHomeLocation(lng, lat, country, province, financeRegion, address);
            }
        }
    }

    /**
     * Does nothing without a home bean. On success, the dashboard service, if registered, gets the
     * new position, with latitude before longitude there, unlike updateHome.
     */
    public final void updateHomeLocation(final double lng, final double lat, final String country, final String province, final String city, final String address) {
        HomeBean home = TuyaHomeSdk.newHomeInstance(CurrentFamilyHolder.getHomeId()).getHomeBean();
        if (home != null) {
            TuyaHomeSdk.newHomeInstance(CurrentFamilyHolder.getHomeId()).updateHome(home.getName(), lng, lat, address, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    String errorInfo = "set family position error:" + error;
                }

                @Override
                public void onSuccess() {
                    AbsDashboardService service = (AbsDashboardService) ServiceLocator.getService(AbsDashboardService.class.getName());
                    if (service != null) {
                        service.updateLocation(lat, lng, country, province, city, address);
                    }
                }
            });
        }
    }
}
