/*
 * Splits a QR symbol's raw, interleaved codewords back into its error-correction blocks. The
 * version and level give groups of blocks, and each block is sized as its data count plus the
 * per-block EC count. The raw stream is read round-robin across blocks. First come the data
 * codewords that every block has, then the extra data codeword of each longer block, then the EC
 * codewords. Longer blocks write their EC codewords shifted by one to leave room for that extra
 * byte.
 */
package com.tuya.smart.common.light;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

// 处理数据块
public final class QrDataBlock {
    // 数据代码字计数
    public final int numDataCodewords;
    // 代码字数组
    public final byte[] codewords;

    public QrDataBlock(int numDataCodewords, byte[] codewords) {
        this.numDataCodewords = numDataCodewords;
        this.codewords = codewords;
    }

    public static QrDataBlock[] splitIntoBlocks(byte[] rawCodewords,
                                         QrVersion version,
                                         ErrorCorrectionLevel ecLevel) {

        // The input must match the version's total codeword count exactly; otherwise an
        // IllegalArgumentException is thrown.
        if (rawCodewords.length != version.getTotalCodewords()) {
            throw new IllegalArgumentException();
        }

        // 获取该纠错级别的块信息
        QrVersion.QrEcBlocks ecBlocks = version.getECBlocksForLevel(ecLevel);
        // 统计块总数
        int totalBlocks = 0;
        QrVersion.QrEcBlock[] ecBlockArray = ecBlocks.getECBlocks();
        for (QrVersion.QrEcBlock ecBlock : ecBlockArray) {
            totalBlocks += ecBlock.getCount();
        }
        // 总块数
        QrDataBlock[] result = new QrDataBlock[totalBlocks];
        int numResultBlocks = 0;
        for (QrVersion.QrEcBlock ecBlock : ecBlockArray) {
            for (int i = 0; i < ecBlock.getCount(); i++) {
                int numDataCodewords = ecBlock.getDataCodewords();
                int numBlockCodewords = ecBlocks.getECCodewordsPerBlock() + numDataCodewords;
                result[numResultBlocks++] = new QrDataBlock(numDataCodewords, new byte[numBlockCodewords]);
            }
        }
        // 查找较长块的起始位置
        int shorterBlockTotalCodewords = result[0].codewords.length;
        // Scans backward for the last block as long as the first; every block after it is a longer
        // one. This relies on shorter groups coming first. Example: lengths 15, 15, 16, 16 stop
        // the loop at index 1, giving longerBlocksStartAt = 2.
        int longerBlocksStartAt = result.length - 1;
        while (longerBlocksStartAt >= 0) {
            int numCodewords = result[longerBlocksStartAt].codewords.length;
            if (numCodewords == shorterBlockTotalCodewords) {
                break;
            }
            longerBlocksStartAt--;
        }
        longerBlocksStartAt++;

        // For example, a total of 15 with 2 EC codewords per block gives 13 data codewords in each
        // shorter block.
        int shorterBlocksNumDataCodewords = shorterBlockTotalCodewords - ecBlocks.getECCodewordsPerBlock();
        // 将码字重新分配到各个数据块
        int rawCodewordsOffset = 0;
        for (int i = 0; i < shorterBlocksNumDataCodewords; i++) {
            for (int j = 0; j < numResultBlocks; j++) {
                result[j].codewords[i] = rawCodewords[rawCodewordsOffset++];
            }
        }
        // Each longer block holds one extra data codeword, placed right after the shared data
        // codewords.
        for (int j = longerBlocksStartAt; j < numResultBlocks; j++) {
            result[j].codewords[shorterBlocksNumDataCodewords] = rawCodewords[rawCodewordsOffset++];
        }
        // max is a shorter block's length, so i runs over EC positions. Example: with 13 data and
        // length 15, i is 13 and 14; longer blocks of length 16 write at 14 and 15.
        int max = result[0].codewords.length;
        for (int i = shorterBlocksNumDataCodewords; i < max; i++) {
            for (int j = 0; j < numResultBlocks; j++) {
                int iOffset = j < longerBlocksStartAt ? i : i + 1;
                result[j].codewords[iOffset] = rawCodewords[rawCodewordsOffset++];
            }
        }
        return result;
    }

    public int getNumDataCodewords() {
        return numDataCodewords;
    }

    public byte[] getCodewords() {
        return codewords;
    }

}
