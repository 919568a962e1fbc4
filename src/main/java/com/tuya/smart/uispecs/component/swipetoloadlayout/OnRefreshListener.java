/*
 * Gives the support library's refresh callback a type in this package.
 */
package com.tuya.smart.uispecs.component.swipetoloadlayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
}
