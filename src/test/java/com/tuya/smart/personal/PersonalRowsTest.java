/*
 * Renders single list rows of the personal and settings screens in a real RecyclerView under
 * Robolectric, then checks what each row shows and what a tap reports. Most tests wrap one
 * delegate or adapter around a few beans, lay the list out with show and read the bound rows.
 * Listeners are method references or lambdas that append to a local list, so a test can assert
 * both how many reports arrived and which bean each one carried. The voice-service test instead
 * inflates its layout directly and drives ThirdVoiceServiceViewHolder, changing the saved user
 * through TuyaSmartUserCoreManager between taps.
 */
package com.tuya.smart.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.tuya.com.personal_setting.plug.SwitchMultiTextUIDelegate;
import com.tuya.sdk.user.TuyaSmartUserCoreManager;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.BaseCameraSettingsModel;
import com.tuya.smart.common.light.CheckBoxTextBean;
import com.tuya.smart.common.light.CheckableTextItem;
import com.tuya.smart.common.light.ClickTextBean;
import com.tuya.smart.common.light.ClickTextDelegate;
import com.tuya.smart.common.light.DarkModeItemDelegate;
import com.tuya.smart.common.light.PersonalHeadBean;
import com.tuya.smart.common.light.PersonalHeadDelegate;
import com.tuya.smart.common.light.ServiceListHolder;
import com.tuya.smart.common.light.UrlRouter;
import com.tuya.smart.personal.plug.ThirdVoiceServiceViewHolder;
import com.tuya.smart.personal.ui.base.bean.SingleServiceBean;
import com.tuya.smart.personal_third_service.adapter.SingleServiceAdapter;
import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispecs.component.SwitchButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalRowsTest {

  /**
   * Sets the list as the activity's content at 480 by 800 and lays it out once by hand, because
   * findViewHolderForAdapterPosition returns only holders that are bound and laid out; without
   * this every lookup would be null.
   */
  private static RecyclerView show(Activity activity, RecyclerView.Adapter<?> adapter) {
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    list.setAdapter(adapter);
    activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
    list.measure(0, 0);
    list.layout(0, 0, 480, 800);
    return list;
  }

  @Test
  public void aSwitchRowShowsItsTitlesAndAToggleChecksItsItemAndTellsTheListener() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    SwitchMultiTextUIDelegate delegate = new SwitchMultiTextUIDelegate(activity);
    List<CheckableTextItem> changed = new ArrayList<>();
    // Each report reaches changed, so its size counts the listener calls.
    delegate.setOnSwitchMultiListener(changed::add);
    CheckableTextItem item = new CheckableTextItem();
    item.setTitle("Marketing");
    item.setText("Offers and news");
    ListDelegationAdapter<List<IUIItemBean>> adapter = new ListDelegationAdapter<>(delegate);
    // Wrapping the single item in a new ArrayList lets the diamond infer the List<IUIItemBean>
    // type that setItems takes.
    adapter.setItems(new ArrayList<>(Arrays.asList(item)));
    View row = show(activity, adapter).findViewHolderForAdapterPosition(0).itemView;

    assertEquals("Offers and news", ((TextView) row.findViewById(R.id.tv_descinfo_delegate)).getText().toString());
    SwitchButton button = row.findViewById(R.id.sb_subtitle);
    assertFalse(button.isChecked());
    // A single click on the unchecked switch must check the bean and call the listener exactly
    // once with that same bean.
    button.performClick();
    assertTrue(item.isChecked());
    assertEquals(1, changed.size());
    assertSame(item, changed.get(0));
  }

  @Test
  public void aServiceRowShowsItsBadgeOnlyWithAnOfferAndATapHandsOnItsService() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    List<SingleServiceBean> services = new ArrayList<>();
    for (String title : new String[]{"Amazon Alexa", "Google Assistant"}) {
      SingleServiceBean bean = new SingleServiceBean();
      bean.setTitle(title);
      // Only the first bean is a discount: services is still empty when "Amazon Alexa" is built
      // and already holds one entry when "Google Assistant" is.
      bean.setDiscounts(services.isEmpty());
      services.add(bean);
    }
    List<SingleServiceBean> tapped = new ArrayList<>();
    SingleServiceAdapter adapter = new SingleServiceAdapter();
    adapter.setData(services);
    adapter.setOnItemClickListener((position, bean) -> tapped.add(bean));
    RecyclerView list = show(activity, adapter);

    View first = list.findViewHolderForAdapterPosition(0).itemView;
    View second = list.findViewHolderForAdapterPosition(1).itemView;
    assertEquals("Google Assistant", ((TextView) second.findViewById(com.tuya.smart.personal_third_service.R.id.tv_name)).getText().toString());
    assertEquals(View.VISIBLE, first.findViewById(com.tuya.smart.personal_third_service.R.id.tv_discounts).getVisibility());
    // A service without a discount hides its badge with INVISIBLE, not GONE.
    assertEquals(View.INVISIBLE, second.findViewById(com.tuya.smart.personal_third_service.R.id.tv_discounts).getVisibility());
    second.performClick();
    // Tapping the second row reports only the second bean.
    assertEquals(Arrays.asList(services.get(1)), tapped);
  }

  @Test
  public void aClickRowWithoutADescriptionShowsItsValueAsATagAndATapHandsOnItsItem() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ClickTextDelegate delegate = new ClickTextDelegate(activity);
    List<BaseCameraSettingsModel> tapped = new ArrayList<>();
    delegate.setOnTextItemClickListener(tapped::add);
    // described has a description and a value, while plain has only a value, the case in which the
    // value is shown as a tag.
    ClickTextBean described = new ClickTextBean();
    described.setTitle("Account");
    described.setDesc("The phone or email you sign in with");
    described.setSubTitle("alex@example.com");
    ClickTextBean plain = new ClickTextBean();
    plain.setTitle("Gesture password");
    plain.setSubTitle("Off");
    ListDelegationAdapter<List<IUIItemBean>> adapter = new ListDelegationAdapter<>(delegate);
    adapter.setItems(new ArrayList<>(Arrays.asList(described, plain)));
    RecyclerView list = show(activity, adapter);

    View first = list.findViewHolderForAdapterPosition(0).itemView;
    View second = list.findViewHolderForAdapterPosition(1).itemView;
    // The value text is read from the view whose id is iv_right_arrow, cast to TextView.
    TextView firstValue = first.findViewById(R.id.iv_right_arrow);
    TextView secondValue = second.findViewById(R.id.iv_right_arrow);
    assertEquals(View.VISIBLE, first.findViewById(R.id.tv_descinfo_delegate).getVisibility());
    assertEquals("alex@example.com", firstValue.getText().toString());
    // With a description the value has no background and a drawable at index 2 of
    // getCompoundDrawables, the right side; without one it is the reverse, with a background and
    // no right drawable.
    assertNull(firstValue.getBackground());
    assertNotNull(firstValue.getCompoundDrawables()[2]);
    assertEquals(View.GONE, second.findViewById(R.id.tv_descinfo_delegate).getVisibility());
    assertNotNull(secondValue.getBackground());
    assertNull(secondValue.getCompoundDrawables()[2]);

    second.performClick();
    // Only plain is reported, so a tap never reports a neighbouring row's bean.
    assertEquals(Arrays.asList(plain), tapped);
  }

  @Test
  public void theVoiceServiceRowShowsThreeServicesAndOpensACardsPageOrTheListForABoundAccount() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    List<SingleServiceBean> services = new ArrayList<>();
    // The holder is built with 3 and given four services; the test expects the ifttt card to be
    // filled and the more-services title to be visible.
    for (String name : new String[]{"alexa", "google", "ifttt", "smartthings"}) {
      SingleServiceBean bean = new SingleServiceBean();
      bean.setTitle(name);
      bean.setUrl("https://example.com/" + name);
      bean.setIcon("https://example.com/" + name + ".png");
      // Only google is flagged as a discount, so its badge is VISIBLE and alexa's is GONE.
      bean.setDiscounts("google".equals(name));
      services.add(bean);
    }
    ServiceListHolder holder = new ServiceListHolder();
    holder.setServiceBeans(services);
    View row = LayoutInflater.from(activity).inflate(R.layout.personal_recycler_item_third_service, null);
    new ThirdVoiceServiceViewHolder(row, 3).update(holder);

    assertEquals("ifttt", ((TextView) row.findViewById(R.id.tv_ifttt_service)).getText().toString());
    assertEquals(View.VISIBLE, row.findViewById(R.id.tv_discounts_google).getVisibility());
    assertEquals(View.GONE, row.findViewById(R.id.tv_discounts_alexa).getVisibility());
    assertEquals(View.VISIBLE, row.findViewById(R.id.tv_more_service_title).getVisibility());

    // no one logged in, so no phone or email bound: a card opens its service's page in the web container
    TuyaSmartUserCoreManager.getInstance().removeUser();
    row.findViewById(R.id.cl_google_service).performClick();
    Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals("https://example.com/google", page.getStringExtra("Uri"));

    // Once a user with an email is saved, the same tap goes through the more_service route
    // instead, registered here to Activity, and the intent carries no "Uri" extra.
    User user = new User();
    user.setEmail("alex@example.com");
    TuyaSmartUserCoreManager.getInstance().saveUser(user);
    UrlRouter.addRoute("more_service", Activity.class);
    row.findViewById(R.id.cl_google_service).performClick();
    Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertNull(list.getStringExtra("Uri"));
    assertEquals(Activity.class.getName(), list.getComponent().getClassName());
    // The user is removed again so other tests in the same process don't start with it.
    TuyaSmartUserCoreManager.getInstance().removeUser();
  }

  @Test
  public void theAvatarRowShowsTheHeadPictureAndATapHandsOnItsItem() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    PersonalHeadDelegate delegate = new PersonalHeadDelegate(activity);
    List<BaseCameraSettingsModel> tapped = new ArrayList<>();
    delegate.setOnTextItemClickListener(tapped::add);
    PersonalHeadBean head = new PersonalHeadBean();
    head.setTitle("Profile photo");
    // With a head picture set, the drawee must have a controller attached; the test does not check
    // that the image loads.
    head.setHeadPic("https://example.com/alex.png");
    ListDelegationAdapter<List<IUIItemBean>> adapter = new ListDelegationAdapter<>(delegate);
    adapter.setItems(new ArrayList<>(Arrays.asList(head)));
    View row = show(activity, adapter).findViewHolderForAdapterPosition(0).itemView;

    assertEquals("Profile photo", ((TextView) row.findViewById(R.id.tv_title_delegate)).getText().toString());
    assertNotNull(((SimpleDraweeView) row.findViewById(R.id.iv_user_icon)).getController());
    // The tap goes to the whole row and must report the head bean.
    row.performClick();
    assertEquals(Arrays.asList(head), tapped);
  }

  @Test
  public void aTapOnTheDarkModeRowChecksItsBeanAndTellsTheListener() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    DarkModeItemDelegate delegate = new DarkModeItemDelegate(activity);
    List<CheckBoxTextBean> changed = new ArrayList<>();
    delegate.setListener(changed::add);
    List<IUIItemBean> items = new ArrayList<>();
    // Two beans are listed but only the first row is tapped, so changed must end up holding
    // exactly one bean.
    for (String title : new String[]{"Dark", "Light"}) {
      CheckBoxTextBean bean = new CheckBoxTextBean();
      bean.setTitle(title);
      items.add(bean);
    }
    ListDelegationAdapter<List<IUIItemBean>> adapter = new ListDelegationAdapter<>(delegate);
    adapter.setItems(items);
    View dark = show(activity, adapter).findViewHolderForAdapterPosition(0).itemView;

    assertEquals("Dark", ((TextView) dark.findViewById(R.id.tv_title_delegate)).getText().toString());
    // The tap targets the ck_img view inside the row, not the row itself.
    dark.findViewById(R.id.ck_img).performClick();
    assertTrue(((CheckBoxTextBean) items.get(0)).isChecked());
    assertEquals(1, changed.size());
    assertEquals("Dark", changed.get(0).getTitle());
  }
}
