/*
 * Database row for an app package record. The row stores the package name, signature, md5, sha1,
 * type and SDK package list only in encoded columns, plus an enabled flag. The Builder supplies
 * the plain values and the constructor encodes them. Getters decode an encoded column into its
 * plain field the first time they are read and cache it. equals and hashCode read through those
 * getters, so comparing or hashing a loaded row fills in its plain fields.
 */
package com.tuya.smart.common.light;

import android.text.TextUtils;

import com.amap.api.mapcore.util.gd;

import java.util.Arrays;

/**
 * Only the annotated fields are columns. The plain fields below are rebuilt from the encoded
 * columns by the getters.
 */
@DbTable(name = "a")
public final class PackageInfoBean {

    /**
     * Used when a row is loaded. All values start empty and enabledFlag starts at 1 until the
     * stored columns are filled in.
     */
    public PackageInfoBean() {
        this.packageName = null;
        this.sign = null;
        this.md5 = null;
        this.sha1 = null;
        this.enabledFlag = 1;
        this.type = null;
        this.sdkPackages = null;
        this.encodedMd5 = null;
        this.encodedSign = null;
        this.encodedSha1 = null;
        this.encodedSdkPackages = null;
        this.encodedType = null;
        this.encodedPackageName = null;
    }

    public PackageInfoBean(Builder builder) {
        this.packageName = null;
        this.sign = null;
        this.md5 = null;
        this.sha1 = null;
        this.enabledFlag = 1;
        this.type = null;
        this.sdkPackages = null;
        this.encodedMd5 = null;
        this.encodedSign = null;
        this.encodedSha1 = null;
        this.encodedSdkPackages = null;
        this.encodedType = null;
        this.packageName = Builder.getPackageName(builder);
        this.sign = Builder.getSign(builder);
        this.md5 = Builder.getMd5(builder);
        this.sha1 = Builder.getSha1(builder);
        this.enabledFlag = Builder.isEnabled(builder) ? 1 : 0;
        this.type = Builder.getType(builder);
        this.sdkPackages = Builder.getSdkPackages(builder);
        // Each encoded column is derived from the plain value just copied, so both forms hold the
        // same data from the start.
        this.encodedSign = EncodeUtil.encode(this.sign);
        this.encodedMd5 = EncodeUtil.encode(this.md5);
        this.encodedSha1 = EncodeUtil.encode(this.sha1);
        // The package array is first joined into one string, because the column holds a single
        // string.
        this.encodedSdkPackages = EncodeUtil.encode(joinPackages(this.sdkPackages));
        this.encodedType = EncodeUtil.encode(this.type);
        this.encodedPackageName = EncodeUtil.encode(this.packageName);
    }

