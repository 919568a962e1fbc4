/*
 * A cache store that puts new entries in a memory map, writes them to an encrypted DiskLruCache in
 * a background drain, and queues removals in the same way. Each key becomes JSON with its class
 * name and is encrypted with an IV derived from its text, so equal keys give equal disk key
 * strings; values go into a CacheEnvelope and are encrypted with a random IV. Reads check the
 * pending-removal set first, then memory, then disk. The drain loops and clearAll lock the store
 * instance, while put and get's miss path lock the memory map.
 */
package com.tuya.smart.common.light;

import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tuya.smart.android.common.task.TuyaExecutor;
import com.tuya.smart.android.common.utils.MD5;
import com.tuya.smart.android.network.util.AESCTRUtil;
import com.tuya.smart.cache.api.ICacheKey;
import com.tuya.smart.cache.api.ICacheStore;
import com.tuya.smart.cache.bean.CacheObj;
import com.tuya.smart.cache.disklrucache.IDiskFileNameConverter;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DiskCacheStore implements ICacheStore {

    public final File cacheDir;
    public final long maxDiskSize;
    public final byte[] aesKey;
    public final byte[] aesIv;
    /**
     * Stays null if opening throws. get, put, remove, removeEntry, writeToDisk, getKeys and
     * clearAll check it first and return null or false.
     */
    public DiskLruCache diskCache;
    /**
     * Set while a write drain is looping. put starts a new drain only while this is false.
     */
    public volatile boolean writeInProgress = false;
    public volatile boolean removeInProgress = false;
    /**
     * Entries that were put but are not yet on disk. A drain removes an entry only if the same
     * object is still mapped, so a newer put for that key stays queued.
     */
    public final Map<ICacheKey, CacheObj> memoryCache;
    /**
     * Keys removed but not yet deleted from disk. get and getKeys treat them as absent.
     */
    public final CopyOnWriteArraySet<ICacheKey> pendingRemovals;
    /**
     * Each cache holds at most 2000 entries. They memoize the key-to-disk-string mapping in both
     * directions, which avoids repeating JSON and encryption work.
     */
    public final LruCache<ICacheKey, String> keyJsonCache;
    public final LruCache<String, ICacheKey> keyCache;
    private final SecureRandom secureRandom = new SecureRandom();
    /**
     * bdpdqbp maps a disk key string to MD5.md5 of it.
     */
    public final IDiskFileNameConverter fileNameConverter = new IDiskFileNameConverter() {
        @Override
        public String bdpdqbp(String key) {
            return MD5.md5(key);
        }
    };

    /**
     * Opens the disk cache right away. If that fails, diskCache stays null and the store behaves
     * as empty.
     */
    public DiskCacheStore(File cacheDir, long maxDiskSize, byte[] aesKey) {
        this.cacheDir = cacheDir;
        this.maxDiskSize = maxDiskSize;
        this.aesKey = aesKey;
        this.aesIv = defaultIv(aesKey);
        this.memoryCache = new ConcurrentHashMap<>();
        this.pendingRemovals = new CopyOnWriteArraySet<>();
        this.keyJsonCache = new LruCache<>(2000);
        this.keyCache = new LruCache<>(2000);
        openDiskCache();
    }

    public final void openDiskCache() {
        try {
            // Two values per entry: index 0 holds the encrypted envelope and index 1 the encrypted
            // timestamps, matching what writeToDisk sets.
            this.diskCache = DiskLruCache.open(this.cacheDir, 2, 2, this.maxDiskSize, this.fileNameConverter);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    @Nullable
    public <T> CacheObj<T> get(@NonNull ICacheKey key) {
        if (key == null || this.diskCache == null) {
            return null;
        }
        // A queued removal takes priority over memory and disk, so a removed key reads as missing
        // before its file is deleted.
        if (this.pendingRemovals.contains(key)) {
            return null;
        } else if (this.memoryCache.containsKey(key)) {
            return this.memoryCache.get(key);
        } else {
            try {
                // Disk lookup uses the encrypted key string, which stays the same for a given key
                // as long as its JSON form does not change.
                String keyJson = keyToString(key);
                if (!TextUtils.isEmpty(keyJson)) {
                    DiskLruCache.Snapshot snapshot = diskCache.get(keyJson);
                    if (snapshot != null) {
                        String storeJson = snapshot.getString(0);
                        if (storeJson != null) {
                            // decrypt gives null on failure, and parseCacheObj then returns null,
                            // so a corrupt entry takes the same path as a missing one.
                            String cacheObjWorkingJson = decrypt(storeJson);
                            CacheObj<T> cacheObj = parseCacheObj(key, cacheObjWorkingJson);
                            if (cacheObj != null) {
                                return cacheObj;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any disk miss, including an entry that fails to decrypt or whose class no longer
            // exists, queues the key for removal unless a put has landed in memory meanwhile.
            synchronized (this.memoryCache) {
                if (!this.memoryCache.containsKey(key)) {
                    remove(key);
                }
            }
            return null;
        }
    }

    @Override
    public <T> boolean put(@NonNull CacheObj<T> obj) {
        // Nulls, or a store whose disk cache failed to open, return false without queuing
        // anything.
        if (obj != null && obj.key != null && diskCache != null) {
            // Both steps run under the memoryCache lock that get's miss path also takes. A miss in
            // get therefore cannot queue this key for removal in the middle of the put.
            synchronized (memoryCache) {
                pendingRemovals.remove(obj.key);
                memoryCache.put(obj.key, obj);
            }
            // A drain that is already running picks the entry up on a later pass; otherwise a new
            // drain is scheduled.
            if (!writeInProgress) {
                drainWrites();
            }
            return true;
        }
        return false;
    }

    /**
     * Deletes from memory and disk at once. It returns true if either held the key. It returns
     * false when the key cannot be encoded, even if memory held it, and also on an IOException.
     */
    public final boolean removeEntry(@NonNull ICacheKey key) {
        if (key == null || diskCache == null) {
            return false;
        }
        boolean removed = false;
        try {
            boolean inMemory = memoryCache.remove(key) != null;
            String keyJson = keyToString(key);
            if (!TextUtils.isEmpty(keyJson)) {
                removed = diskCache.remove(keyJson) || inMemory;
                // Flushed after each deletion so the change is written out before returning.
                diskCache.flush();
            }
            return removed;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean remove(@NonNull ICacheKey key) {
        if (key == null || diskCache == null) {
            return false;
        }
        memoryCache.remove(key);
        pendingRemovals.add(key);
        if (!removeInProgress) {
            drainRemovals();
        }
        return true;
    }

    public final void drainRemovals() {
        TuyaExecutor tuyaExecutor = TuyaExecutor.getInstance();
        tuyaExecutor.excutorCallerRunsPolicy(new Runnable() {
            @Override
            public void run() {
                removeInProgress = true;
                // Each pass deletes one key while holding the store lock, so removals interleave
                // with write drains and clearAll instead of blocking them for the whole batch.
                while (removeInProgress) {
                    synchronized (DiskCacheStore.this) {
                        try {
                            if (pendingRemovals.iterator().hasNext()){
                                ICacheKey key = pendingRemovals.iterator().next();
                                removeEntry(key);
                                pendingRemovals.remove(key);
                            } else {
                                // When the set looks empty the flag is cleared and then set again
                                // if a key arrived in between. A remove that saw the flag still
                                // true, and so started no drain, is then still handled.
                                removeInProgress = false;
                                if (!pendingRemovals.isEmpty()) {
                                    removeInProgress = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public final void drainWrites() {
        TuyaExecutor tuyaExecutor = TuyaExecutor.getInstance();
        tuyaExecutor.excutorCallerRunsPolicy(new Runnable() {
            @Override
            public void run() {
                // Mirrors drainRemovals, but for entries waiting in memory to be written.
                writeInProgress = true;
                while (writeInProgress) {
                    synchronized (DiskCacheStore.this) {
                        try {
                            // Writes whichever entry the map returns first. Removing it with its
                            // value as well as its key leaves a newer put for that key in place.
                            if (memoryCache.entrySet().iterator().hasNext()){
                                Map.Entry<ICacheKey, CacheObj> entry = memoryCache.entrySet().iterator().next();
                                writeToDisk(entry.getValue());
                                memoryCache.remove(entry.getKey(), entry.getValue());
                            } else {
                                // The same clear-then-recheck as in drainRemovals, so a put made
                                // while the flag was still true is not left unwritten.
                                writeInProgress = false;
                                if (!memoryCache.isEmpty()) {
                                    writeInProgress = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets both values, commits and flushes. It returns false when the key cannot be encoded, when
     * edit gives no editor, or on an IOException.
     */
    public final <T> boolean writeToDisk(@NonNull CacheObj<T> obj) {
        if (obj == null || obj.key == null || diskCache == null) {
            return false;
        }
        String keyJson = keyToString(obj.key);
        if (TextUtils.isEmpty(keyJson)) {
            return false;
        }
        try {
            DiskLruCache.Editor editor = diskCache.edit(keyJson);
            if (editor != null) {
                editor.set(0, encrypt(serializeObj(obj)));
                editor.set(1, encrypt(JSON.toJSONString(new Timestamps(obj.maxAgeTimestamp, obj.maxStaleTimestamp))));
                editor.commit();
                diskCache.flush();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Nullable
    public final <T> String serializeObj(CacheObj<T> obj) {
        if (obj == null) {
            return null;
        }
        CacheEnvelope cacheEnvelope = new CacheEnvelope(
                obj.maxAgeTimestamp,
                obj.maxStaleTimestamp,
                JSON.toJSONString(obj.content, SerializerFeature.DisableCircularReferenceDetect),
                obj.content.getClass().getName()
        );
        return JSON.toJSONString(cacheEnvelope);
    }

    @Nullable
    public final <T> CacheObj<T> parseCacheObj(ICacheKey key, String storeJson) {
        if (storeJson != null && storeJson.length() > 0) {
            try {
                CacheEnvelope cacheEnvelope = JSON.parseObject(storeJson, CacheEnvelope.class);
                if (cacheEnvelope != null && cacheEnvelope.className != null) {
                    // A renamed or removed class gives null here, and the caller then drops the
                    // entry. JSON parse errors give null in the same way.
                    Class cacheObjClass = Class.forName(cacheEnvelope.className);
                    //把content的json字符串转换成具体的类对象
                    Object contentObj = JSON.parseObject(cacheEnvelope.contentJson, cacheObjClass, Feature.OrderedField);
                    // The envelope stores no key, so the caller's key is attached to the rebuilt
                    // object.
                    return new CacheObj.Builder()
                            .withKey(key)
                            .withMaxAgeTimestamp(cacheEnvelope.maxAgeTimestamp)
                            .withMaxStaleTimestamp(cacheEnvelope.maxStaleTimestamp)
                            .withContent(contentObj)
                            .build();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Nullable
    public final String keyToString(ICacheKey key) {
        if (key == null) {
            return null;
        }
        String keyJson = keyJsonCache.get(key);
        if (keyJson == null) {
            keyJson = encryptKeyString(serializeKey(key));
            if (!TextUtils.isEmpty(keyJson)) {
                keyJsonCache.put(key, keyJson);
            }
        }
        return keyJson;
    }

    @Nullable
    public final <T> String serializeKey(ICacheKey key) {
        if (key == null) {
            return null;
        }
        KeyEnvelope keyEnvelope = new KeyEnvelope(
                key.getClass().getName(),
                JSON.toJSONString(key, SerializerFeature.DisableCircularReferenceDetect)
        );
        return JSON.toJSONString(keyEnvelope);
    }

    @Nullable
    public final ICacheKey keyFromString(String encryptedKeyJson) {
        if (encryptedKeyJson == null) {
            return null;
        }
        ICacheKey key = keyCache.get(encryptedKeyJson);
        if (key == null) {
            key = parseKey(decrypt(encryptedKeyJson));
            if (key != null) {
                keyCache.put(encryptedKeyJson, key);
            }
        }
        return key;
    }

    @Nullable
    public final ICacheKey parseKey(String keyJson) {
        if (keyJson != null && keyJson.length() > 0) {
            try {
                KeyEnvelope keyEnvelope = JSON.parseObject(keyJson, KeyEnvelope.class);
                if (keyEnvelope != null && keyEnvelope.className != null) {
                    Class keyClass = Class.forName(keyEnvelope.className);
                    //把key的json字符串转换成具体的类对象
                    Object keyObj = JSON.parseObject(keyEnvelope.keyJson, keyClass, Feature.OrderedField);
                    // A class that is not an ICacheKey makes this cast throw, and the catch below
                    // turns that into null.
                    return (ICacheKey) keyObj;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Nullable
    public final String encrypt(String rawStr) {
        if (rawStr == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            secureRandom.nextBytes(iv);
            return AESCTRUtil.encrypt(aesKey, iv, rawStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Cache keys must map to the same disk name every time, so their IV is derived from the key text.
    @Nullable
    private String encryptKeyString(String rawStr) {
        if (rawStr == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(aesKey, "HmacSHA256"));
            // The IV is the first 16 of the 32 bytes of the HMAC-SHA256 of the key text, keyed
            // with aesKey.
            byte[] iv = Arrays.copyOf(mac.doFinal(rawStr.getBytes("UTF-8")), 16);
            return AESCTRUtil.encrypt(aesKey, iv, rawStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public final String decrypt(String encryptedStr) {
        if (encryptedStr == null) {
            return null;
        }
        try {
            return AESCTRUtil.decrypt(aesKey, encryptedStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // A non-null key is replaced by the fixed default IV text, cut or padded to 16 bytes.
    public final byte[] defaultIv(byte[] key) {
        if (key != null) {
            key = "this is default iv".getBytes();
        }
        return Arrays.copyOf(key, 16);
    }

    @Override
    @Nullable
    public Set<ICacheKey> getKeys() {
        // Merges keys still waiting in memory with keys decoded from disk key strings. The
        // returned set is a copy, and later puts or removes do not change it.
        if (diskCache == null) {
            return null;
        }
        Set<ICacheKey> keySet = new HashSet<>(memoryCache.keySet());
        final Set<String> staleStrings = new HashSet<>();
        // The disk key list is copied so that the loop does not see changes made while it runs.
        CopyOnWriteArrayList<String> allStrings = new CopyOnWriteArrayList<>(diskCache.keys());
        for (String keyJson : allStrings) {
            ICacheKey key = keyFromString(keyJson);
            if (key != null) {
                keySet.add(key);
            } else {
                staleStrings.add(keyJson);
            }
        }
        // Keys queued for deletion are hidden even while their files still exist.
        keySet.removeAll(pendingRemovals);
        // Entries whose keys can no longer be decoded are removed in the background.
        if (staleStrings.size() > 0) {
            // Only strings that fail to decode are deleted here. Each delete goes straight to the
            // disk cache, not through the removal queue.
            TuyaExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
                @Override
                public void run() {
                    synchronized (DiskCacheStore.this) {
                        try {
                            for (String keyJson : staleStrings) {
                                diskCache.remove(keyJson);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        return keySet;
    }

    @Override
    public synchronized boolean clearAll() {
        if (diskCache == null) {
            return false;
        } else {
            try {
                // Runs under the store lock that each drain pass also takes. A drain that is
                // waiting finds both queues empty, clears its flag and stops.
                writeInProgress = false;
                removeInProgress = false;
                memoryCache.clear();
                pendingRemovals.clear();
                // If the delete throws, this returns false, the queues stay cleared and the cache
                // is reopened.
                diskCache.delete();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                openDiskCache();
            }
            return false;
        }
    }

    public static class Timestamps {

        public Timestamps(long maxAgeTimestamp, long maxStaleTimestamp) {
        }
    }

    public static class CacheEnvelope {
        /**
         * The single-letter JSON names keep stored entries short. Entries already on disk parse
         * only as long as these names stay the same.
         */
        @JSONField(name = "n")
        public String className;
        //过期时间
        @JSONField(name = "a")
        public long maxAgeTimestamp;
        @JSONField(name = "s")
        public long maxStaleTimestamp;
        @JSONField(name = "c")
        public String contentJson;

        /**
         * No-argument constructor used by fastjson when parsing.
         */
        public CacheEnvelope() { }

        public CacheEnvelope(long maxAgeTimestamp, long maxStaleTimestamp, String contentJson, String className) {
            this.className = className;
            this.maxAgeTimestamp = maxAgeTimestamp;
            this.maxStaleTimestamp = maxStaleTimestamp;
            this.contentJson = contentJson;
        }
    }

    //用于存储ICacheKey
    public static class KeyEnvelope {
        /**
         * These names are part of every key's JSON, so changing them changes every encrypted key
         * string and therefore every disk lookup.
         */
        @JSONField(name = "n")
        public String className;
        @JSONField(name = "c")
        public String keyJson;

        public KeyEnvelope() { }

        public KeyEnvelope(String className, String keyJson) {
            this.className = className;
            this.keyJson = keyJson;
        }
    }
}
