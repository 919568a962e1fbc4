/*
 * Sets up the process on start. It records the launch time, hands the Application to the service
 * locator, starts Fresco, and registers the service implementations under their API class names.
 * It then maps route names to activities and finally starts the start-time handlers.
 * registerHandlers runs last, after the registry and the routes are filled, so anything it starts
 * finds them already in place.
 */
package com.tuya.smart;

import com.tuya.smart.activator.core.api.TyDeviceActiveService;
import com.tuya.smart.activator.core.impl.TyDeviceActiveServiceImpl;
import com.tuya.smart.activator.relation.api.TyActivatorRelationService;
import com.tuya.smart.activator.relation.impl.TyActivatorRelationServiceImpl;
import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tuya.app.Dead;
import com.tuya.app.ExitLifecycleCallbacks;
import com.tuya.smart.android.base.event.NetWorkStatusMonitor;
import com.tuya.smart.api.loginapi.LoginUserService;
import com.tuya.smart.api.start.LauncherApplicationAgent;
import com.tuya.smart.apm.sdk.lifecycle.StatActivityLifecycleCallbacks;
import com.tuya.smart.common.light.AppLaunchInfo;
import com.tuya.smart.common.light.BackgroundToastNotifier;
import com.tuya.smart.common.light.DeviceAlarmMonitor;
import com.tuya.smart.common.light.FamilyChangeManager;
import com.tuya.smart.bledisconnection.bledisconnect.BLEDisConServiceExecutor;
import com.tuya.smart.singleble.gw.impl.GatewayServiceExecutor;
import com.tuya.smart.common.light.ServiceLocator;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.common.light.UrlRouter;
import com.tuya.smart.personal.weiget.popupwindow.PersonalPopupActivity;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.panelcaller.impl.PanelCallerServiceImpl;
import com.tuya.smart.scene.api.FunctionManagerService;
import com.tuya.smart.scene.impl.FunctionManagerServiceImpl;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.family.FamilyServiceImpl;
import com.tuya.smart.family.area.FamilyAreaBusinessServiceImpl;
import com.tuya.smart.family.area.api.AbsFamilyAreaBusinessService;
import com.tuya.smart.familylist.FamilyListServiceImpl;
import com.tuya.smart.familylist.api.AbsFamilyListService;
import com.tuya.smart.homepage.exposure.ItemViewReporterServiceImpl;
import com.tuya.smart.homepage.exposure.api.AbsItemViewReporterService;
import com.tuya.smart.homepage.trigger.HomepageTriggerServiceImpl;
import com.tuya.smart.homepage.trigger.api.AbsHomepageTriggerService;
import com.tuya.smart.homepage.api.AbsHomepageService;
import com.tuya.smart.homepage.service.HomepageServiceImpl;
import com.tuya.smart.homepage.view.api.AbsLightHomePageViewService;
import com.tuya.smart.homepage.view.light.LightHomepageViewServiceImpl;
import com.tuya.smart.jsbridge.WebPageActivity;
import com.tuya.smart.group.activity.bluemesh.BeaconParentActivity;
import com.tuya.smart.sharedevice.ui.GroupShareEditActivity;
import com.tuya.smart.light.manage.ManageServiceImpl;
import com.tuya.smart.light.manage.mvp.FamilySettingActivity;
import com.tuya.smart.light.manage_api.AbsManageService;
import com.tuya.smart.login.sdk.impl.LoginUserServiceImpl;
import com.tuya.smart.cmccsso.api.AbsCmccSsoService;
import com.tuya.smart.cmccsso.CmccSsoServiceImpl;
import com.tuya.smart.login.sdk.api.IBizManager;
import com.tuya.smart.login.sdk.impl.BizManagerImpl;
import com.tuya.smart.theme.TyThemeInitializer;
import com.tuya.smart.activator.activation.ui.activity.ActivatorActivity;

/**
 * The app's Application: hands itself to the service registry, registers the service
 * implementations the app holds, the screens of the routes and the start-time handlers.
 */
