package com.tuya.smart.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.tuya.smart.common.light.CheckBoxTextBean;
import com.tuya.smart.common.light.DarkModeItemDelegate;
import com.tuya.smart.uispec.list.bean.IUIItemBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DarkModeRowTest {

  @Test
  public void aTapOnTheRowChecksItsBeanAndTellsTheListener() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    DarkModeItemDelegate delegate = new DarkModeItemDelegate(activity);
    List<CheckBoxTextBean> changed = new ArrayList<>();
    delegate.setListener(changed::add);
    List<IUIItemBean> items = new ArrayList<>();
    for (String title : new String[]{"Dark", "Light"}) {
      CheckBoxTextBean bean = new CheckBoxTextBean();
      bean.setTitle(title);
      items.add(bean);
    }
    ListDelegationAdapter<List<IUIItemBean>> adapter = new ListDelegationAdapter<>(delegate);
    adapter.setItems(items);
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    list.setAdapter(adapter);
    activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
    list.measure(0, 0);
    list.layout(0, 0, 480, 800);

    RecyclerView.ViewHolder dark = list.findViewHolderForAdapterPosition(0);
    assertEquals("Dark", ((TextView) dark.itemView.findViewById(R.id.tv_title_delegate)).getText().toString());
    dark.itemView.findViewById(R.id.ck_img).performClick();

    assertTrue(((CheckBoxTextBean) items.get(0)).isChecked());
    assertEquals(1, changed.size());
    assertEquals("Dark", changed.get(0).getTitle());
  }
}
