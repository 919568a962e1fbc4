/*
 * Creates the lighting homepage fragment and connects it to the homepage trigger service when one
 * is registered. getHomepageFragment stores a new fragment, registers it as a tab-change listener,
 * and attaches one shared lifecycle observer that forwards the six standard lifecycle events.
 * onTabEnter and onTabLeave dispatch ENTER and LEAVE, and onDestroy detaches the stored fragment
 * and clears both fields. Until getHomepageFragment runs, and again after onDestroy,
 * getFamilyHomeListFragmentView returns null and onPageSwitch does nothing. Sort listeners are
 * kept without duplicates and notified in registration order.
 */
package com.tuya.smart.homepage.view.light;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tuya.smart.api.tab.bar.ITabItemUi;
import com.tuya.smart.common.light.DrawableSelectorUtil;
import com.tuya.smart.common.light.ServiceLocator;
import com.tuya.smart.common.light.TabItemUiFactory;
import com.tuya.smart.homepage.trigger.api.AbsHomepageTriggerService;
import com.tuya.smart.homepage.trigger.api.enums.FragmentLifecycleEnum;
import com.tuya.smart.homepage.trigger.api.enums.TabChangedEnum;
import com.tuya.smart.homepage.trigger.api.listener.ITabChangedListener;
import com.tuya.smart.homepage.view.api.AbsLightHomePageViewService;
import com.tuya.smart.homepage.view.api.IHomeListView;
import com.tuya.smart.homepage.view.base.view.NormalHomepageFragment;
import com.tuya.smart.homepage.view.bean.DeviceMoveSortListener;
import com.tuya.smart.homepage.view.light.fragment.FamilyLightDeviceListFragment;

import java.util.ArrayList;
import java.util.List;

public class LightHomepageViewServiceImpl extends AbsLightHomePageViewService {
    /**
     * Set by each getHomepageFragment call, which replaces the earlier reference; onDestroy
     * detaches only the fragment held at that time.
     */
    public FamilyLightDeviceListFragment familyListFragment;
    public List<DeviceMoveSortListener> sortListeners = new ArrayList<>();

    /**
     * Created once and reused; the anonymous observer captures the service and fragment passed on
     * the first bindFragmentLifecycle call, and later calls reuse those captured values.
     */
    public LifecycleEventObserver lifecycleObserver;

    /**
     * Intentionally empty: the passed fragment is ignored and familyListFragment is not changed.
     */
    @Override
    public void updateFragment(Fragment fragment) {

    }

    @Override
    public IHomeListView getFamilyHomeListFragmentView() {
        return familyListFragment;
    }

    @Override
    public Fragment getHomepageFragment() {
        familyListFragment = FamilyLightDeviceListFragment.newInstance();
        final AbsHomepageTriggerService homepageTriggerService =
                (AbsHomepageTriggerService) ServiceLocator.getService(AbsHomepageTriggerService.class.getName());
        // Without a trigger service the fragment is returned with no tab listener and no observer,
        // and lifecycleObserver stays null.
        if (null != homepageTriggerService) {
            bindTabListener(homepageTriggerService, familyListFragment);
            bindFragmentLifecycle(homepageTriggerService, familyListFragment);
        }
        return familyListFragment;
    }

    public final void bindTabListener(AbsHomepageTriggerService service, ITabChangedListener listener) {
        service.registerTabChangedListener(listener);
    }