public class SmartApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Taken before any other setup step, so the stored time does not include their cost.
        AppLaunchInfo.launchTime = System.currentTimeMillis();
        // The locator gets the Application before any service is registered or looked up.
        ServiceLocator.init(this);
        // Fresco must be initialized before any of its image views is inflated, and every activity
        // is created after this method.
        Fresco.initialize(this);
        // Filled before the routes and handlers, so no later step can ask for a service that is
        // not registered yet.
        registerServices(ServiceManager.getInstance());
        // Each route name maps to the activity it opens. For example, "device_add" opens
        // ActivatorActivity, which reads the long extra "homeId" from the intent and falls back to
        // 0.
        UrlRouter.addRoute("home", HomeActivity.class);
        UrlRouter.addRoute("family_setting", FamilySettingActivity.class);
        UrlRouter.addRoute("device_add", ActivatorActivity.class);
        UrlRouter.addRoute("show_popup_window", PersonalPopupActivity.class);
        UrlRouter.addRoute("tuyaweb", WebPageActivity.class);
        UrlRouter.addRoute("edit_sigmesh_standard", BeaconParentActivity.class);
        UrlRouter.addRoute("group_share_edit", GroupShareEditActivity.class);
        registerHandlers();
    }

    /**
     * Each implementation under the name of the abstract service class it extends.
     */
    private void registerServices(ServiceManager services) {
        // The key is the fully qualified class name string, for example
        // "com.tuya.smart.activator.core.api.TyDeviceActiveService", so a lookup must use the same
        // class's getName().
        services.registerService(TyDeviceActiveService.class.getName(), new TyDeviceActiveServiceImpl());
        services.registerService(TyActivatorRelationService.class.getName(), new TyActivatorRelationServiceImpl());
        services.registerService(LoginUserService.class.getName(), new LoginUserServiceImpl());
        services.registerService(AbsLightHomePageViewService.class.getName(), new LightHomepageViewServiceImpl());
        services.registerService(AbsFamilyService.class.getName(), new FamilyServiceImpl());
        services.registerService(AbsManageService.class.getName(), new ManageServiceImpl());
        services.registerService(AbsFamilyAreaBusinessService.class.getName(), new FamilyAreaBusinessServiceImpl());
        services.registerService(AbsHomepageService.class.getName(), new HomepageServiceImpl());
        services.registerService(AbsHomepageTriggerService.class.getName(), new HomepageTriggerServiceImpl());
        services.registerService(AbsItemViewReporterService.class.getName(), new ItemViewReporterServiceImpl());
        services.registerService(AbsFamilyListService.class.getName(), new FamilyListServiceImpl());
        // The only implementation here built with the Application as its argument.
        services.registerService(IBizManager.class.getName(), new BizManagerImpl(this));
        services.registerService(AbsCmccSsoService.class.getName(), new CmccSsoServiceImpl());
        services.registerService(AbsPanelCallerService.class.getName(), new PanelCallerServiceImpl());
        services.registerService(FunctionManagerService.class.getName(), new FunctionManagerServiceImpl());
    }

    private void registerHandlers() {
        // Started first among the handlers, before the theme and the activity callbacks.
        NetWorkStatusMonitor.start(this);
        TyThemeInitializer.INSTANCE.initTheme(this);
        // Application.onCreate runs before any activity is created, so callbacks registered here
        // see every activity of the process.
        registerActivityLifecycleCallbacks(new StatActivityLifecycleCallbacks());
        registerActivityLifecycleCallbacks(new ExitLifecycleCallbacks(new Dead()));
        LauncherApplicationAgent.init(this);
        BackgroundToastNotifier.getInstance().registerIfToastEnabled(this);
        // The executors live as long as the process; a new start (the tests' host) takes them over.
        BLEDisConServiceExecutor.INSTANCE.destroyExecutor();
        BLEDisConServiceExecutor.INSTANCE.initExecutor();
        // Called on every start, whether or not a user is logged in.
        GatewayServiceExecutor.INSTANCE.onUserLogin();
        DeviceAlarmMonitor.getInstance().startListening();
        // The family change handler keeps the family service of the start that made it; a new start
        // (the tests' host) makes its own.
        FamilyChangeManager.SingletonHolder.INSTANCE = new FamilyChangeManager();
        // Both registrations go to the instance set just above; done before the replacement, they
        // would attach to the old handler.
        FamilyChangeManager.getInstance().registerObservers();
        FamilyChangeManager.getInstance().registerLifecycle();
    }
}
