/*
 * Compresses a string to GZIP bytes, using UTF-8 unless a charset name is given; null or empty
 * input yields null.
 */
package com.tuya.smart.common.light

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.zip.GZIPOutputStream

/**
 * GZIP压缩
 *
 */
object GzipUtils {

    /**
     * 压缩gzip
     *
     * @param obj 需要压缩数据
     * @return 返回压缩后的数据
     */
    fun compress(obj: String?): ByteArray? {
        return compress(obj, "UTF-8")
    }

    /**
     * 压缩gzip
     *
     * @param obj      需要压缩数据
     * @param encoding 描述这个字符集的String值的编码
     * @return 返回压缩后的数据
     */
    fun compress(obj: String?, encoding: String): ByteArray? {
        if (obj == null || obj.length == 0) {
            return null
        }
        val out = ByteArrayOutputStream()
        try {
            val gzip = GZIPOutputStream(out)
            // An unknown encoding name makes Charset.forName throw, and the IOException catch does
            // not cover that.
            gzip.write(obj.toByteArray(Charset.forName(encoding)))
            // close() writes the GZIP trailer into out, so it must run before toByteArray reads
            // the buffer.
            gzip.close()
        } catch (e: IOException) {
        }
        return out.toByteArray()
    }
}
