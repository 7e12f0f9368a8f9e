// Stand-in for DCloud's H5+ runtime (io.dcloud.common.DHInterface): hands payment/sign-in answers
// to the runtime's features; no feature listens here, so the message is dropped.
package io.dcloud.common.DHInterface;

public final class FeatureMessageDispatcher {

    private FeatureMessageDispatcher() {
    }

    public static void dispatchMessage(Object message) {
    }
}
