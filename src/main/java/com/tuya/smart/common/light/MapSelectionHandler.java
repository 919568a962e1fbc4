/*
 * Map task built with 0 and the map controller. Each selection method takes a value from the
 * controller, passes it to updateSelection and to the controller's a, then calls h on the result
 * of c(). onItemSelected uses b(i), selectFirstItem uses field d, selectLastItem uses field e, and
 * refreshView calls d().
 */
package com.tuya.smart.common.light;

import com.amap.api.mapcore.util.ax;

public final class MapSelectionHandler extends MapBaseTask {
    public MapSelectionHandler(ax controller) {
        super(0, controller);
    }

    @Override
    public final void onItemSelected(int i) {
        updateSelection(this.mapController.b(i));
        ax controller = this.mapController;
        controller.a(controller.b(i));
        this.mapController.c().h();
    }

    @Override
    public final void refreshView() {
        mapController.d();
    }

    @Override
    public final void selectFirstItem() {
        updateSelection(this.mapController.d);
        ax controller = this.mapController;
        controller.a(controller.d);
        this.mapController.c().h();
    }

    @Override
    public final void selectLastItem() {
        updateSelection(this.mapController.e);
        ax controller = this.mapController;
        controller.a(controller.e);
        this.mapController.c().h();
    }
}
