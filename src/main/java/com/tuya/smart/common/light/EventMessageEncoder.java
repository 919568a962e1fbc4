/*
 * Serializes an ExoPlayer EventMessage into bytes. The scheme id and value go first as
 * null-terminated strings, then the duration and id as 4-byte big-endian unsigned ints, then the
 * raw message data. One buffer is reused and reset on each call, so two threads sharing an encoder
 * would interleave writes; toByteArray hands back a fresh array each time.
 */
package com.tuya.smart.common.light;

import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Encodes event message.
 */
public final class EventMessageEncoder {

  public final ByteArrayOutputStream byteArrayOutputStream;
  public final DataOutputStream dataOutputStream;

  /** Creates a new encoder object. */
  public EventMessageEncoder() {
    byteArrayOutputStream = new ByteArrayOutputStream(512);
    dataOutputStream = new DataOutputStream(byteArrayOutputStream);
  }

  /** Returns the encoded version of the given {@code eventMessage}. */
  public byte[] encode(EventMessage eventMessage) {
    byteArrayOutputStream.reset();
    try {
      writeNullTerminatedString(dataOutputStream, eventMessage.schemeIdUri);
      // A null value is written as an empty string, which produces just the terminating 0 byte.
      String value = eventMessage.value != null ? eventMessage.value : "";
      writeNullTerminatedString(dataOutputStream, value);
      writeUnsignedInt(dataOutputStream, eventMessage.durationMs);
      writeUnsignedInt(dataOutputStream, eventMessage.id);
      dataOutputStream.write(eventMessage.messageData);
      dataOutputStream.flush();

      return byteArrayOutputStream.toByteArray();
    } catch (IOException ioException) {
      // Should never happen.
      throw new RuntimeException(ioException);
    }
  }

  public static void writeNullTerminatedString(DataOutputStream dataOutputStream, String text)
      throws IOException {
    // writeBytes keeps only the low 8 bits of each char, so characters beyond that range are not
    // written as UTF-8.
    dataOutputStream.writeBytes(text);
    dataOutputStream.writeByte(0);
  }

  public static void writeUnsignedInt(DataOutputStream dataOutputStream, long value)
      throws IOException {
    // Only the low 32 bits are written, most significant first; for example, 0x100000005 becomes
    // 00 00 00 05.
    dataOutputStream.writeByte((int) (value >>> 24) & 0xFF);
    dataOutputStream.writeByte((int) (value >>> 16) & 0xFF);
    dataOutputStream.writeByte((int) (value >>> 8) & 0xFF);
    dataOutputStream.writeByte((int) value & 0xFF);
  }
}
