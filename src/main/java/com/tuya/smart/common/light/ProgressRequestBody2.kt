/*
 * Wraps an OkHttp RequestBody so that upload progress is reported while bytes are written. writeTo
 * routes the delegate's output through a ForwardingSink that adds up each write and calls the
 * listener with the bytes sent so far, the total length and whether the two are equal. It then
 * flushes the buffer so the last bytes reach the real sink.
 */
package com.tuya.smart.common.light

import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.progress.ProgressRequestListener
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink

class ProgressRequestBody(requestBody: RequestBody, progressListener: ProgressRequestListener) :
    RequestBody() {
    val delegate: RequestBody
    var cachedLength: Long = 0
    private val progressListener: ProgressRequestListener

    init {
        delegate = requestBody
        this.progressListener = progressListener
    }

    override fun contentLength(): Long {
        // Zero marks the length as not yet read, so a zero-length body queries the delegate every
        // time, while a -1 unknown length is cached and the done flag never becomes true.
        if (cachedLength == 0.toLong()) {
            cachedLength = delegate.contentLength()
        }
        return cachedLength
    }

    override fun contentType(): MediaType? {
        return delegate.contentType()
    }

    override fun writeTo(sink: BufferedSink) {
        val bufferedSink = Okio.buffer(wrapSink(sink))
        delegate.writeTo(bufferedSink)
        bufferedSink.flush()
    }

    fun wrapSink(sink: Sink): Sink {
        return object : ForwardingSink(sink) {
            /**
             * The counter belongs to the wrapper built for each writeTo call, so a repeated write
             * counts from zero again.
             */
            var bytesWritten = 0L

            @Throws(IOException::class)
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                val contentLength = contentLength()
                bytesWritten += byteCount
                progressListener.onRequestProgress(bytesWritten, contentLength(), bytesWritten == contentLength)
            }
        }
    }
}
