package com.tuya.smart.homepage.view.light.mvp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.common.light.DeviceCacheManager;
import com.tuya.smart.common.light.HomeIdHelper;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.homepage.device.management.adapter.DragItemMultiAdapter;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The device adjustment page: the devices and groups of the room chosen on the home page as shaking
 * cards. A long press drags a card to another place; a tap selects or unselects it. The home list
 * reloads when it returns.
 */
public class DeviceAdjustActivity extends Activity {
    public DragItemMultiAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        // The caller names the room by its tab on the home page: the home's rooms in order.
        int roomPosition = getIntent().getIntExtra("currentRoomPosition", 0);
        List<RoomBean> rooms = TuyaLightSdk.getDataInstance().getHomeBean(HomeIdHelper.getCurrentHomeId()).getRooms();
        List<HomeItemUIBean> items = new ArrayList<>();
        for (HomeItemUIBean item : DeviceCacheManager.getInstance().getHomeItemList()) {
            if (roomPosition >= rooms.size() || item.getRoomBelongList().contains(rooms.get(roomPosition).getRoomId())) {
                items.add(item);
            }
        }
        adapter = new DragItemMultiAdapter(this, items);
        list.setAdapter(adapter);
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(v -> toggleSelection(list.getChildAdapterPosition(v)));
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.START | ItemTouchHelper.END, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from,
                                  @NonNull RecyclerView.ViewHolder to) {
                adapter.onItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
                super.clearView(recyclerView, holder);
                adapter.onItemDrop(holder.getAdapterPosition());
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
            }
        }).attachToRecyclerView(list);
        setContentView(list);
    }

    public void toggleSelection(int position) {
        // A tap on a card just rebound comes without a position and is skipped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        HomeItemUIBean item = adapter.getItemEntities().get(position);
        item.setTag(!Boolean.TRUE.equals(item.getTag()));
        adapter.notifyItemChanged(position);
    }
}
