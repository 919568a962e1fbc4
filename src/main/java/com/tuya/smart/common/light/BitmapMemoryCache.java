package com.tuya.smart.common.light;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Cache;

/**
 * LruCache for {@link Bitmap} images, kept in memory only.
 */
public final class BitmapMemoryCache implements Cache {
  public final LruCache<String, CacheEntry> cache;

  /**
   * Instantiate an instance with a max size computed from the given context.
   *
   * @param context An application-specific {@link Context}.
   * @see BitmapCacheUtils#getCacheSize(Context)
   */
  public BitmapMemoryCache(@NonNull Context context) {
    this(BitmapCacheUtils.getCacheSize(context));
  }

  /**
   * Instantiate an instance with a max size of {@code maxByteCount} bytes.
   *
   * @param maxByteCount The target available cache size value.
   */
  public BitmapMemoryCache(int maxByteCount) {
    cache = new LruCache<String, CacheEntry>(maxByteCount) {
      // Entries are weighed by their byte size, so maxSize and size are in bytes rather than entry
      // counts.
      @Override public int sizeOf(String key, CacheEntry entry) {
        return entry.byteSize;
      }
    };
  }

  @Override public int maxSize() {
    return cache.maxSize();
  }

  @Override public void set(@NonNull String key, @NonNull Bitmap bitmap) {
    // Checked explicitly because @NonNull is not enforced at runtime.
    if (key == null || bitmap == null) {
      throw new NullPointerException("key == null || bitmap == null");
    }

    int byteCount = BitmapCacheUtils.getBitmapByteSize(bitmap);
    // A bitmap larger than the whole cache is not stored. Any older entry under the same key is
    // removed, so get won't return a stale image.
    if (byteCount > maxSize()) {
      cache.remove(key);
      return;
    }

    cache.put(key, new CacheEntry(bitmap, byteCount));
  }

  @Override @Nullable public Bitmap get(@NonNull String key) {
    CacheEntry entry = cache.get(key);
    return entry != null ? entry.bitmap : null;
  }

  @Override public int size() {
    return cache.size();
  }

  /**
   * The byte size is stored with the bitmap so sizeOf returns the same value as at insertion,
   * which LruCache's size accounting depends on.
   */
  public static final class CacheEntry {
    public final Bitmap bitmap;
    public final int byteSize;

    public CacheEntry(Bitmap bitmap, int byteSize) {
      this.bitmap = bitmap;
      this.byteSize = byteSize;
    }
  }
}
