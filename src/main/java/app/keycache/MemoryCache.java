package app.keycache;

import com.bumptech.glide.load.engine.Resource;

/**
 * A memory cache of resources that can be trimmed and reports the resources it evicts.
 */
public interface MemoryCache {

    void onTrimMemory(int level);

    void setListener(MemoryCacheListener listener);

    interface MemoryCacheListener {

        void onResourceRemoved(Resource<?> removed);
    }
}
