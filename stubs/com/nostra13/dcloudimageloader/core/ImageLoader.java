// Stand-in for DCloud's copy of Universal Image Loader (com.nostra13.dcloudimageloader): its own
// loader instance (apart from the app's), run by the served Universal Image Loader.
package com.nostra13.dcloudimageloader.core;

public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

    private static volatile ImageLoader sInstance;

    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader();
                }
            }
        }
        return sInstance;
    }

    public synchronized void init(ImageLoaderConfiguration configuration) {
        init(configuration.served);
    }
}
