/*
 * Rebuilds large data sent over the BLE channel in bulks, checking each finished bulk against its
 * CRC16 and keeping progress in MMKV so an interrupted transfer can resume. The caller sets the
 * MAC and the summaries, then feeds each packet to needRequestNextBulk; a verified bulk is
 * appended as hex to storage and its index is recorded as the resume point. getProgress combines
 * that stored index with the packets of the current bulk. Every stored key starts with
 * mMacAddress, so setMac must be called before any read or write, and each device gets its own
 * entries.
 */
package com.tuya.sdk.ble.core.channel;

import android.text.TextUtils;

import com.tuya.sdk.ble.core.bean.DataParseBean;
import com.tuya.sdk.ble.core.packet.bean.BigDataSummaryRep;
import com.tuya.sdk.ble.core.packet.bean.BulkDataSummaryRep;
import com.tuya.sdk.ble.core.utils.ByteUtil;
import com.tuya.sdk.ble.core.utils.CRCUtils;
import com.tuya.smart.android.base.mmkv.manager.MMKVManager;
import com.tuya.smart.sdk.TuyaBaseSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class V4ChannelDataCache {

    public final String TAG = "tyble_V4ChannelDataCache";
    public BigDataSummaryRep mBigDataSummaryRep;
    public BulkDataSummaryRep mCurrentBulkDataSummary;
    /**
     * Buffer for the bulk being assembled, sized to bulkLen; it is null between bulks.
     */
    public byte[] mCurrentBulkData;
    /**
     * Write offset into mCurrentBulkData, i.e. how many bytes of the current bulk have arrived so
     * far.
     */
    public int mCurrentBulkDataIndex = 0;
    // 当前bulk(bulkIndex)中，已经收到了几个包，从0开始
    public int mCurrentPkgInBukIndex = 0;
    public String mMacAddress;
    public String mDevId;
    public MMKVManager mmkv;

    public V4ChannelDataCache() {
        // All instances open the same named MMKV store; entries are kept apart only by the MAC
        // prefix on each key.
        mmkv = new MMKVManager(TuyaBaseSdk.getApplication(), "ble_channel_cache_data_V4");
    }

    /**
     * 每个格式化包的汇总info
     */
    public final String KEY_TOTAL_SUMMARY_CRC32 = "big_data_summary_crc32";
    /**
     * 用于记录上次断点传输数据中，最后一个收到的bulk
     */
    public final String KEY_RETRANS_BULK_NUM = "retrans_bulk_index";
    /**
     * 将已经传输完成刚好够一个bulk的字节组合的字节数组存储起来，用于再次传输时，检索已经开始的bulk数据记录
     */
    public final String KEY_BULK_DATA = "bulk_data";

    /**
     * 清除缓存数据
     *
     * @param seq
     */
    public void clearBigDataCache(int seq) {
        // Removes the CRC32, resume index and stored bulk bytes for this MAC, plus the per-batch
        // uploaded flag that setBigDataUploadedFlag writes under MAC + seq.
        mmkv.remove(mMacAddress + KEY_TOTAL_SUMMARY_CRC32);
        mmkv.remove(mMacAddress + KEY_RETRANS_BULK_NUM);
        mmkv.remove(mMacAddress + KEY_BULK_DATA);
        mmkv.remove(mMacAddress + seq);
        mCurrentBulkDataSummary = null;
        mCurrentBulkData = null;
    }

    /**
     * 获取每个格式化包的汇总info
     *
     * @return
     */
    public int getBigDataSummaryCRC32() {
        return mmkv.getInt(mMacAddress + KEY_TOTAL_SUMMARY_CRC32, 0);
    }

    public BigDataSummaryRep getBigDataSummaryRep() {
        return mBigDataSummaryRep;
    }

    /**
     * 用于记录上次断点传输数据中，最后一个收到的bulk
     *
     * @return 未记录时返回-1
     */
    public int getBreakPointReTransBulkNum() {
        // The -1 default makes getProgress count zero finished bulks when nothing is stored.
        return mmkv.getInt(mMacAddress + KEY_RETRANS_BULK_NUM, -1);
    }

    public BulkDataSummaryRep getCurrentBulkDataSummary() {
        return mCurrentBulkDataSummary;
    }

    public String getDevId() {
        return mDevId;
    }

    public String getMac() {
        return mMacAddress;
    }

    /**
     * 获取大数据上传进度
     *
     * @return
     */
    public int getProgress() {
        double progress = 0;
        if (mBigDataSummaryRep != null && mCurrentBulkDataSummary != null) {
            // The stored index is zero-based, so adding 1 gives the count of finished bulks.
            int finishedBulks = getBreakPointReTransBulkNum() + 1;
            int totalBulks = mBigDataSummaryRep.bulkNum;
            // 已完成的 bulk 占比，加上当前 bulk 中已收到的包 pkg 所占的进度
            double currentBulk = mCurrentBulkData == null ? 0 : (mCurrentPkgInBukIndex + 1) / (double) mCurrentBulkDataSummary.pkgNum;
            progress = (finishedBulks + currentBulk) / (double) totalBulks;
        }
        // Truncates instead of rounding, so 0.499 becomes 49.
        return (int) (progress * 100);
    }

    /**
     * 从列表中取出最多100个批量dp
     *
     * @param allBatchDps
     * @return
     */
    public List<DataParseBean.BatchDps> getSubsetBatchDps(List<DataParseBean.BatchDps> allBatchDps) {
        if (allBatchDps == null || allBatchDps.size() == 0) {
            return new ArrayList<>();
        }
        final int subSize;
        if (allBatchDps.size() > 100) {
            subSize = 100;
        } else {
            subSize = allBatchDps.size();
        }
        List<DataParseBean.BatchDps> batchDpsList = new ArrayList<>(subSize);
        for (int i = 0; i < subSize; i++) {
            // Takes items from the head of the caller's list, so the list shrinks. Repeated calls
            // on 250 items return 100, then 100, then 50, then an empty list.
            DataParseBean.BatchDps dp = allBatchDps.remove(0);
            batchDpsList.add(dp);
        }

        return batchDpsList;
    }

    /**
     * 获取已经传输的bulkData
     *
     * @return
     */
    public byte[] getTransmittedBulkData() {

        // Bulk bytes are stored as one hex string; if nothing is stored, an empty array is
        // returned.
        String data = mmkv.getString(mMacAddress + KEY_BULK_DATA, "");
        if (!TextUtils.isEmpty(data)) {
            return ByteUtil.hexStringToBytes(data);
        }
        return new byte[0];
    }

    public boolean hasBigDataUploaded(int batchSeq) {
        // The key is the MAC text followed directly by the decimal batch seq, the same key that
        // setBigDataUploadedFlag and clearBigDataCache use.
        return mmkv.getBoolean(mMacAddress + batchSeq, false);
    }

    public boolean isSupportBreakPointReTrans(int crc32) {
        // A transfer can resume only if its summary CRC32 equals the one saved for this MAC.
        return mmkv.getInt(mMacAddress + KEY_TOTAL_SUMMARY_CRC32, 0) == crc32;
    }

    /**
     * 返回 true 说明需要请求 N+1 个 bulk 包数据，返回false 说明需要继续重新请求第 N 个 bulk 的数据，返回 null 说明不用管
     *
     * @param bulkIndex
     * @param currentPackageIndex
     * @param data
     * @return
     */
    public Boolean needRequestNextBulk(int bulkIndex, int currentPackageIndex, byte[] data) {
        // Packets for any other bulk, or packets that arrive before a bulk summary is set, are
        // ignored.
        if (mCurrentBulkDataSummary == null || bulkIndex != mCurrentBulkDataSummary.bulkIndex) {
            return null;
        }
        // Package index 0 always starts a fresh buffer, so a bulk that failed its CRC check is
        // rebuilt from scratch when it is sent again.
        if (mCurrentBulkData == null || currentPackageIndex == 0) {
            byte[] bulkData = new byte[mCurrentBulkDataSummary.bulkLen];
            mCurrentBulkData = bulkData;
            mCurrentBulkDataIndex = 0;  //第一包
        }

        mCurrentPkgInBukIndex = currentPackageIndex;

        // A packet that would overflow bulkLen is dropped, but its package index is still recorded
        // above.
        if (mCurrentBulkDataIndex + data.length <= mCurrentBulkDataSummary.bulkLen) {
            System.arraycopy(data, 0, mCurrentBulkData, mCurrentBulkDataIndex, data.length);
            mCurrentBulkDataIndex = mCurrentBulkDataIndex + data.length;
        }
        String log = "bulkIndex:" + bulkIndex + ",mCurrentBulkDataIndex:" + mCurrentBulkDataIndex + ",data.len:" + data.length;

        // Example: with bulkLen 512, packets of 200, 200 and 112 bytes move the offset to 200, 400
        // and 512, and only then is the CRC checked.
        if (mCurrentBulkDataIndex == mCurrentBulkDataSummary.bulkLen) {
            String bulkInfo = "bulkIndex:" + (int) mCurrentBulkDataSummary.bulkIndex + ",bulkData:" + ByteUtil.bytesToHexString(mCurrentBulkData);
            String crc16Info = "bulk data crc16:" + ByteUtil.byte2ToInt(CRCUtils.getCRC16(mCurrentBulkData)) + ",bulk summary crc16:" + ByteUtil.byte2ToInt(mCurrentBulkDataSummary.crc16);
            if (Arrays.equals(CRCUtils.getCRC16(mCurrentBulkData), mCurrentBulkDataSummary.crc16)) {
                // Bulk 0 replaces any stored bytes, and every later bulk is appended, so storage
                // holds the bulks verified so far in a row.
                saveTransmittedBulkData(mCurrentBulkData, mCurrentBulkDataSummary.bulkIndex != 0);
                saveBreakPointReTransBulkNum(mCurrentBulkDataSummary.bulkIndex);
                // Clearing the buffer lets the next bulk's first packet allocate a new one sized
                // to its own summary.
                mCurrentBulkData = null;
                mCurrentBulkDataIndex = 0;
                mCurrentPkgInBukIndex = 0;
                return true;
            }
            //crc 失败，重传
            return false;
        }
        // The bulk is not finished yet, so the caller does nothing and waits for more packets.
        return null;
    }

    /**
     * 保存每个格式化包的汇总info
     *
     * @param totalSummaryCRC32
     */
    public void saveBigDataSummaryCRC32(int totalSummaryCRC32) {
        mmkv.putInt(mMacAddress + KEY_TOTAL_SUMMARY_CRC32, totalSummaryCRC32);
    }

    /**
     * 记录最后一个完整收到的 bulk 的序号
     * 当应用收到了完整bulk之后，需要记录一下
     *
     * @param bulkIndex
     */
    public void saveBreakPointReTransBulkNum(int bulkIndex) {
        mmkv.putInt(mMacAddress + KEY_RETRANS_BULK_NUM, bulkIndex);
    }

    /**
     * With isAppend false, the old entry is removed and oldData stays "", so the new hex replaces
     * what was stored.
     */
    public void saveTransmittedBulkData(byte[] data, boolean isAppend) {
        if (data == null) {
            return;
        }

        String oldData = "";
        if (isAppend) {
            oldData = mmkv.getString(mMacAddress + KEY_BULK_DATA, "");
        } else {
            mmkv.remove(mMacAddress + KEY_BULK_DATA);
        }

        String hexString = ByteUtil.bytesToHexString(data);
        // Hex takes two characters per byte, so a 512-byte bulk adds 1024 characters.
        mmkv.putString(mMacAddress + KEY_BULK_DATA, oldData + hexString);
    }

    public void setBigDataSummaryRep(BigDataSummaryRep bigDataSummaryRep) {
        this.mBigDataSummaryRep = bigDataSummaryRep;
    }

    public void setBigDataUploadedFlag(int batchSeq, boolean isTrue) {
        mmkv.putBoolean(mMacAddress + batchSeq, isTrue);
    }

    public void setCurrentBulkDataSummary(BulkDataSummaryRep currentBulkDataSummary) {
        this.mCurrentBulkDataSummary = currentBulkDataSummary;
    }

    public void setDevId(String devId) {
        this.mDevId = devId;
    }

    public void setMac(String mac) {
        this.mMacAddress = mac;
    }
}
