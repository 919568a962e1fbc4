package com.tuya.smart.privacy.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.R;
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
    AuthChoiceBean bean = new AuthChoiceBean();
    bean.setType(type);
    bean.setAuthTitle(type);
    bean.setAuthState(state);
    return bean;
  }

  private static void click(RecyclerView list, int position) {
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
    adapter.notifyData(Arrays.asList(choice("dataAuthorization", AuthState.CHECKED),
        choice("marketingPush", AuthState.UNCHECKED)));
    list.measure(0, 0);
    list.layout(0, 0, 480, 1600);

    click(list, 1);
    List<AuthChoiceBean> choices = adapter.getAuthChoiceList();
    assertEquals(AuthState.UNCHECKED, choices.get(0).getAuthState());
    assertEquals(AuthState.DISABLED, choices.get(1).getAuthState());
    assertFalse(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.auth_item_card).isClickable());

    click(list, 1);
    click(list, 2);
    assertEquals(AuthState.CHECKED, choices.get(0).getAuthState());
    assertEquals(AuthState.CHECKED, choices.get(1).getAuthState());
    assertEquals(Arrays.asList(AuthState.UNCHECKED, AuthState.CHECKED, AuthState.CHECKED), reported);
  }
}
