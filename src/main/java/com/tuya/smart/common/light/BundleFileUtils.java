/*
 * Builds file-system paths for JS bundles under the root from AppContext.getRootPath(), checks
 * whether a bundle has been unpacked, and deletes per-bundle temp folders. Most paths hang off the
 * root plus "rn". getBundleDirectory and getBundleInfoFile use the root plus
 * BundleConstants.BUNDLE_DIR_NAME instead. The root is joined with no separator added, so it must
 * already end with one for these paths to sit inside it. Every method is static and only builds
 * strings or queries files, and nothing is kept between calls.
 */
package com.tuya.smart.common.light;

import java.io.File;

public class BundleFileUtils {

    public static String getBundleDirectory(String bundleName) {
        return AppContext.getRootPath() + BundleConstants.BUNDLE_DIR_NAME + File.separator + bundleName + File.separator;
    }


    public static String getRnPathFor(String relativePath) {
        return getRnRoot() + File.separator + relativePath;
    }


    public static String getRnRoot() {
        return AppContext.getRootPath() + "rn";
    }


    public static String getBundlePath(String bundleName) {
        return getRnRoot() + File.separator + getMainBundlePath(bundleName);
    }


    public static String getRnFilePath(String relativePath) {
        return getRnRoot() + File.separator + relativePath;
    }


    public static String joinPath(String parent, String child) {
        return parent + File.separator + child;
    }


    public static String getRnDir() {
        return getRnRoot();
    }


    public static String getMainBundlePath(String bundleName) {
        return bundleName + File.separator + "main.jsbundle";
    }


    /**
     * Example: bundle "x" at version 7 gives the bundle directory for "x" followed by "7.txt", and
     * bundleFileExists only tests that this file is present.
     */
    public static String getBundleInfoFile(String bundleName, long version) {
        return getBundleDirectory(bundleName) + version + ".txt";
    }


    public static boolean bundleFileExists(String bundleName, long version) {
        String infoFile = getBundleInfoFile(bundleName, version);
        return new File(infoFile).exists();
    }


    /**
     * Ready means two things: the directory named by buildBundleName exists under the rn root, and
     * it holds fileName with a length above zero. A zero-byte file counts as not ready.
     */
    public static boolean isBundleReady(String bundleId, String version, String bundleType, String fileName) {
        String bundleDirPath = getRnFilePath(buildBundleName(bundleId, version, bundleType));
        File bundleDir = new File(bundleDirPath);
        String bundleFilePath = joinPath(bundleDirPath, fileName);
        File bundleFile = new File(bundleFilePath);
        return bundleDir.exists() && bundleFile.exists() && bundleFile.length() > 0;
    }


    public static boolean isMainBundleReady(String bundleId, String version, String bundleType) {
        return isBundleReady(bundleId, version, bundleType, "main.jsbundle");
    }


    public static boolean isBusiBundleReady(String bundleId, String version, String bundleType) {
        return isBundleReady(bundleId, version, bundleType, "android.busi.jsbundle");
    }


    /**
     * The order is id, then type, then version, so ("a", "3", "rn") gives "a_rn_3".
     */
    public static String buildBundleName(String bundleId, String version, String type) {
        return bundleId + "_" + type + "_" + version;
    }


    public static void clearTempFiles(String bundleId) {
        String tmpPath = getRnFilePath("tmp/" + bundleId);
        File tmpDir = new File(tmpPath);
        // listFiles returns null when the folder is missing or is not a directory, so a missing or
        // empty temp folder is left alone.
        File[] tmpFiles = tmpDir.listFiles();
        if (tmpFiles != null && tmpFiles.length > 0) {
            FileUtils.deleteFile(new File(tmpPath));
        }
    }


    public static void clearTmpCache(String bundleId, boolean isRN) {
        // Only the text before the first underscore is used, so "a_rn_3" gives "a". An id with no
        // underscore is used whole.
        String appKey = bundleId.split("_")[0];
        // When isRN is true the path comes from the rn root; otherwise it comes from
        // BundlePathProvider.
        String path = isRN
                ? getRnPathFor("tmp/" + appKey)
                : BundlePathProvider.getFilePath("tmp/" + appKey);

        File folder = new File(path);
        File[] files = folder.listFiles();
        if (files != null && files.length > 0) {
            FileUtils.deleteFile(new File(path));
        }
    }
}