    public final void bindFragmentLifecycle(AbsHomepageTriggerService homepageTriggerService, NormalHomepageFragment frag) {
        if (null == lifecycleObserver) {
            lifecycleObserver = new LifecycleEventObserver() {
                public static final String TAG = "ClassicHomeFragmentLifecycleEventObserver";

                @Override
                public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
                    String message = "onStateChanged, event: " + event;
                    Fragment fragment;
                    FragmentActivity activity;
                    // The owner is normally the observed fragment itself; the captured fragment is
                    // used only when some other LifecycleOwner reports.
                    if (lifecycleOwner instanceof Fragment) {
                        fragment = (Fragment) lifecycleOwner;
                        activity = ((Fragment) lifecycleOwner).getActivity();
                    } else {
                        fragment = frag;
                        activity = frag.getActivity();
                    }
                    if (null != homepageTriggerService) {
                        // Maps each lifecycle event one to one onto FragmentLifecycleEnum; ON_ANY
                        // matches no branch and is not dispatched.
                        if (Lifecycle.Event.ON_CREATE == event) {
                            homepageTriggerService.dispatchFragmentLifecycle(activity, fragment, FragmentLifecycleEnum.ON_CREATE);
                        } else if (Lifecycle.Event.ON_START == event) {
                            homepageTriggerService.dispatchFragmentLifecycle(activity, fragment, FragmentLifecycleEnum.ON_START);
                        } else if (Lifecycle.Event.ON_RESUME == event) {
                            homepageTriggerService.dispatchFragmentLifecycle(activity, fragment, FragmentLifecycleEnum.ON_RESUME);
                        } else if (Lifecycle.Event.ON_PAUSE == event) {
                            homepageTriggerService.dispatchFragmentLifecycle(activity, fragment, FragmentLifecycleEnum.ON_PAUSE);
                        } else if (Lifecycle.Event.ON_STOP == event) {
                            homepageTriggerService.dispatchFragmentLifecycle(activity, fragment, FragmentLifecycleEnum.ON_STOP);
                        } else if (Lifecycle.Event.ON_DESTROY == event) {
                            homepageTriggerService.dispatchFragmentLifecycle(activity, fragment, FragmentLifecycleEnum.ON_DESTROY);
                        }
                    }
                }
            };
        }
        // Lifecycle replays missed events on addObserver, so for a fragment already started,
        // ON_CREATE and then ON_START are dispatched immediately.
        frag.getLifecycle().addObserver(lifecycleObserver);
    }

    @Override
    public View getIndicatorView(Context context) {
        ITabItemUi iTabItemUi = TabItemUiFactory.getInstance().createTabItemUi(context);
        iTabItemUi.setTitle(R.string.ty_light_lamp);
        // The first color is the unselected tab color and the second is the main lighting color
        // used for the selected state.
        iTabItemUi.setTitleColor(context.getResources().getColor(R.color.uispecs_lighting_tab_unselected_color),
                context.getResources().getColor(R.color.uispecs_lighting_main_color));
        Drawable drawable = TabItemUiFactory.getInstance().getTabIconDrawable(context, "lamp");
        // A factory-supplied "lamp" icon is used as is; only the local fallback selector gets the
        // same color pair as a color filter.
        if (drawable != null) {
            iTabItemUi.setIconDrawable(drawable);
        } else {
            iTabItemUi.setIconDrawable(DrawableSelectorUtil.createSelector(context, R.drawable.homepage_tab_home_unchoose,
                    R.drawable.homepage_tab_home_choose));
            iTabItemUi.setIconColorFilter(context.getResources().getColor(R.color.uispecs_lighting_tab_unselected_color),
                    context.getResources().getColor(R.color.uispecs_lighting_main_color));
        }
        return iTabItemUi.getContentView();

    }

    @Override
    public void onPageSwitch(int index) {
        // Calls before the fragment exists or after onDestroy are dropped.
        if (familyListFragment != null) {
            familyListFragment.onPageSwitch(index);
        }
    }

    @Override
    public void onTabEnter(Fragment frag) {
        super.onTabEnter(frag);
        final AbsHomepageTriggerService homepageTriggerService =
                (AbsHomepageTriggerService) ServiceLocator.getService(AbsHomepageTriggerService.class.getName());
        if (null != homepageTriggerService) {
            // Passes whatever getActivity returns, which is null for a fragment that is not
            // attached.
            homepageTriggerService.dispatchTabChanged(frag.getActivity(), TabChangedEnum.ENTER);
        }
    }

    @Override
    public void onTabLeave(Fragment frag) {
        super.onTabLeave(frag);
        final AbsHomepageTriggerService homepageTriggerService =
                (AbsHomepageTriggerService) ServiceLocator.getService(AbsHomepageTriggerService.class.getName());
        if (null != homepageTriggerService) {
            homepageTriggerService.dispatchTabChanged(frag.getActivity(), TabChangedEnum.LEAVE);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters and removes the observer while the fragment reference is still held, because
        // both calls need it.
        if (null != familyListFragment) {
            final AbsHomepageTriggerService homepageTriggerService =
                    (AbsHomepageTriggerService) ServiceLocator.getService(AbsHomepageTriggerService.class.getName());
            if (null != homepageTriggerService) {
                homepageTriggerService.unregisterTabChangedListener(familyListFragment);
            }
            if (null != lifecycleObserver) {
                familyListFragment.getLifecycle().removeObserver(lifecycleObserver);
            }
        }
        // Cleared even when no fragment existed, so the next getHomepageFragment builds a fresh
        // observer.
        familyListFragment = null;
        lifecycleObserver = null;
    }

    @Override
    public void onMoveSortDevice() {
        // Notifies in registration order, once per registered listener.
        for (DeviceMoveSortListener sortListener : sortListeners) {
            sortListener.onMoveSortListener();
        }
    }

    @Override
    public void registerOnSortListener(DeviceMoveSortListener listener) {
        // contains uses equals, so registering the same listener twice stores it once, and a
        // single unRegisterOnSortListener removes it.
        if (!sortListeners.contains(listener)) {
            sortListeners.add(listener);
        }
    }

    @Override
    public void unRegisterOnSortListener(DeviceMoveSortListener listener) {
        sortListeners.remove(listener);
    }

}
