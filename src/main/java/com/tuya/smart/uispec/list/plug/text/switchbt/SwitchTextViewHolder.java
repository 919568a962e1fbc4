/*
 * A switch row. update writes the title, stores the item as the switch's tag and sets the switch
 * to the item's state, so a change listener added by updateSwitchListener can find the item.
 */
package com.tuya.smart.uispec.list.plug.text.switchbt;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tuya.smart.R;
import com.tuya.smart.common.light.SwitchListItemBean;
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder;

/**
 * A titled row with a switch; the switch carries its item as its tag.
 */
public class SwitchTextViewHolder extends AbsTextViewHolder<SwitchListItemBean> {
    public final TextView mTitleText;
    public final CompoundButton mSwitch;

    public SwitchTextViewHolder(View itemView) {
        super(itemView);
        mTitleText = itemView.findViewById(R.id.menu_list_title);
        mSwitch = itemView.findViewById(R.id.menu_list_switch);
    }

    public void updateSwitchListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitch.setOnCheckedChangeListener(listener);
    }

    @Override
    public void update(SwitchListItemBean data) {
        super.update(data);
        mTitleText.setText(data.getTitle());
        // The tag is set first, so a listener fired by the setChecked below already sees this
        // item.
        mSwitch.setTag(data);
        // Only a real change is written, so rebinding with the same state calls no listener.
        if (mSwitch.isChecked() != data.isChecked()) {
            mSwitch.setChecked(data.isChecked());
        }
    }
}
