/*
 * Feeds primitive values and byte data into a byte-oriented hash. Subclasses supply updateByte and
 * writeBytes, and every other put method reduces its input to calls on those two. Ints, longs and
 * chars are encoded little-endian into a shared 8-byte scratch buffer and then flushed through
 * writeBytes, while arrays and ByteBuffers are passed on directly.
 */
package com.tuya.smart.common.light;

import com.google.common.hash.Hasher;
import com.google.common.hash.PrimitiveSink;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class AbstractByteHasher extends AbstractHasher {
    
    /**
     * Scratch space sized for the widest value, a long. For example, putInt(1) stores the bytes 01
     * 00 00 00 here before they are flushed.
     */
    public final ByteBuffer buffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);

    public abstract void updateByte(byte b);

    @Override
    public PrimitiveSink putBytes(byte[] bArr) {
        return putByteArray(bArr);
    }

    public void updateBytes(byte[] bArr) {
        writeBytes(bArr, 0, bArr.length);
    }

    @Override
    public PrimitiveSink putIntToSink(int i) {
        return putInt(i);
    }

    public abstract void writeBytes(byte[] bArr, int i, int i2);

    public void updateBuffer(ByteBuffer byteBuffer) {
        if (byteBuffer.hasArray()) {
            // An array-backed buffer hands its backing-array slice to writeBytes in one call.
            // arrayOffset plus position locates the first unread byte.
            writeBytes(byteBuffer.array(), byteBuffer.arrayOffset() + byteBuffer.position(), byteBuffer.remaining());
            Buffer buffer = byteBuffer;
            // Marks every remaining byte as consumed, which is the same state the byte-by-byte
            // loop below leaves behind.
            buffer.position(byteBuffer.limit());
            return;
        }
        int remaining = byteBuffer.remaining();
        while (remaining > 0) {
            updateByte(byteBuffer.get());
            remaining--;
        }
    }

    @Override
    public PrimitiveSink putLongToSink(long j) {
        return putLong(j);
    }

    @Override
    public Hasher putByteArray(byte[] bArr) {
        HashPreconditions.checkNotNull(bArr);
        updateBytes(bArr);
        return this;
    }

    @Override
    public Hasher putBytes(byte[] bArr, int i, int i2) {
        // Rejects a range that runs past the end of the array before any byte is hashed.
        HashPreconditions.checkPositionIndexes(i, i + i2, bArr.length);
        writeBytes(bArr, i, i2);
        return this;
    }

    // Writes the first i bytes of the scratch buffer, then resets it for the next value.
    public final Hasher flushBuffer(int i) {
        // The finally block clears the buffer even if writeBytes throws, so the next put always
        // starts writing at index 0.
        try {
            writeBytes(this.buffer.array(), 0, i);
            return this;
        } finally {
            ((Buffer) this.buffer).clear();
        }
    }

    @Override
    public Hasher putBytes(ByteBuffer byteBuffer) {
        updateBuffer(byteBuffer);
        return this;
    }

    @Override
    public Hasher putInt(int i) {
        this.buffer.putInt(i);
        return flushBuffer(4);
    }

    @Override
    public Hasher putLong(long j) {
        this.buffer.putLong(j);
        return flushBuffer(8);
    }

    @Override
    public Hasher putChar(char c) {
        this.buffer.putChar(c);
        return flushBuffer(2);
    }
}
