/*
 * Keeps the chosen alarm days as a string of '1' and '0' flags, one character per weekday in
 * DAY_RES_IDS order. A click on a row flips that day's flag and its check image, and confirming
 * sends the string back to the calling activity and closes it. The constructor fills optionList
 * through initData. setSelectedDays must be called before bindAdapter or onItemClick, because both
 * read selectedDays.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.tuya.smart.alarm.R;
import com.tuya.smart.panel.alarm.adapter.AlarmOptionAdapter;

import java.util.ArrayList;

public class AlarmDayPresenter extends AlarmPresenterBase {

    /**
     * List position and character index in selectedDays share this order, so index 0 is Sunday and
     * index 6 is Saturday.
     */
    public static final int[] DAY_RES_IDS = new int[] {
        R.string.sunday, R.string.monday, R.string.tuesday,
        R.string.wednesday, R.string.thursday, R.string.friday,
        R.string.saturday
    };

    public Activity activity;

    public ArrayList<Integer> optionList;

    public String selectedDays;

    public AlarmDayPresenter(Activity activity) {
        super(activity);
        this.activity = activity;
        initData();
    }

    public final void initData() {
        optionList = new ArrayList<>();
        for(int i = 0; i < 7; i++) {
            optionList.add(DAY_RES_IDS[i]);
        }
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {}

    @Override
    public void bindAdapter(AlarmOptionAdapter adapter) {
        adapter.setOptionList(optionList, selectedDays);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, int position) {
        // The row's tag holds its check image, which is switched to show the new state before the
        // string is rebuilt.
        ImageView imageIv = (ImageView) v.getTag();
        char repeat = selectedDays.charAt(position);
        if(repeat == '1') {
            imageIv.setImageResource(R.drawable.alarm_un_selected);
        } else {
            imageIv.setImageResource(R.drawable.alarm_selected);
        }
        // The string is rebuilt around the clicked index: for "0100000" and position 1, s1 is "0",
        // s2 is "00000" and the result is "0000000".
        String s1 = selectedDays.substring(0, position);
        String s2 = "";
        if(position < 7) {
            s2 = selectedDays.substring(position + 1, 7);
        }
        selectedDays = s1 + (repeat == '1' ? '0' : '1') + s2;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent();
        intent.putExtra("extra_choose_day", selectedDays);
        // -1 is Activity.RESULT_OK, so the caller reads the day string from the "extra_choose_day"
        // extra.
        activity.setResult(-1, intent);
        activity.finish();
    }

    @Override
    public void setSelectedDays(String selectedDays) {
        this.selectedDays = selectedDays;
    }
}
