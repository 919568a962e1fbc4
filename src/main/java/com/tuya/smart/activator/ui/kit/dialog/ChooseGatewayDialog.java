/*
 * Dialog that lets the user pick exactly one gateway from a list and confirm or cancel. The
 * constructor preselects the first gateway. Row taps go through the adapter's item listener into
 * updateData, which keeps a single checked bean and records its id and name. The confirm button
 * dismisses the dialog and reports the recorded selection to OnDialogGatewayChooseListener. Cancel
 * dismisses the dialog and calls onCancel.
 */
package com.tuya.smart.activator.ui.kit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.activator.ui.kit.R;
import com.tuya.smart.activator.ui.kit.adapter.DevActivedGatewayAdaper;
import com.tuya.smart.activator.ui.kit.bean.DeviceGatewayBean;
import com.tuya.smart.common.light.StringResources;
import com.tuya.smart.common.light.DensityUtils;

import java.util.List;

public class ChooseGatewayDialog extends Dialog {

    public DevActivedGatewayAdaper mAdapter;

    public OnDialogGatewayChooseListener onDialogGatewayChooseListener;

    /**
     * Held by reference, so setChecked calls here change the caller's beans too.
     */
    public List<DeviceGatewayBean> gatewayBeanList;

    /**
     * Along with mSelectedGatewayName, this holds the id reported on confirm; both stay null when
     * the list was null or empty.
     */
    public String mSelectedGatewayId;

    public String mSelectedGatewayName;

    /**
     * With a non-empty list, the first bean is checked and its id and name become the default
     * selection. This happens before initView, so the adapter is created with that state.
     */
    public ChooseGatewayDialog(@NonNull Context context, List<DeviceGatewayBean> gatewayBeanList) {
        super(context);
        this.gatewayBeanList = gatewayBeanList;
        if (gatewayBeanList !=null && gatewayBeanList.size() != 0) {
            gatewayBeanList.get(0).setChecked(true);
            mSelectedGatewayId = gatewayBeanList.get(0).getDevId();
            mSelectedGatewayName = gatewayBeanList.get(0).getDevName();
        }
        initView(context);
    }

    private void initRecyclerView(View contentView ,Context context) {

        RecyclerView recyclerView = contentView.findViewById(R.id.rv_gateway_list);

        // Stretches the dialog window to full width and fixes its height at 330dp, converted to
        // pixels for the device density.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = (int) DensityUtils.dpToPx(context, 330.0F);
        getWindow().setAttributes(params);

        mAdapter = new DevActivedGatewayAdaper(context, gatewayBeanList);
        // Row taps pass their adapter position to updateData, which moves the single selection.
        mAdapter.setOnItemClickListener(new DevActivedGatewayAdaper.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                updateData(position);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        // Zero offsets on every side, so rows sit directly against each other.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(0, 0, 0, 0);
            }
        });
    }

    private void initView (Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_gateway,null);
        setContentView(contentView);
        // Touches outside the dialog do not close it, so only the confirm or cancel buttons end
        // it.
        setCanceledOnTouchOutside(false);
        TextView confirmView = contentView.findViewById(R.id.tv_confirm);
        confirmView.setContentDescription(StringResources.getString(R.string.auto_test_gateway_confirm));
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewTrackerAgent.onClick(view);
                // The dialog is dismissed before the listener runs, and the listener receives
                // whatever selection is current, which may be null for an empty list.
                dismiss();
                if (onDialogGatewayChooseListener != null) {
                    onDialogGatewayChooseListener.onGatewayChosen(mSelectedGatewayId,mSelectedGatewayName);
                }
            }
        });


        TextView cancleView = (TextView)contentView.findViewById(R.id.tv_cancel);
        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewTrackerAgent.onClick(view);
                dismiss();
                if (onDialogGatewayChooseListener != null) {
                    onDialogGatewayChooseListener.onCancel();
                }
            }
        });

        // A transparent window background leaves only the inflated layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Runs after setContentView, so the recycler view can be found and the window attributes
        // set.
        initRecyclerView(contentView,context);
    }

    /**
     * Enforces single selection: every bean except the one at position is unchecked. For example,
     * with three gateways and position 1, beans 0 and 2 are unchecked and bean 1 is checked, and
     * its id and name become the selection.
     */
    private void updateData(int position) {
        gatewayBeanList.toString();
        for (int i =0;i<gatewayBeanList.size();i++) {
            DeviceGatewayBean bean = gatewayBeanList.get(i);
            if (i!=position) {
                bean.setChecked(false);
            }else {
                mSelectedGatewayId = bean.getDevId();
                mSelectedGatewayName = bean.getDevName();
                bean.setChecked(true);
            }
        }
        gatewayBeanList.toString();
        // Hands back the same list and then refreshes all rows, because up to every row's checked
        // state may have changed.
        mAdapter.setData(gatewayBeanList);
        mAdapter.notifyDataSetChanged();
    }

    public void setOnDialogGatewayChooseListener(OnDialogGatewayChooseListener onDialogGatewayChooseListener) {
        this.onDialogGatewayChooseListener = onDialogGatewayChooseListener;

    }

    /**
     * Callback for the dialog's outcome: onGatewayChosen on confirm and onCancel on the cancel
     * button.
     */
    public interface OnDialogGatewayChooseListener {

        void onGatewayChosen(String gatewayId,String gatewayName);

        void onCancel();
    }
}
