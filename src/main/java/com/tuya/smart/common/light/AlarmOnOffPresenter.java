/*
 * Keeps an on/off value received as a numeric string, hands it with the option list to an
 * AlarmOnOffAdapter, and returns it to the calling activity as a RESULT_OK result before
 * finishing. The option-click and option-adapter hooks do nothing here.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.tuya.smart.panel.alarm.adapter.AlarmOnOffAdapter;
import com.tuya.smart.panel.alarm.adapter.AlarmOptionAdapter;
import com.tuyasmart.stencil.R$string;

import java.util.ArrayList;

public class AlarmOnOffPresenter extends AlarmPresenterBase {
    public ArrayList<String> optionList = new ArrayList<>();
    public AlarmOnOffAdapter onOffAdapter;
    public int onOffValue;
    public final Activity activity;

    public AlarmOnOffPresenter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setOptionList(ArrayList<String> optionList) {
        this.optionList = optionList;
    }

    @Override
    public void onItemClick(View view, int pos) {

    }

    @Override
    public void onOptionAdapterBound(AlarmOptionAdapter adapter) {
    }

    @Override
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("extra_on_off", onOffValue);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void setOnOffValue(String flag) {
        // Integer.parseInt throws NumberFormatException for a null or non-numeric flag; "1" gives
        // 1.
        onOffValue = Integer.parseInt(flag);
    }

    /**
     * Reads optionList and onOffValue as they are at call time, so setOptionList and setOnOffValue
     * must run first for the adapter to show them.
     */
    public void bindAdapter(AlarmOnOffAdapter onOffAdapter) {
        this.onOffAdapter = onOffAdapter;
        this.onOffAdapter.setOptionList(optionList, onOffValue);
        this.onOffAdapter.notifyDataSetChanged();
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R$string.device_on_off);
    }

}
