// Stand-in for BlockCanary (com.github.moduth.blockcanary): the debug-time UI-block monitor. It
// watches nothing here; install() and start() let the app's start-up run.
package com.github.moduth.blockcanary;

import android.content.Context;

public final class BlockCanary {

    private static BlockCanary sInstance;

    private BlockCanary() {
    }

    public static synchronized BlockCanary install(Context context, BlockCanaryContext blockCanaryContext) {
        if (sInstance == null) {
            sInstance = new BlockCanary();
        }
        return sInstance;
    }

    public void start() {
    }
}
