/*
 * A point on a binary-field elliptic curve kept in lambda-projective form, where the y field holds
 * L and zs[0] holds Z, and getNormalizedY recovers the affine y as (L + X)·X / Z. add, twice and
 * twicePlus return new points in the same form, and each result carries this point's compressed
 * flag. Points with X = 0 are special: their y field holds the plain y coordinate, so every
 * operation treats them separately. A result whose x comes out zero is built directly as (0,
 * sqrt(b)).
 */
package com.tuya.smart.common.light;

import org.spongycastle.math.ec.ECConstants;

public class CompressibleBinaryPoint extends CurvePoint.AbstractBinaryPoint {
    public CompressibleBinaryPoint(CurveDomain curve, CurveFieldElement x, CurveFieldElement y) {
        this(curve, x, y, false);
    }

    public CompressibleBinaryPoint(CurveDomain curve, CurveFieldElement x, CurveFieldElement y, boolean compressed) {
        super(curve, x, y);
        // Affine construction accepts both coordinates null (the point at infinity) or both set,
        // and a mix is rejected.
        if (x == null ^ y == null)
            throw new IllegalArgumentException(
                    "Exactly one of the field elements is null");
        this.compressed = compressed;
    }

    public CompressibleBinaryPoint(CurveDomain curve, CurveFieldElement x, CurveFieldElement y, CurveFieldElement[] zs, boolean compressed) {
        super(curve, x, y, zs);

        this.compressed = compressed;
    }

    @Override
    public CurvePoint add(CurvePoint b) {
        if (this.isInfinity()) {
            return b;
        }
        if (b.isInfinity()) {
            return this;
        }

        CurveDomain curve = this.getCurve();

        CurveFieldElement X1 = this.x;
        CurveFieldElement X2 = b.getRawXCoord();

        // Only one curve point has x zero, so two such points are equal and their sum is infinity.
        // Otherwise the arguments are swapped so that the x-zero case is handled in the X2 branch
        // below.
        if (X1.isZero()) {
            if (X2.isZero()) {
                return curve.getInfinity();
            }

            return b.add(this);
        }

        CurveFieldElement L1 = this.y, Z1 = zs[0];
        CurveFieldElement L2 = b.getRawYCoord(), Z2 = b.getZCoordinate(0);

        CurveFieldElement u2, s2;
        boolean Z1IsOne = Z1.isOne();
        // Cross-multiplying by the other point's Z brings both points to a common denominator, and
        // the isOne checks skip these multiplications for affine inputs.
        if (!Z1IsOne) {
            u2 = X2.multiply(Z1);
            s2 = L2.multiply(Z1);
        } else {
            u2 = X2;
            s2 = L2;
        }
        CurveFieldElement s1;
        boolean Z2IsOne = Z2.isOne();
        if (!Z2IsOne) {
            X1 = X1.multiply(Z2);
            s1 = L1.multiply(Z2);
        } else {
            s1 = L1;
        }
        CurveFieldElement u = s1.add(s2);
        CurveFieldElement v = X1.add(u2);

        // Equal x after scaling means the points are either equal (u also zero, so double) or
        // negatives of each other (the sum is infinity).
        if (v.isZero()) {
            if (u.isZero()) {
                return this.twice();
            }

            return curve.getInfinity();
        }

        CurveFieldElement x3, l3, z3;
        if (X2.isZero()) {
            // The other point has x = 0, so add against the normalized form of this point
            CurvePoint p = this.normalize();
            CurveFieldElement pX = p.getXCoord();
            CurveFieldElement pY = p.getNormalizedY();
            // Here b's raw y is its plain y, so the affine slope is (y1 + y2) / x1, and x3 follows
            // from the slope and x1 alone.
            CurveFieldElement l = pY.add(L2).divide(pX);
            x3 = l.square().add(l).add(pX).addOne();
            // On a binary curve, x = 0 gives y² = b, so the only such point is (0, sqrt(b)).
            if (x3.isZero()) {
                return new CompressibleBinaryPoint(curve, x3, curve.getB()
                        .sqrt(), this.compressed);
            }
            l3 = l.multiply(pX.add(x3)).add(x3).add(pY).divide(x3).add(x3);
            z3 = curve.fromBigInteger(ECConstants.pdqppqb);
        } else {
            CurveFieldElement v2 = v.square();
            CurveFieldElement ux1 = u.multiply(X1);
            CurveFieldElement uu2 = u.multiply(u2);
            x3 = ux1.multiply(uu2);

            if (x3.isZero()) {
                return new CompressibleBinaryPoint(curve, x3, curve.getB()
                        .sqrt(), this.compressed);
            }

            z3 = u.multiply(v2);
            if (!Z2IsOne) {
                z3 = z3.multiply(Z2);
            }
            // L3 is formed before Z1 is folded into z3 because it needs z3 scaled by Z2 only.
            l3 = uu2.add(v2).squarePlusProduct(z3, L1.add(Z1));
            if (!Z1IsOne) {
                z3 = z3.multiply(Z1);
            }
        }

        return new CompressibleBinaryPoint(curve, x3, l3, new CurveFieldElement[]{z3}, this.compressed);
    }