    /**
     * A null input throws inside the try, and the catch turns that into a null return.
     */
    public static String[] splitPackages(String str) {
        try {
            return str.split(";");
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    /**
     * A separator follows every entry, so {"a","b"} becomes "a;b;". splitPackages gives back
     * {"a","b"}, because String.split drops trailing empty strings.
     */
    public static String joinPackages(String[] strArr) {
        if (strArr == null) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (String str : strArr) {
                sb.append(str);
                sb.append(";");
            }
            return sb.toString();
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }


    /**
     * The flag is stored as an int column: 1 means enabled and 0 disabled.
     */
    public final void setEnabledFlag(boolean enabled) {
        this.enabledFlag = enabled ? 1 : 0;
    }

    /**
     * Decodes the stored signature only when the plain field is empty and an encoded value exists,
     * then caches it. The other getters follow the same pattern.
     */
    public final String getSign() {
        if (TextUtils.isEmpty(this.sign) && !TextUtils.isEmpty(this.encodedSign)) {
            this.sign = EncodeUtil.decode(this.encodedSign);
        }
        return this.sign;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (PackageInfoBean.class != obj.getClass()) {
            return false;
        }
        try {
            // Compares only md5, package name and sign, read through the getters so encoded
            // columns are decoded first.
            PackageInfoBean other = (PackageInfoBean) obj;
            return TextUtils.equals(getMd5(), other.getMd5()) && TextUtils.equals(getPackageName(), other.getPackageName()) && TextUtils.equals(getSign(), other.getSign());
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the same three getter values that equals compares, so equal objects hash alike.
        return Arrays.hashCode(new Object[]{getMd5(), getPackageName(), getSign()});
    }


    /**
     * Only the value 1 counts as enabled. Any other stored number reads as disabled.
     */
    public final boolean isEnabled() {
        return this.enabledFlag == 1;
    }

    public final String getPackageName() {
        if (TextUtils.isEmpty(this.packageName) && !TextUtils.isEmpty(this.encodedPackageName)) {
            this.packageName = EncodeUtil.decode(this.encodedPackageName);
        }
        return this.packageName;
    }

    public final String getType() {
        if (TextUtils.isEmpty(this.type) && !TextUtils.isEmpty(this.encodedType)) {
            this.type = EncodeUtil.decode(this.encodedType);
        }
        // An empty type, even after decoding, becomes "standard" and is cached.
        if (TextUtils.isEmpty(this.type)) {
            this.type = "standard";
        }
        return this.type;
    }

    public final String getSha1() {
        if (TextUtils.isEmpty(this.sha1) && !TextUtils.isEmpty(this.encodedSha1)) {
            this.sha1 = EncodeUtil.decode(this.encodedSha1);
        }
        return this.sha1;
    }

    /**
     * Decodes only when no array is held. It returns a copy, or an empty array when nothing is
     * available, so callers never get null or the internal array.
     */
    public final String[] getSdkPackages() {
        if ((this.sdkPackages == null || this.sdkPackages.length == 0) && !TextUtils.isEmpty(this.encodedSdkPackages)) {
            this.sdkPackages = splitPackages(EncodeUtil.decode(this.encodedSdkPackages));
        }
        return this.sdkPackages == null ? new String[0] : (String[]) this.sdkPackages.clone();
    }

    public final String getMd5() {
        if (TextUtils.isEmpty(this.md5) && !TextUtils.isEmpty(this.encodedMd5)) {
            this.md5 = EncodeUtil.decode(this.encodedMd5);
        }
        return this.md5;
    }


    /**
     * Collects the plain values for the constructor. enabled starts true and type starts
     * "standard".
     */
    public static final class Builder {
        public String md5;
        public String packageName;
        public String sign;
        public String sha1;
        public boolean enabled = true;
        public String type = "standard";
        public String[] sdkPackages = null;

        public Builder(String md5, String packageName, String sha1) {
            this.packageName = packageName;
            this.sign = packageName;
            this.sha1 = sha1;
            this.md5 = md5;
        }

        public static String getPackageName(Builder builder) {
            return builder.packageName;
        }

        public static String getSign(Builder builder) {
            return builder.sign;
        }

        public static String getMd5(Builder builder) {
            return builder.md5;
        }

        public static String getSha1(Builder builder) {
            return builder.sha1;
        }

        public static boolean isEnabled(Builder builder) {
            return builder.enabled;
        }

        public static String getType(Builder builder) {
            return builder.type;
        }

        public static String[] getSdkPackages(Builder builder) {
            return builder.sdkPackages;
        }

        /**
         * The array is copied, so later changes to the caller's array do not reach the bean. A
         * null argument leaves the current value unchanged.
         */
        public final Builder setSdkPackages(String[] strArr) {
            if (strArr != null) {
                this.sdkPackages = (String[]) strArr.clone();
            }
            return this;
        }

        public final Builder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        /**
         * Fails with gd unless setSdkPackages has been given a non-null array, because the field
         * starts null.
         */
        public final PackageInfoBean build() throws gd {
            if (this.sdkPackages == null) {
                throw new gd("sdk packages is null");
            }
            return new PackageInfoBean(this);
        }
    }

    @DbColumn(name = "a1", type = 6)
    public String encodedMd5;
    @DbColumn(name = "a2", type = 6)
    public String encodedSign;
    @DbColumn(name = "a3", type = 6)
    public String encodedSha1;
    @DbColumn(name = "a4", type = 6)
    public String encodedSdkPackages;
    @DbColumn(name = "a5", type = 6)
    public String encodedType;
    @DbColumn(name = "a6", type = 2)
    public int enabledFlag;
    @DbColumn(name = "a7", type = 6)
    public String encodedPackageName;
    public String packageName;
    public String md5;
    public String sign;
    public String sha1;
    public String type;
    public String[] sdkPackages;
}
