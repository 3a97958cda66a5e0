package app.keycache;

import android.content.ComponentCallbacks2;

import com.bumptech.glide.util.LruCache;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.load.engine.Resource;

/**
 * An LRU cache sized by Resource.getSize. Evicted non-null resources are reported to the listener.
 */
public class MemoryLruCache extends LruCache<Key, Resource<?>> implements MemoryCache {

    private MemoryCache.MemoryCacheListener listener;

    public MemoryLruCache(long size) {
        super(size);
    }

    @Override
    public void onTrimMemory(int level) {
        // At background level or above, everything is cleared. A hidden UI or running-critical
        // level halves the cache; for example, a size of 1000 is trimmed to 500.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            // Process is in the background LRU list
            // Evict the entire cache
            clearMemory();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
                || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            // UI is hidden or memory is critically low
            // Evict the least recently used half of the cache
            trimToSize(getCurrentSize() / 2);
        }
    }

    @Override
    public void setListener(MemoryCache.MemoryCacheListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getSize(Resource<?> item) {
        // Null items fall back to the base class size.
        if (item == null) {
            return super.getSize(null);
        }

        return item.getSize();
    }

    @Override
    protected void onItemEvicted(Key key, Resource<?> item) {
        // The listener is optional, and null items are never reported.
        if (listener != null && item != null) {
            listener.onResourceRemoved(item);
        }
    }

}
