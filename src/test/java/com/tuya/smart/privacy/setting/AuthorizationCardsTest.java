/*
 * Covers the privacy choice screens. The first test checks AuthorizationPickerAdapter's cards and
 * how the marketing-push card depends on data authorization. The second has
 * PrivacyAdvancedPresenter send the choices to a CloudStandIn, keep them as preferences and open
 * the home. The third checks a SwitchPanelUIDelegate row. The list tests lay out a RecyclerView by
 * hand and lay it out again after each tap, so the rows looked up next show the updated states.
 */
package com.tuya.smart.privacy.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.tuya.smart.HomeActivity;
import com.tuya.smart.R;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.user.bean.User;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.tuya.smart.common.light.PrivacyAdvancedPresenter;
import com.tuya.smart.common.light.SwitchListItemBean;
import com.tuya.smart.common.light.SwitchPanelItemBean;
import com.tuya.smart.privacy.setting.widget.list.SwitchPanelUIDelegate;
import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.stubs.CloudStandIn;
import com.tuya.smart.privacy.setting.adapter.AuthorizationPickerAdapter;
import com.tuya.smart.privacy.setting.bean.AuthChoiceBean;
import com.tuya.smart.privacy.setting.bean.AuthState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthorizationCardsTest {

  private static AuthChoiceBean choice(String type, AuthState state) {
    // Uses the type as the title as well, which is enough to tell the cards apart.
    AuthChoiceBean bean = new AuthChoiceBean();
    bean.setType(type);
    bean.setAuthTitle(type);
    bean.setAuthState(state);
    return bean;
  }

  private static void click(RecyclerView list, int position) {
    // Clicks the card at the given position, then measures, lays out and idles the main looper so
    // the new states are bound before the next lookup.
    list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.auth_item_card).performClick();
    list.measure(0, 0);
    list.layout(0, 0, 480, 1600);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void marketingPushWaitsForDataAuthorization() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    AuthorizationPickerAdapter adapter = new AuthorizationPickerAdapter(activity);
    List<AuthState> reported = new ArrayList<>();
    adapter.setOnSelectionChangedListener(new AuthorizationPickerAdapter.OnAuthorizationCardChangedListener() {
      @Override
      public void onAuthStateChanged(AuthState newState) {
        reported.add(newState);
      }

      @Override
      public void onLearnMoreClicked(String linkUrl) {
      }
    });
    list.setAdapter(adapter);
    activity.setContentView(list, new ViewGroup.LayoutParams(480, 1600));
    // Two choices fill three positions: the test clicks position 1 for data authorization and
    // position 2 for marketing push, so the adapter places one extra row before the choices.
    adapter.notifyData(Arrays.asList(choice("dataAuthorization", AuthState.CHECKED),
        choice("marketingPush", AuthState.UNCHECKED)));
    list.measure(0, 0);
    list.layout(0, 0, 480, 1600);

    // Unchecking data authorization at position 1 turns marketing push from UNCHECKED into
    // DISABLED, and its card stops taking clicks.
    click(list, 1);
    List<AuthChoiceBean> choices = adapter.getAuthChoiceList();
    assertEquals(AuthState.UNCHECKED, choices.get(0).getAuthState());
    assertEquals(AuthState.DISABLED, choices.get(1).getAuthState());
    assertFalse(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.auth_item_card).isClickable());

    // Checking data authorization again frees marketing push so the next click checks it; reported
    // holds UNCHECKED, CHECKED and CHECKED in order, and the move to DISABLED is not among them.
    click(list, 1);
    click(list, 2);
    assertEquals(AuthState.CHECKED, choices.get(0).getAuthState());
    assertEquals(AuthState.CHECKED, choices.get(1).getAuthState());
    assertEquals(Arrays.asList(AuthState.UNCHECKED, AuthState.CHECKED, AuthState.CHECKED), reported);
  }

  @Test
  public void theChoicesAreSentKeptAndTheHomeOpens() throws Exception {
    CloudStandIn cloud = CloudStandIn.start();
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    PrivacyAdvancedPresenter presenter = new PrivacyAdvancedPresenter(activity, choices -> { });

    presenter.saveChoices(Arrays.asList(choice("dataAuthorization", AuthState.CHECKED),
        choice("marketingPush", AuthState.UNCHECKED)));
    // Polls for up to 10 s, idling the main looper every 10 ms, until the presenter has started an
    // activity or the time runs out.
    long end = System.currentTimeMillis() + 10000;
    while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }

    // Each choice is kept as a boolean preference, with CHECKED stored as true and UNCHECKED as
    // false.
    assertEquals(true, PreferencesUtil.getBoolean("privacy_data_authorization"));
    assertEquals(false, PreferencesUtil.getBoolean("privacy_marketing_push"));
    // The cloud's user record now holds the sent choices as extraProperties in the order given,
    // with status 1 for checked and 0 for unchecked.
    JSONArray sent = cloud.user().getJSONArray("extraProperties");
    assertEquals(1, sent.getJSONObject(0).getIntValue("status"));
    assertEquals(0, sent.getJSONObject(1).getIntValue("status"));
    // The screen started after saving is HomeActivity.
    assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void aSwitchPanelRowTogglesItsItemAndOpensItsDetails() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    SwitchPanelUIDelegate delegate = new SwitchPanelUIDelegate(activity);
    List<SwitchListItemBean> switched = new ArrayList<>();
    List<SwitchPanelItemBean> details = new ArrayList<>();
    // The switch listener receives the item as a SwitchListItemBean and the bottom-text listener
    // as a SwitchPanelItemBean; the test expects the same item in both lists.
    delegate.setSwitchListener(switched::add);
    delegate.setBottomTextClickListener(details::add);
    SwitchPanelItemBean item = new SwitchPanelItemBean();
    item.setTitle("Personalized ads");
    item.setDesc("Learn more");
    // The bottom text is turned on so the row shows the details line that the test clicks.
    item.setBottomTextShown(true);
    ListDelegationAdapter<List<IUIItemBean>> adapter = new ListDelegationAdapter<>(delegate);
    adapter.setItems(new ArrayList<>(Arrays.asList(item)));
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    list.setAdapter(adapter);
    activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
    list.measure(0, 0);
    list.layout(0, 0, 480, 800);

    android.view.View row = list.findViewHolderForAdapterPosition(0).itemView;
    // The switch is clicked first and then the bottom text; each click must report the item once
    // to its own listener, and the switch click must check the item.
    row.findViewById(R.id.menu_list_switch).performClick();
    row.findViewById(R.id.menu_list_bottom_item).performClick();

    assertTrue(item.isChecked());
    assertEquals(Arrays.asList(item), switched);
    assertEquals(Arrays.asList(item), details);
  }
}
