/*
 * Gives the list framework the layout and view holder for SwitchPanelItemBean rows, and routes
 * those rows' events to two optional listeners. bindData fills a holder from its item, while the
 * SwitchPanelOperator from getOperator attaches this delegate's shared switch and bottom-text
 * handlers to the holder. Both handlers recover the item from the touched view's tag, so they
 * depend on the views carrying their item as a tag.
 */
package com.tuya.smart.privacy.setting.widget.list;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.R;
import com.tuya.smart.common.light.SwitchPanelItemBean;
import com.tuya.smart.common.light.SwitchListItemBean;
import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispec.list.plug.text.switchbt.OnSwitchListener;

public class SwitchPanelUIDelegate extends BaseUIDelegate<SwitchPanelItemBean,SwitchPanelViewHolder> {

    /**
     * Both listeners may stay null; the handlers check before calling them.
     */
    public OnSwitchListener switchListener = null;
    public OnSwitchDetailedTextClickListener bottomTextClickListener;

    public void setBottomTextClickListener(OnSwitchDetailedTextClickListener bottomTextClickListener) {
        this.bottomTextClickListener = bottomTextClickListener;
    }

    public SwitchPanelUIDelegate(Context mActivity) {
        super(mActivity);
    }

    public void setSwitchListener(OnSwitchListener switchListener) {
        this.switchListener = switchListener;
    }
    @Nullable
    @Override
    public IOperator getOperator() {
        // Returns a new operator on each call; it keeps no state of its own, only reaching this
        // delegate's handlers.
        return new SwitchPanelOperator();
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_privacy_list_delegate_switch_panel;
    }

    @Override
    public boolean isSupport(IUIItemBean item) {
        // This delegate handles only SwitchPanelItemBean rows.
        return item instanceof SwitchPanelItemBean;
    }

    @Override
    public void bindData(SwitchPanelViewHolder vh, SwitchPanelItemBean item) {
        vh.update(item);
    }

    @Override
    public SwitchPanelViewHolder createViewHolder(View itemView) {
        return new SwitchPanelViewHolder(itemView);
    }

    /**
     * One handler is shared by all rows and tells them apart by the button's tag, which must be a
     * SwitchListItemBean. It writes the new checked value and the button into that item before
     * notifying, so the listener receives an already updated item.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ViewTrackerAgent.onCheckedChanged(buttonView, isChecked);
            SwitchListItemBean itemBean = (SwitchListItemBean) buttonView.getTag();
            itemBean.setChecked(isChecked);
            itemBean.setCheckedView(buttonView);
            if (null != switchListener) {
                switchListener.onSwitchChanged(itemBean);
            }
        }
    };
    /**
     * Passes on the item that SwitchPanelViewHolder.update stored as the bottom layout's tag.
     */
    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewTrackerAgent.onClick(v);
            if (null != bottomTextClickListener) {
                bottomTextClickListener.onDetailedTextClick((SwitchPanelItemBean) v.getTag());
            }
        }
    };

    public class SwitchPanelOperator implements IOperator<SwitchPanelViewHolder> {

        @Override
        public void operate(SwitchPanelViewHolder vh) {
            if (null != checkedChangeListener) {
                vh.updateSwitchListener(checkedChangeListener);
            }
            vh.setBottomTextClickListener(itemClickListener);
        }
    }
}
