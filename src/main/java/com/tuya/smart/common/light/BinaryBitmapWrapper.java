package com.tuya.smart.common.light;

import com.google.zxing.NotFoundException;

/**
 * Wraps a binarizer and caches the binary matrix it produces.
 */
public final class BinaryBitmapWrapper {

    public final ImageBinarizer binarizer;
    /**
     * Filled on the first getMatrix call and reused after that.
     */
    public BinaryMatrix cachedMatrix;

    /**
     *
     * @param binarizer The object responsible for converting a luminance source
     * to binary data
     */
    public BinaryBitmapWrapper(ImageBinarizer binarizer) {
        // Rejected at construction, so the other methods never check for null.
        if (binarizer == null) {
            throw new IllegalArgumentException("Binarizer must be non-null.");
        }
        this.binarizer = binarizer;
    }

    /**
     * Converts one row of the source to binary data.
     */
    public BinaryRow getRow(int y, BinaryRow row) throws NotFoundException {
        return binarizer.getRow(y, row);
    }


    public int getWidth() {
        return binarizer.getWidth();
    }


    public int getHeight() {
        return binarizer.getHeight();
    }

    public BinaryBitmapWrapper transformed() {
        binarizer.getSource().transform();
        throw null;
    }

    public boolean isTransformSupported() {
        return binarizer.getSource().supportsTransform();
    }

    /**
     * 如果需要, 这个方法要做一次二值转换, 最坏的情况,代价昂贵
     *
     * @return the binary matrix, computed on first use
     * @throws NotFoundException if the binarizer fails
     */
    public BinaryMatrix getMatrix() throws NotFoundException {
        // If the binarizer throws, the cache stays null and the next call tries again.
        if (cachedMatrix == null) {
            cachedMatrix = binarizer.getMatrix();
        }
        return cachedMatrix;
    }

    @Override
    public String toString() {
        try {
            return getMatrix().toString();
        } catch (NotFoundException e) {
            // An empty string stands for a matrix that could not be built.
            return "";
        }
    }

}
