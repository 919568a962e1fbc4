/*
 * Exercises four pickers used during pairing: a Wi-Fi list adapter, a config-way popup, a gateway
 * dialog with a bottom gateway adapter, and a family chooser view. Each test wires a listener that
 * stores the picked value in the shared chosen reference, clicks a rendered row, and checks both
 * the stored value and the row's visible state. Rows are either bound by hand through
 * onCreateViewHolder and onBindViewHolder, or the RecyclerView is measured and laid out at a fixed
 * size so that holders exist for the positions it looks up. JUnit builds a new test instance per
 * test method, so activity and chosen start fresh each time.
 */
package com.tuya.smart.activator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.activator.bind.success.view.ChooseFamilyView;
import com.tuya.smart.activator.ui.body.R;
import com.tuya.smart.activator.ui.body.ui.adapter.WifiPickAdapter;
import com.tuya.smart.activator.ui.body.ui.view.SwitchConfigWayWindow;
import com.tuya.smart.activator.ui.kit.adapter.BottomChooseGatewayAdatper;
import com.tuya.smart.activator.ui.kit.bean.DeviceGatewayBean;
import com.tuya.smart.activator.ui.kit.dialog.ChooseGatewayDialog;
import com.tuya.smart.common.light.WifiInfo;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pairing screens' pickers: the choice made reaches the listener their presenter sets. */
@RunWith(RobolectricTestRunner.class)
public class PairingChoicesTest {
  /**
   * Built and set up once per test instance; its context inflates the rows and resolves the theme
   * colors compared below.
   */
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  /**
   * Typed as Object so it can hold an Integer position or a String id. null means no listener has
   * fired yet.
   */
  private final AtomicReference<Object> chosen = new AtomicReference<>();

  /**
   * Fills the public ScanResult fields directly. A frequency of 2437 MHz lies in the 2.4 GHz band,
   * which the Wi-Fi row test expects to show as "2.4G". The level is a signal strength in dBm.
   */
  private static ScanResult network(String ssid, String capabilities) {
    ScanResult result = new ScanResult();
    result.SSID = ssid;
    result.capabilities = capabilities;
    result.frequency = 2437;
    result.level = -50;
    return result;
  }

  @Test
  public void wifiPickShowsTheLockOfProtectedNetworksAndHandsOnThePick() {
    // "[ESS]" names no security scheme, while "[WPA2-PSK-CCMP][ESS]" names WPA2 personal; the test
    // expects the lock icon only on the second row.
    WifiPickAdapter adapter = new WifiPickAdapter(Arrays.asList(
        new WifiInfo(network("Open", "[ESS]")), new WifiInfo(network("HomeWifi", "[WPA2-PSK-CCMP][ESS]"))));
    // The listener is a Kotlin function type, so the lambda must return Unit.INSTANCE.
    adapter.setOnClickListener(position -> {
      chosen.set(position);
      return Unit.INSTANCE;
    });
    // The parent only serves for inflation: the holders are never attached to a RecyclerView, so
    // binding is done by hand and clicks go straight to each itemView.
    FrameLayout parent = new FrameLayout(activity);
    RecyclerView.ViewHolder open = adapter.onCreateViewHolder(parent, 0);
    adapter.onBindViewHolder((WifiPickAdapter.ViewHolder) open, 0);
    RecyclerView.ViewHolder home = adapter.onCreateViewHolder(parent, 0);
    adapter.onBindViewHolder((WifiPickAdapter.ViewHolder) home, 1);

    assertEquals(View.INVISIBLE, open.itemView.findViewById(R.id.ivLock).getVisibility());
    assertEquals(View.VISIBLE, home.itemView.findViewById(R.id.ivLock).getVisibility());
    assertEquals("2.4G", ((TextView) home.itemView.findViewById(R.id.tvFreq)).getText().toString());
    // The listener receives adapter position 1 boxed as an Integer, which is what
    // assertEquals(Object, Object) compares against the literal 1.
    home.itemView.performClick();
    assertEquals(1, chosen.get());
  }

