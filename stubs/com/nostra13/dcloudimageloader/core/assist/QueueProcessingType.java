// Stand-in for DCloud's copy of Universal Image Loader (com.nostra13.dcloudimageloader): the order
// in which queued image tasks run.
package com.nostra13.dcloudimageloader.core.assist;

public enum QueueProcessingType {
    FIFO(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO),
    LIFO(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);

    public final com.nostra13.universalimageloader.core.assist.QueueProcessingType served;

    QueueProcessingType(com.nostra13.universalimageloader.core.assist.QueueProcessingType served) {
        this.served = served;
    }
}
