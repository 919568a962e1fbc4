/*
 * A holder for the click callback interface only; the private constructor keeps the class from
 * being instantiated.
 */
package com.tuya.smart.personal_third_service.adapter;

import com.tuya.smart.personal.ui.base.bean.SingleServiceBean;

/**
 * The service lists' click callback.
 */
public final class MoreServiceAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position, SingleServiceBean bean);
    }

    private MoreServiceAdapter() {
    }
}
