/*
 * Builds a Thread that runs a Kotlin block, applying only the options a caller set and starting it
 * only on request. startThread takes every option explicitly, while startThread$default first
 * fills in defaults for options whose bit is set in defaultsMask and then does the same work.
 */
package app.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class ThreadsKt {
    public static final Thread startThread(boolean start, boolean isDaemon, ClassLoader contextClassLoader, String name, int priority, final Function0<Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        Thread thread = new Thread() {
            @Override // java.lang.Thread, java.lang.Runnable
            public void run() {
                block.invoke();
            }
        };
        // setDaemon comes before start because Thread rejects it on a running thread; a priority
        // of 0 or less and a null name or loader leave the thread's own defaults.
        if (isDaemon) {
            thread.setDaemon(true);
        }
        if (priority > 0) {
            thread.setPriority(priority);
        }
        if (name != null) {
            thread.setName(name);
        }
        if (contextClassLoader != null) {
            thread.setContextClassLoader(contextClassLoader);
        }
        if (start) {
            thread.start();
        }
        return thread;
    }

    /**
     * Mask bits pick defaults: 1 start true, 2 daemon false, 4 no loader, 8 no name, 16 priority
     * -1. With mask 24 the thread is unnamed and keeps its default priority, while start, daemon
     * and loader come from the arguments.
     */
    public static Thread startThread$default(boolean start, boolean isDaemon, ClassLoader contextClassLoader, String name, int priority, Function0 block, int defaultsMask, Object marker) {
        if ((defaultsMask & 1) != 0) {
            start = true;
        }
        boolean shouldStart = start;
        if ((defaultsMask & 2) != 0) {
            isDaemon = false;
        }
        boolean daemon = isDaemon;
        if ((defaultsMask & 4) != 0) {
            contextClassLoader = null;
        }
        ClassLoader loader = contextClassLoader;
        if ((defaultsMask & 8) != 0) {
            name = null;
        }
        String threadName = name;
        if ((defaultsMask & 16) != 0) {
            priority = -1;
        }
        int threadPriority = priority;
        Intrinsics.checkNotNullParameter(block, "block");
        Thread thread = new Thread() {
            @Override // java.lang.Thread, java.lang.Runnable
            public void run() {
                block.invoke();
            }
        };
        if (daemon) {
            thread.setDaemon(true);
        }
        if (threadPriority > 0) {
            thread.setPriority(threadPriority);
        }
        if (threadName != null) {
            thread.setName(threadName);
        }
        if (loader != null) {
            thread.setContextClassLoader(loader);
        }
        if (shouldStart) {
            thread.start();
        }
        return thread;
    }
}
