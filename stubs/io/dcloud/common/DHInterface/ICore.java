// Stand-in for DCloud's H5+ runtime (io.dcloud.common.DHInterface): the runtime core and the
// listener told when it is ready.
package io.dcloud.common.DHInterface;

public interface ICore {

    interface ICoreStatusListener {
        void onCoreReady(ICore core);

        void onCoreInitEnd(ICore core);

        boolean onCoreStop();
    }
}
