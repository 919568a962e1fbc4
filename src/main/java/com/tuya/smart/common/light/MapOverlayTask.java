/*
 * Passes 4 and the owner to MapBaseTask; perform hands the owner's g to apply and then to the
 * owner's a before calling d, and h delegates to e.
 */
package com.tuya.smart.common.light;

import com.amap.api.mapcore.util.ax;

public final class MapOverlayTask extends MapBaseTask {
    public MapOverlayTask(ax owner) {
        super(4, owner);
    }

    @Override
    public final void perform() {
        apply(this.owner.g);
        ax current = this.owner;
        current.a(current.g);
        this.owner.d();
    }

    @Override
    public final void h() {
        owner.e();
    }
}
