/*
 * Reads the header part of a FLAC stream from an ExtractorInput: optional ID3 metadata, the
 * four-byte stream marker, then metadata blocks one at a time. Each block starts with a four-byte
 * header holding a last-block bit, a 7-bit type and a 24-bit length. readMetadataBlock is called
 * repeatedly until it returns true, and StreamInfoHolder carries the growing FlacStreamMetadata
 * from call to call; the stream-info block must come first because every other recognised type is
 * merged into a copy of it. peekFrameSyncCode then checks the start of the first audio frame.
 */
package com.tuya.smart.common.light;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.flac.PictureFrame;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class FlacMetadataUtil {

    /**
     * Mutable box that lets readMetadataBlock replace the metadata object between calls, since
     * each merge returns a new copy.
     */
    public static final class StreamInfoHolder {
        @Nullable
        public FlacStreamMetadata streamInfo;

        public StreamInfoHolder(@Nullable FlacStreamMetadata flacStreamMetadata) {
            this.streamInfo = flacStreamMetadata;
        }
    }

    @Nullable
    public static Metadata readMetadata(ExtractorInput extractorInput, boolean parseData) throws IOException {
        // With parseData false, Id3Decoder.NO_FRAMES_PREDICATE makes the decoder drop every frame;
        // a null predicate keeps all frames.
        Metadata read = new Id3MetadataReader().read(extractorInput, parseData ? null : Id3Decoder.NO_FRAMES_PREDICATE);
        // Missing metadata and metadata with no entries both come back as null, so callers test
        // only for null.
        if (read == null || read.length() == 0) {
            return null;
        }
        return read;
    }

    public static void checkStreamMarker(ExtractorInput extractorInput) throws IOException {
        // The four bytes are consumed from the input, so on success the input sits right after the
        // marker.
        ByteReader byteReader = new ByteReader(4);
        extractorInput.readFully(byteReader.getData(), 0, 4);
        // 1716281667 is the "fLaC" stream marker
        if (byteReader.readUnsignedInt() != 1716281667L) {
            throw new ParserException("Failed to read FLAC stream marker.");
        }
    }

    public static boolean hasStreamMarker(ExtractorInput extractorInput) throws IOException {
        ByteReader byteReader = new ByteReader(4);
        // peekFully leaves the read position unchanged, so a caller can test for the marker and
        // still read it later with checkStreamMarker.
        extractorInput.peekFully(byteReader.getData(), 0, 4);
        return byteReader.readUnsignedInt() == 1716281667L;
    }

    public static int peekFrameSyncCode(ExtractorInput extractorInput) throws IOException {
        extractorInput.resetPeekPosition();
        ByteReader byteReader = new ByteReader(2);
        extractorInput.peekFully(byteReader.getData(), 0, 2);
        int readUnsignedShort = byteReader.readUnsignedShort();
        // the upper 14 bits hold the frame sync code
        if ((readUnsignedShort >> 2) == 16382) {
            // The peek position is reset on both paths, so the next read or peek starts at the
            // frame again.
            extractorInput.resetPeekPosition();
            return readUnsignedShort;
        }
        extractorInput.resetPeekPosition();
        throw new ParserException("First frame does not start with sync code.");
    }

    @Nullable
    public static Metadata peekMetadata(ExtractorInput extractorInput, boolean parseData) throws IOException {
        extractorInput.resetPeekPosition();
        // Records pppbppp before the ID3 read so the distance moved by that read can be measured.
        long peekPosition = extractorInput.pppbppp();
        Metadata readMetadata = readMetadata(extractorInput, parseData);
        // Passes the difference between pppbppp after and before the read to bppdpdq.
        extractorInput.bppdpdq((int) (extractorInput.pppbppp() - peekPosition));
        return readMetadata;
    }

    public static FlacStreamMetadata readStreamInfo(ExtractorInput extractorInput) throws IOException {
        // 38 bytes are the four-byte block header plus the 34-byte body; the header is read again
        // here because readMetadataBlock only peeked it, and offset 4 points the constructor past
        // it.
        byte[] streamInfoData = new byte[38];
        extractorInput.readFully(streamInfoData, 0, 38);
        return new FlacStreamMetadata(streamInfoData, 4);
    }

    public static boolean readMetadataBlock(ExtractorInput extractorInput, StreamInfoHolder streamInfoHolder) throws IOException {
        // Earlier peeks are discarded so the header is peeked from the current read position.
        extractorInput.resetPeekPosition();
        BitReader bitReader = new BitReader(new byte[4]);
        extractorInput.peekFully(bitReader.data, 0, 4);
        boolean isLastBlock = bitReader.readBit();
        int blockType = bitReader.readBits(7);
        // Adding 4 makes the length cover the header too, which each reader consumes and then
        // skips; a length field of 100 gives 104 bytes read.
        int blockLength = bitReader.readBits(24) + 4;
        // block types: 0 stream info, 3 seek table, 4 vorbis comments, 6 picture
        if (blockType == 0) {
            streamInfoHolder.streamInfo = readStreamInfo(extractorInput);
        } else {
            FlacStreamMetadata flacStreamMetadata = streamInfoHolder.streamInfo;
            // Any non-stream-info block seen before stream info throws IllegalArgumentException.
            if (flacStreamMetadata == null) {
                throw new IllegalArgumentException();
            }
            if (blockType == 3) {
                streamInfoHolder.streamInfo = flacStreamMetadata.copyWithSeekTable(readSeekTableBlock(extractorInput, blockLength));
            } else if (blockType == 4) {
                streamInfoHolder.streamInfo = flacStreamMetadata.copyWithVorbisComments(readVorbisComments(extractorInput, blockLength));
            } else if (blockType == 6) {
                streamInfoHolder.streamInfo = flacStreamMetadata.copyWithPictureFrames(Collections.singletonList(readPictureBlock(extractorInput, blockLength)));
            } else {
                // Unrecognised block types pass the whole block length, header included, to
                // bppdpdq.
                extractorInput.bppdpdq(blockLength);
            }
        }
        // The last-block bit from the header is returned so the caller knows when to stop looping.
        return isLastBlock;
    }

    public static List<String> readVorbisComments(ExtractorInput extractorInput, int length) throws IOException {
        ByteReader byteReader = new ByteReader(length);
        extractorInput.readFully(byteReader.getData(), 0, length);
        byteReader.skipBytes(4);
        return Arrays.asList(VorbisCommentParser.parse(byteReader, false, false).comments);
    }

    public static PictureFrame readPictureBlock(ExtractorInput extractorInput, int length) throws IOException {
        ByteReader byteReader = new ByteReader(length);
        extractorInput.readFully(byteReader.getData(), 0, length);
        byteReader.skipBytes(4);
        int pictureType = byteReader.readInt();
        // The MIME type is decoded explicitly as UTF-8, while the description uses the
        // one-argument readString.
        String mimeType = byteReader.readString(byteReader.readInt(), Charsets.UTF_8);
        String description = byteReader.readString(byteReader.readInt());
        int width = byteReader.readInt();
        int height = byteReader.readInt();
        int depth = byteReader.readInt();
        int colors = byteReader.readInt();
        int pictureDataLength = byteReader.readInt();
        // The declared data length must be non-negative and fit in the bytes left in the block, so
        // a bad value fails here before any array is allocated.
        if (pictureDataLength < 0 || pictureDataLength > byteReader.getData().length - byteReader.getPosition()) {
            throw new ParserException("Invalid FLAC picture data length.");
        }
        byte[] pictureData = new byte[pictureDataLength];
        byteReader.readBytes(pictureData, 0, pictureDataLength);
        return new PictureFrame(pictureType, mimeType, description, width, height, depth, colors, pictureData);
    }

    public static FlacStreamMetadata.SeekTable readSeekTableBlock(ExtractorInput extractorInput, int length) throws IOException {
        ByteReader byteReader = new ByteReader(length);
        extractorInput.readFully(byteReader.getData(), 0, length);
        return parseSeekTable(byteReader);
    }

    public static FlacStreamMetadata.SeekTable parseSeekTable(ByteReader byteReader) {
        // The header is parsed here as well, because readSeekTableBlock hands over the whole
        // block; this skip drops the flags-and-type byte.
        byteReader.skipBytes(1);
        // The 24-bit length is two bytes shifted left 8 plus a third byte, so bytes 0x00 0x00 0x24
        // give 36.
        int length = byteReader.readUnsignedShort() << 8;
        length |= byteReader.getData()[byteReader.getPosition()] & 0xFF;
        byteReader.skipBytes(1);
        // The block's end is remembered so the reader can be moved there even when the loop stops
        // early.
        long endPosition = (long) byteReader.getPosition() + length;
        // each seek point takes 18 bytes
        int seekPointCount = length / 18;
        long[] sampleNumbers = new long[seekPointCount];
        long[] offsets = new long[seekPointCount];
        for (int i = 0; i < seekPointCount; i++) {
            long sampleNumber = byteReader.readLong();
            // readLong gives -1 when all eight bytes are 0xFF.
            if (sampleNumber == -1) {
                // a placeholder point ends the table
                sampleNumbers = Arrays.copyOf(sampleNumbers, i);
                offsets = Arrays.copyOf(offsets, i);
                break;
            }
            sampleNumbers[i] = sampleNumber;
            offsets[i] = byteReader.readLong();
            // Each point is 8 bytes of sample number, 8 of offset and 2 skipped here, 18 in total.
            byteReader.skipBytes(2);
        }
        // Moves the reader to the block's end, covering both the early stop and any leftover tail.
        byteReader.skipBytes((int) (endPosition - byteReader.getPosition()));
        return new FlacStreamMetadata.SeekTable(sampleNumbers, offsets);
    }
}
