package com.tuya.smart.common.light;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.tuya.smart.appshell.R;

/**
 * Sets the shell layout on the activity: the fragment area fl_main above a bar with the tabs'
 * indicator views, the one of the shown tab selected.
 */
public abstract class BaseShellView {
    public final FragmentActivity context;
    public final TabModel tabModel;
    public final int position;

    public BaseShellView(FragmentActivity context, TabModel tabModel, int position) {
        this.context = context;
        this.tabModel = tabModel;
        this.position = position;
        context.setContentView(R.layout.appshell_activity_multi_page);
        LinearLayout bar = context.findViewById(R.id.ll_tab_bar);
        for (int i = 0; i < tabModel.tabViews.size(); i++) {
            View view = tabModel.tabViews.get(i);
            view.setSelected(i == position);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            bar.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
