/*
 * Holds precomputed data for spongycastle elliptic-curve multiplication: a point table, its
 * negated counterpart and one doubled point. Each starts null, and each setter stores the given
 * reference directly.
 */
package com.tuya.smart.common.light;

import org.spongycastle.math.ec.PreCompInfo;

public class PreComputedPoints implements PreCompInfo {
    public EcPoint[] preComp = null;
    public EcPoint[] preCompNeg = null;
    public EcPoint twicePrecomp = null;

    public EcPoint[] getPreComp() {
        return this.preComp;
    }

    public EcPoint getTwicePrecomp() {
        return this.twicePrecomp;
    }

    public EcPoint[] getPreCompNeg() {
        return this.preCompNeg;
    }

    public void setPreComp(EcPoint[] points) {
        this.preComp = points;
    }

    public void setPreCompNeg(EcPoint[] points) {
        this.preCompNeg = points;
    }

    public void setTwicePrecomp(EcPoint point) {
        this.twicePrecomp = point;
    }
}
