// Stand-in for DCloud's copy of Universal Image Loader (com.nostra13.dcloudimageloader): its
// configuration, handed on to the served Universal Image Loader's.
package com.nostra13.dcloudimageloader.core;

import android.content.Context;

import com.nostra13.dcloudimageloader.core.assist.QueueProcessingType;

public final class ImageLoaderConfiguration {

    final com.nostra13.universalimageloader.core.ImageLoaderConfiguration served;

    private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration served) {
        this.served = served;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder served;

        public Builder(Context context) {
            served = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        }

        public Builder threadPriority(int threadPriority) {
            served.threadPriority(threadPriority);
            return this;
        }

        public Builder denyCacheImageMultipleSizesInMemory() {
            served.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        public Builder tasksProcessingOrder(QueueProcessingType type) {
            served.tasksProcessingOrder(type.served);
            return this;
        }

        public Builder writeDebugLogs() {
            served.writeDebugLogs();
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(served.build());
        }
    }
}
