package com.tuya.smart.common.light;

import com.google.android.exoplayer2.extractor.SeekMap;

/**
 * {@link SeekMap} for data stored in fixed-size blocks, so seeking can only be performed to block
 * boundaries.
 */
public final class ChunkSeekMap implements SeekMap {

  public final DataHeader header;
  public final int bitrate;
  public final long dataStart;
  public final long blockCount;
  public final long durationUs;

  /**
   * @param header The header describing the data.
   * @param bitrate The number of frames in each block.
   * @param dataStart The position (byte offset) of the start of the data
   * @param dataEnd The position (byte offset) of the end of the data
   */
  public ChunkSeekMap(DataHeader header, int bitrate, long dataStart, long dataEnd) {
    this.header = header;
    this.bitrate = bitrate;
    this.dataStart = dataStart;
    // Integer division drops trailing bytes short of a full block. Example: dataStart 44, dataEnd
    // 10544, blockSize 1000 gives 10 blocks.
    this.blockCount = (dataEnd - dataStart) / header.blockSize;
    this.durationUs = blockIndexToTimeUs(blockCount);
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public SeekPoints getSeekPoints(long timeUs) {
    // Time maps to a block index, clamped to [0, blockCount - 1]. Example: sampleRate 8000,
    // bitrate 800 and timeUs 2,500,000 give 8000 * 2,500,000 / 800,000,000 = block 25.
    long blockIndex = ScaleUtil.constrainValue(
            header.sampleRate * timeUs / (bitrate * 1000000L), 0, blockCount - 1);
    long position = dataStart + blockIndex * header.blockSize;
    long currentTimeUs = blockIndexToTimeUs(blockIndex);
    SeekPointInfo seekPoint = new SeekPointInfo(currentTimeUs, position);
    // If the target lies after the chosen block's start and a later block exists, the block on
    // each side is offered.
    if (currentTimeUs < timeUs && blockIndex != blockCount - 1) {
      long nextBlockIndex = blockIndex + 1;
      long nextPosition = dataStart + nextBlockIndex * header.blockSize;
      long nextTimeUs = blockIndexToTimeUs(nextBlockIndex);
      SeekPointInfo nextSeekPoint = new SeekPointInfo(nextTimeUs, nextPosition);
      return new SeekPoints(seekPoint, nextSeekPoint);
    } else {
      return new SeekPoints(seekPoint);
    }
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }

  public final long blockIndexToTimeUs(long blockIndex) {
    // Frames before the block, scaled to microseconds. Example: block 10 with 800 frames per block
    // at 8000 Hz gives 8000 * 1,000,000 / 8000 = 1,000,000 µs.
    return ScaleUtil.scaleLargeTimestamp(blockIndex * bitrate, 1000000L, header.sampleRate);
  }

}