    @Override
    public CurvePoint twicePlus(CurvePoint b) {
        // Computes 2·this + b in one pass when b is affine with nonzero x, and any other b falls
        // back to twice().add(b).
        if (this.isInfinity()) {
            return b;
        }
        if (b.isInfinity()) {
            return this.twice();
        }

        CurveDomain curve = this.getCurve();

        CurveFieldElement X1 = this.x;

        // A point with x zero doubles to infinity, so 2·this + b is just b.
        if (X1.isZero()) {
            return b;
        }
        CurveFieldElement X2 = b.getRawXCoord();
        CurveFieldElement Z2 = b.getZCoordinate(0);
        if (X2.isZero() || (!Z2.isOne())) {
            return this.twice().add(b);
        }

        CurveFieldElement L1 = this.y, Z1 = zs[0];
        CurveFieldElement L2 = b.getRawYCoord();
        CurveFieldElement X1Squared = X1.square(), L1Squared = L1.square();
        CurveFieldElement Z1Squared = Z1.square();
        CurveFieldElement L1Z1 = L1.multiply(Z1);
        CurveFieldElement t = Z1Squared.add(L1Squared).add(L1Z1);
        CurveFieldElement a = L2.multiply(Z1Squared).add(L1Squared).multiplyPlusProduct(t,
                X1Squared, Z1Squared);
        CurveFieldElement x2Z1Squared = X2.multiply(Z1Squared);
        CurveFieldElement v = x2Z1Squared.add(t).square();
        // When v is zero, 2·this and b share x: if a is also zero they are equal and the result is
        // 2b, otherwise they cancel to infinity.
        if (v.isZero()) {
            if (a.isZero()) {
                return b.twice();
            }
            return curve.getInfinity();
        }
        if (a.isZero()) {
            return new CompressibleBinaryPoint(curve, a, curve.getB()
                    .sqrt(), this.compressed);
        }

        CurveFieldElement x3 = a.square().multiply(x2Z1Squared);
        CurveFieldElement z3 = a.multiply(v).multiply(Z1Squared);
        CurveFieldElement y3 = a.add(v).square().multiplyPlusProduct(t, L2.addOne(),
                z3);
        return new CompressibleBinaryPoint(curve, x3, y3, new CurveFieldElement[]{z3},
                this.compressed);
    }

    @Override
    public CurvePoint negate() {
        if (this.isInfinity()) {
            return this;
        }

        CurveFieldElement X = this.x;
        if (X.isZero()) {
            return this;
        }

        CurveFieldElement L = this.y, Z = zs[0];
        // Negation keeps X and Z and adds Z to L, which adds one to the affine lambda, and an
        // x-zero point is its own negative.
        return new CompressibleBinaryPoint(curve, X, L.add(Z), new CurveFieldElement[]{Z}, this.compressed);
    }

    @Override
    public CurvePoint duplicate() {
        // The copy is built from the affine coordinates with no curve and the default uncompressed
        // flag.
        return new CompressibleBinaryPoint(null, getAffineXCoord(), getAffineYCoord());
    }

    @Override
    public boolean hasYTildeBitSet() {
        CurveFieldElement rawX = getRawXCoord();
        if (rawX.isZero()) {
            return false;
        }
        // Used for point compression, the bit compares bit zero of L and X when x is nonzero, and
        // an x-zero point always reports false.
        boolean tildeBitSet = getRawYCoord().testBitZero() != rawX.testBitZero();
        return tildeBitSet;
    }

    @Override
    public CurvePoint twice() {
        if (this.isInfinity()) {
            return this;
        }
        CurveDomain curve = this.getCurve();

        CurveFieldElement X1 = this.x;
        // An x-zero point has order two, so doubling it gives infinity.
        if (X1.isZero()) {
            return curve.getInfinity();
        }

        CurveFieldElement L1 = this.y, Z1 = zs[0];
        boolean Z1IsOne = Z1.isOne();

        CurveFieldElement L1Z1 = Z1IsOne ? L1 : L1.multiply(Z1);
        CurveFieldElement Z1Squared = Z1IsOne ? Z1 : Z1.square();

        // t is the x numerator of the doubled point, and when it is zero the result is the x-zero
        // point built directly.
        CurveFieldElement t = L1.square().add(L1Z1).add(Z1Squared);

        if (t.isZero()) {
            return new CompressibleBinaryPoint(curve, t, curve.getB()
                    .sqrt(), this.compressed);
        }

        CurveFieldElement x3 = t.square();
        CurveFieldElement z3 = Z1IsOne ? t : t.multiply(Z1Squared);
        CurveFieldElement l3 = (Z1IsOne ? X1 : X1.multiply(Z1)).squarePlusProduct(t, L1Z1)
                .add(x3).add(z3);

        CurveFieldElement[] zs = new CurveFieldElement[]{z3};

        return new CompressibleBinaryPoint(curve, x3, l3, zs, this.compressed);
    }

    @Override
    public CurveFieldElement getNormalizedY() {
        CurveFieldElement X = x, Y = y;
        if (isInfinity() || X.isZero()) {
            return Y;
        }

        CurveFieldElement L = Y;
        L = L.add(X);
        L = L.multiply(X);

        CurveFieldElement Z = zs[0];
        if (!Z.isOne()) {
            L = L.divide(Z);
        }

        return L;
    }
}
