/*
 * Turns a Glide Key into a hex SHA-256 string for use as a disk cache key, and remembers up to
 * 1000 results in an LRU cache. getKey checks the cache under a lock and computes on a miss. The
 * computation borrows a MessageDigest from a thread-safe pool of up to 10 digesters, and the
 * result is stored back in the cache.
 */
package app.keycache;

import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheKeyGenerator {

    private final LruCache<Key, String> sizeCache = new LruCache<>(1000);

    /**
     * The factory runs when the pool is empty, so acquire never yields null. A platform without
     * SHA-256 turns the checked exception into a RuntimeException.
     */
    private final androidx.core.util.Pools.Pool<PooledDigester> digesterPool = FactoryPools.threadSafe(
            10,
            new FactoryPools.Factory<PooledDigester>() {
                @Override
                public PooledDigester create() {
                    try {
                        return new PooledDigester(MessageDigest.getInstance("SHA-256"));
                    } catch (NoSuchAlgorithmException e) {
                        throw new RuntimeException(e);
                    }
                }
            });

    private String computeKey(Key safeKey) {
        PooledDigester path = Preconditions.checkNotNull(digesterPool.acquire());
        try {
            safeKey.updateDiskCacheKey(path.digest);
            // digest() both returns the hash and resets the MessageDigest, so the instance goes
            // back to the pool with no leftover input.
            return Util.sha256BytesToHex(path.digest.digest());
        } finally {
            digesterPool.release(path);
        }
    }

    public String getKey(Key safeKey) {
        String result;
        synchronized (sizeCache) {
            result = sizeCache.get(safeKey);
        }
        if (result == null) {
            result = computeKey(safeKey);
        }
        synchronized (sizeCache) {
            sizeCache.put(safeKey, result);
        }
        return result;
    }

    private static final class PooledDigester implements FactoryPools.Poolable {

        private final StateVerifier verifier = StateVerifier.newInstance();
        final MessageDigest digest;

        PooledDigester(MessageDigest digest) {
            this.digest = digest;
        }

        @Override
        public StateVerifier getVerifier() {
            return verifier;
        }
    }
}
