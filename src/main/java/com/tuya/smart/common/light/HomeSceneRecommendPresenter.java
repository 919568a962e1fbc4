/*
 * Shows a horizontal, snapping strip of scene recommendation cards on the home screen and handles
 * the two adapter click callbacks on them. One shared instance holds a weak reference to the
 * current activity; createView inflates the layout, wires the RecyclerView and adapter, creates a
 * SceneListPresenter2 and asks it to load scenes for the current family. Loaded data comes back
 * through updateRecommendData for the featured smart scenes and through the observer callback
 * bdpdqbp for recommended scenes. Both rebuild the card list, push it to the adapter and show or
 * hide the root view. release unregisters the observer, destroys the scene presenter and clears
 * the static state.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.domain.api.AbsSceneDomainService;
import com.tuya.smart.domain.api.callback.ITuyaSceneListDataCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.list.ui.api.AbsSceneListUiService;
import com.tuya.smart.list.ui.listener.OnSceneDataLoadedObserver;
import com.tuya.smart.scene.base.bean.BannerLeadBean;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.utils.ExposeUtil;
import com.tuya.smart.scene.base.utils.OnItemExposeListener;
import com.tuya.smart.scene.biz.ui.R$id;
import com.tuya.smart.scene.biz.ui.R$layout;
import com.tuya.smart.scene.biz.ui.R$string;
import com.tuya.smart.scene.main.view.ISceneListView;
import com.tuya.smart.scene.ui.widget.GravitySnapHelper;
import com.tuya.smart.scene.ui.widget.adapter.SceneHomeRecommendAdapter;
import com.tuya.smart.statapi.StatService;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeSceneRecommendPresenter implements ISceneListView, OnSceneDataLoadedObserver {

    /**
     * Static weak reference, so the shared instance doesn't keep the activity from being
     * collected; replaced on each getInstance call and cleared by release.
     */
    public static WeakReference<Activity> activityRef;

    /**
     * Created lazily by getInstance and reset to null by release.
     */
    public static HomeSceneRecommendPresenter instance;

    public SceneListPresenter2 scenePresenter;

    /**
     * Source of the featured card; only its first scene is shown, and removeRecommendById deletes
     * from it.
     */
    public List<SmartSceneBean> smartScenes = new ArrayList<SmartSceneBean>();

    /**
     * Source of the normal cards, filled from SceneManager in the observer callback.
     */
    public List<SmartSceneBean> recommendScenes = new ArrayList<SmartSceneBean>();

    /**
     * Cards currently handed to the adapter; positions reported by the adapter and the exposure
     * listener index into it. Null until rebuildRecommendList first runs.
     */
    public List<RecommendCard> recommendItems;

    public RecyclerView recyclerView;

    public SceneHomeRecommendAdapter recommendAdapter;

    public View rootView;

    public StatService statService;

    public AbsSceneListUiService listUiService;

    public RelativeLayout sceneLayout;

    /**
     * Looks up services by class name and registers this instance with the list UI service;
     * release calls pdqppqb with the same instance.
     */
    public HomeSceneRecommendPresenter() {
        statService = (StatService) ServiceLocator.getServiceManager().getService(StatService.class.getName());
        listUiService = (AbsSceneListUiService) ServiceLocator.getServiceManager().getService(AbsSceneListUiService.class.getName());
        if (null != listUiService) {
            listUiService.bdpdqbp(this);
        }
    }

    /**
     * Stores the given activity on every call, even when the instance already exists, so the
     * latest caller's activity is the one used afterwards.
     */
    public static HomeSceneRecommendPresenter getInstance(Activity activityParam) {
        activityRef = new WeakReference<>(activityParam);
        if (null == instance) {
            instance = new HomeSceneRecommendPresenter();
        }
        return instance;
    }

    /**
     * Order matters: initViews needs rootView, initPresenter needs a live activity, and
     * refreshHomeData does nothing until initPresenter has created scenePresenter.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        rootView = inflater.inflate(R$layout.scene_house_home_view, container, attachToRoot);
        initViews();
        initPresenter();
        refreshHomeData();
        return rootView;
    }

    /**
     * Asks the domain service to fetch scenes for the current family with no callback, then
     * reloads through the scene presenter.
     */
    public void loadScenes() {
        ((AbsSceneDomainService) ServiceManager.getInstance().getService(AbsSceneDomainService.class.getName())).bpqqdpq()
                .bdpdqbp(CurrentFamilyHolder.getCurrentFamilyId(), (ITuyaSceneListDataCallback) null);
        refreshHomeData();
    }

    public final void initViews() {
        sceneLayout = rootView.findViewById(R$id.home_scene_lay);
        recyclerView = rootView.findViewById(R$id.rv_home_recommend);
        // With a finished or missing activity no layout manager or adapter is set,
        // recommendAdapter stays null and rebuildRecommendList then skips updating the view.
        if (isActivityAlive()) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activityRef.get());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.START);
            gravitySnapHelper.setSnapToPadding(true);
            gravitySnapHelper.attachToRecyclerView(recyclerView);
            initAdapter();
            ExposeUtil exposeUtil = new ExposeUtil();
            // Exposure events are logged only for the featured card: one log call per scene it
            // holds, and only when statService was found.
            exposeUtil.bdpdqbp(recyclerView, new OnItemExposeListener() {
                @Override
                public void bdpdqbp(boolean isExpose, int position) {
                    if (!isExpose || null == recommendItems || recommendItems.isEmpty()) {
                        return;
                    }
                    RecommendCard card = recommendItems.get(position);
                    if (card.getType() == RecommendCard.TYPE_FEATURED) {
                        for (SmartSceneBean item : card.getItems()) {
                            if (null != statService) {
                                statService.logEvent("ty_v3SUt2AkR0ovuEVAfTiJhmSfb4e9XPoM", ExposeUtil.buildExposeParams("home", "1", item));
                            }
                        }
                    }
                }
            });
        }
    }

    public final void updateVisibility() {
        // Expects rebuildRecommendList to have built recommendItems; an empty list hides the whole
        // root view.
        if (recommendItems.size() > 0) {
            rootView.setVisibility(View.VISIBLE);
            updateLayoutHeight();
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    public final void updateLayoutHeight() {
        if (null != sceneLayout) {
            ViewGroup.LayoutParams lp = sceneLayout.getLayoutParams();
            if (isActivityAlive()) {
                // Fixes the scene layout at 98 dp, converted to pixels for the activity's display
                // density.
                lp.height = DisplayUtils.dp2px(activityRef.get(), 98f);
                sceneLayout.setLayoutParams(lp);
            }
        }
    }

    public final void initAdapter() {
        recommendAdapter = new SceneHomeRecommendAdapter(activityRef.get());
        recyclerView.setAdapter(recommendAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recommendAdapter.setListener(new SceneHomeRecommendAdapter.HomeRecommendClickListener() {

            @Override
            public void bdpdqbp(SmartSceneBean sceneBean, int position) {
                // Non-smart scenes are routed with the adapter position; smart scenes go through
                // openSmartScene, which passes different arguments and no position.
                if (!sceneBean.isSmartScene()) {
                    SceneOperator.getInstance().onSceneClickRouted((Context) HomeSceneRecommendPresenter.getActivityRef().get(), sceneBean, 1, true, position, "home");
                } else {
                    openSmartScene(sceneBean);
                }
            }

            @Override
            public void pdqppqb(SmartSceneBean sceneBean, int position) {
                Context context = (Context) HomeSceneRecommendPresenter.getActivityRef().get();
                HomeBean home = TuyaHomeSdk.newHomeInstance(CurrentFamilyHolder.getCurrentFamilyId()).getHomeBean();
                // When the home is known and the user isn't an admin, only the don't-show-again
                // option is offered; admins and unknown homes also get the not-interested option.
                // The array length decides the mapping in showChooseDialog.
                String[] choose = null != home && !home.isAdmin() ? new String[]{context.getString(R$string.ty_home_dont_show_again)}
                        : new String[]{
                        context.getString(R$string.scene_un_interest),
                        context.getString(R$string.ty_home_dont_show_again)
                };
                showChooseDialog(choose, sceneBean.getId());
            }
        });
    }

    public final boolean isActivityAlive() {
        return null != activityRef && null != activityRef.get() && !activityRef.get().isFinishing();
    }

    @Override
    public void showNewSceneMask() {
    }

    @Override
    public void isShowFaimlyTitle(boolean isShow) {
    }

    @Override
    public void updateIcon() {
    }

    @Override
    public void updateFamilyName(String name) {
        refreshHomeData();
    }

    @Override
    public void updateRecommend(String sceneId) {
        if (isActivityAlive()) {
            removeRecommendById(sceneId);
        }
    }

    @Override
    public void showGuideBannerLayer(List<BannerLeadBean> beanList) {
    }

    @Override
    public void updateRecommendData(List<SmartSceneBean> smartSceneList) {
        this.smartScenes = smartSceneList;
        rebuildRecommendList();
    }

    public final void rebuildRecommendList() {
        // Starts from a new list each time, so the featured card, when present, sits at index 0
        // ahead of the normal cards.
        recommendItems = new ArrayList<>();
        if (null != smartScenes && smartScenes.size() > 0) {
            RecommendCard smartCard = new RecommendCard();
            List<SmartSceneBean> items = new ArrayList<SmartSceneBean>();
            items.add(smartScenes.get(0));
            smartCard.setItems(items);
            smartCard.setType(RecommendCard.TYPE_FEATURED);
            recommendItems.add(smartCard);
        }
        if (null != recommendScenes && recommendScenes.size() > 0) {
            List<SmartSceneBean> items = new ArrayList<SmartSceneBean>();
            for (SmartSceneBean s : recommendScenes) {
                // Keeps only scenes marked top and stops adding after 120, so at most 60 normal
                // cards result.
                if (s.isTop() && items.size() < 120) items.add(s);
            }
            recommendItems.addAll(buildRecommendCards(items));
        }
        // Without an adapter the list is built but not shown, and visibility stays as it was.
        if (null != recommendAdapter) {
            recommendAdapter.resetRecommendData(recommendItems);
            updateVisibility();
        }
    }

    /**
     * Groups the scenes into cards of two; an odd last scene gets a card of its own.
     */
    public final List<RecommendCard> buildRecommendCards(List<SmartSceneBean> items) {
        List<RecommendCard> results = new ArrayList<>();
        // Builds size/2 full cards first: five scenes give cards for indices 0-1 and 2-3, and the
        // remainder check below adds index 4 alone.
        for (int i = 0; i < items.size() / 2; i++) {
            RecommendCard card = new RecommendCard();
            List<SmartSceneBean> sublist = new ArrayList<SmartSceneBean>();
            for (int j = 0; j < 2; j++) {
                sublist.add(items.get(i * 2 + j));
            }
            card.setItems(sublist);
            card.setType(RecommendCard.TYPE_NORMAL);
            results.add(card);
        }
        if (items.size() % 2 > 0) {
            RecommendCard card = new RecommendCard();
            List<SmartSceneBean> sublist = new ArrayList<SmartSceneBean>();
            sublist.add(items.get(items.size() - 1));
            card.setItems(sublist);
            card.setType(RecommendCard.TYPE_NORMAL);
            results.add(card);
        }
        return results;
    }

    @Override
    public void switchTabByPos(int pos, boolean isInsideClick) {
        // Only a click from inside the tab scrolls the strip back to its first card.
        if (isInsideClick) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void showNoPermissionDialog() {
        if (isActivityAlive()) {
            FamilyDialogUtils.showConfirmDialog(
                    activityRef.get(),
                    activityRef.get().getString(R$string.ty_member_not_operate),
                    activityRef.get().getString(R$string.ty_contact_manager),
                    activityRef.get().getString(R$string.got_it),
                    null);
        }
    }

    public final void initPresenter() {
        // Created once; later calls keep the existing presenter.
        if (null == scenePresenter && isActivityAlive()) {
            scenePresenter = new SceneListPresenter2(activityRef.get(), this);
        }
    }

    /**
     * refresh home data
     */
    public final void refreshHomeData() {
        if (null != scenePresenter) {
            scenePresenter.loadSceneList(CurrentFamilyHolder.getCurrentFamilyId());
        }
    }

    public final void openSmartScene(SmartSceneBean sceneBean) {
        if (isActivityAlive()) {
            SceneOperator.getInstance().onSceneClickRouted(activityRef.get(), sceneBean, 17, sceneBean.isManual(), -1, "home");
        }
    }

    public final void showChooseDialog(String[] choose, final String sceneId) {
        if (isActivityAlive()) {
            FamilyDialogUtils.showSingleChooseDialog((Context) activityRef.get(), choose, new FamilyDialogUtils.SingleChooseListener() {
                @Override
                public void onChoose(int which) {
                    // Length 2 means the two-option menu: option 0 dislikes, option 1 hides for
                    // good. With the single-option menu any choice hides for good.
                    if (choose.length == 2) {
                        if (which == 0) {
                            dislikeScene(sceneId);
                        } else if (which == 1) {
                            neverShowAgain(sceneId);
                        }
                    } else {
                        neverShowAgain(sceneId);
                    }
                }

                @Override
                public void onCancelClick() {

                }
            });
        }

    }

    public final void dislikeScene(String sceneId) {
        // Delegates to the scene presenter; the local card list isn't changed here.
        if (null != scenePresenter) {
            scenePresenter.removeRecommend(sceneId);
        }
    }

    public final void neverShowAgain(String sceneId) {
        // Unlike dislikeScene, this drops the scene from the local cards at once instead of going
        // through the scene presenter.
        PreferencesUtil.set("scene_never_show", false);
        removeRecommendById(sceneId);
    }

    /**
     * Removes the matching scene together with the first card; an empty or unknown id only refreshes visibility.
     */
    public final void removeRecommendById(String sceneId) {
        if (!TextUtils.isEmpty(sceneId) && null != smartScenes && smartScenes.size() > 0) {
            SmartSceneBean found = null;
            for (SmartSceneBean s : smartScenes) {
                // Stops at the first scene whose id matches the non-empty sceneId.
                if (s.getId().equals(sceneId)) {
                    found = s;
                    break;
                }
            }
            if (null != found) {
                smartScenes.remove(found);
                // Index 0 is the featured card, which rebuildRecommendList built from the first
                // smart scene; the adapter is told about that one removal so it can animate it.
                recommendItems.remove(0);
                recommendAdapter.setRecommendData(recommendItems);
                recommendAdapter.notifyItemRemoved(0);
            }
        }
        // Runs even when nothing matched, so an emptied list hides the view.
        updateVisibility();
    }

    @Override
    public void bdpdqbp() {
        recommendScenes = SceneManager.getInstance().getRecommendScenes();
        rebuildRecommendList();
    }

    public static WeakReference getActivityRef() {
        return activityRef;
    }

    /**
     * Undoes the constructor registration and clears the static fields, so the next getInstance
     * call builds a new instance with a fresh activity reference.
     */
    public void release() {
        if (null != listUiService) {
            listUiService.pdqppqb(this);
        }
        if (null != scenePresenter) {
            scenePresenter.onDestroy();
            scenePresenter = null;
        }
        if (null != activityRef) {
            activityRef.clear();
            activityRef = null;
        }
        instance = null;
    }

    /**
     * Static accessors that read fields or call members of a given instance, for code that only
     * holds the instance.
     */
    public static StatService getStatService(HomeSceneRecommendPresenter homeSceneRecommendPresenter) {
        return homeSceneRecommendPresenter.statService;
    }

    public static List getRecommendItems(HomeSceneRecommendPresenter homeSceneRecommendPresenter) {
        return homeSceneRecommendPresenter.recommendItems;
    }

    public static void callOpenSmartScene(HomeSceneRecommendPresenter homeSceneRecommendPresenter, SmartSceneBean sceneBean) {
        homeSceneRecommendPresenter.openSmartScene(sceneBean);
    }

    public static void callNeverShowAgain(HomeSceneRecommendPresenter homeSceneRecommendPresenter, String sceneId) {
        homeSceneRecommendPresenter.neverShowAgain(sceneId);
    }

    public static void callShowChooseDialog(HomeSceneRecommendPresenter homeSceneRecommendPresenter, String[] choose, String sceneId) {
        homeSceneRecommendPresenter.showChooseDialog(choose, sceneId);
    }

    public static void callDislikeScene(HomeSceneRecommendPresenter homeSceneRecommendPresenter, String sceneId) {
        homeSceneRecommendPresenter.dislikeScene(sceneId);
    }

}