  @Test
  public void pickedConfigWayReachesTheListenerAndTheCurrentOneIsHooked() {
    // The ez entry has an empty description, and the test expects its tvDesc view to be GONE.
    SwitchConfigWayWindow.ConfigWay ez = new SwitchConfigWayWindow.ConfigWay() {
      @Override
      public String title() {
        return "EZ";
      }

      @Override
      public String desc() {
        return "";
      }
    };
    SwitchConfigWayWindow.ConfigWay ap = new SwitchConfigWayWindow.ConfigWay() {
      @Override
      public String title() {
        return "AP";
      }

      @Override
      public String desc() {
        return "The device opens its own hotspot";
      }
    };
    // The boolean in each Item marks the current config way, here ez. Only that row is expected to
    // show the hook.
    SwitchConfigWayWindow window = new SwitchConfigWayWindow(activity, Arrays.asList(
        new SwitchConfigWayWindow.Item(ez, true), new SwitchConfigWayWindow.Item(ap, false)), position -> {
      chosen.set(position);
      return Unit.INSTANCE;
    });
    // The popup's content view is the RecyclerView itself, so the cast holds without showing the
    // window.
    RecyclerView list = (RecyclerView) window.getContentView();
    // The popup is never shown, so the list is measured and laid out by hand. Without a layout,
    // findViewHolderForAdapterPosition returns null for both rows.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1000);
    View current = list.findViewHolderForAdapterPosition(0).itemView;
    View other = list.findViewHolderForAdapterPosition(1).itemView;
    assertEquals(View.VISIBLE, current.findViewById(R.id.ivHook).getVisibility());
    assertEquals(View.GONE, current.findViewById(R.id.tvDesc).getVisibility());
    assertEquals(View.INVISIBLE, other.findViewById(R.id.ivHook).getVisibility());
    other.performClick();
    assertEquals(1, chosen.get());
  }

  @Test
  public void chosenGatewayReachesTheListenerOnConfirmAndOfflineOnesCannotBeChosen() {
    // Both gateways are built with true as the third argument. The gateway given to the bottom
    // adapter later is built with false, and its click is expected to be ignored.
    ChooseGatewayDialog dialog = new ChooseGatewayDialog(activity, Arrays.asList(
        new DeviceGatewayBean("gw1", "Hall Gateway", true), new DeviceGatewayBean("gw2", "Attic Gateway", true)));
    dialog.setOnDialogGatewayChooseListener(new ChooseGatewayDialog.OnDialogGatewayChooseListener() {
      @Override
      public void onGatewayChosen(String gatewayId, String gatewayName) {
        chosen.set(gatewayId + "/" + gatewayName);
      }

      @Override
      public void onCancel() {
        chosen.set("cancel");
      }
    });
    dialog.show();
    // show() posts its work to the main looper; idling runs that work so the dialog's views can be
    // found.
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView list = dialog.findViewById(com.tuya.smart.activator.ui.kit.R.id.rv_gateway_list);
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1000);
    // Clicking a row only selects it: the listener is expected to fire on confirm, joining the id
    // and name with "/".
    list.findViewHolderForAdapterPosition(1).itemView.performClick();
    dialog.findViewById(com.tuya.smart.activator.ui.kit.R.id.tv_confirm).performClick();
    assertEquals("gw2/Attic Gateway", chosen.get());

    // Cleared so that any call from the bottom adapter would be seen. assertNull then shows that
    // clicking the offline gateway fired nothing.
    chosen.set(null);
    BottomChooseGatewayAdatper bottom = new BottomChooseGatewayAdatper(activity, Arrays.asList(
        new DeviceGatewayBean("gw3", "Garage Gateway", false)));
    bottom.setOnItemClickListener((gatewayId, gatewayName) -> chosen.set(gatewayId));
    BottomChooseGatewayAdatper.BottomGatewayViewHolder holder = bottom.onCreateViewHolder(new FrameLayout(activity), 0);
    bottom.onBindViewHolder(holder, 0);
    holder.itemView.performClick();
    assertNull(chosen.get());
    // The offline gateway's status view is shown.
    assertEquals(View.VISIBLE, holder.mStatusView.getVisibility());
  }

  @Test
  public void chosenFamilyIsMarkedAndReachesTheListener() {
    // Each entry becomes a child TextView in entry order, so getChildAt(i) reaches entry i.
    ChooseFamilyView families = new ChooseFamilyView(activity);
    families.setDataSource(Arrays.asList(new ChooseFamilyView.Entry("Sunny Flat", false), new ChooseFamilyView.Entry("Lake House", false)));
    families.setOnClickListener(position -> {
      chosen.set(position);
      return Unit.INSTANCE;
    });
    // The two theme colors mark a chosen and an unchosen entry. The clicks below compare each
    // entry's current text color against them.
    int chosenColor = activity.getColor(com.tuya.smart.R.color.ty_theme_color_m1_n1);
    int otherColor = activity.getColor(com.tuya.smart.R.color.ty_theme_color_b6_n3);

    families.getChildAt(1).performClick();
    assertEquals(1, chosen.get());
    assertEquals(chosenColor, ((TextView) families.getChildAt(1)).getCurrentTextColor());
    // Choosing entry 0 after entry 1 moves the mark: entry 0 takes chosenColor and entry 1 falls
    // back to otherColor, so only one entry is marked at a time.
    families.getChildAt(0).performClick();
    assertEquals(0, chosen.get());
    assertEquals(chosenColor, ((TextView) families.getChildAt(0)).getCurrentTextColor());
    assertEquals(otherColor, ((TextView) families.getChildAt(1)).getCurrentTextColor());
  }
}
