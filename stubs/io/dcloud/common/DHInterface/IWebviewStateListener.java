// Stand-in for DCloud's H5+ runtime (io.dcloud.common.DHInterface): told of a web app's page states
// (-1: its main view exists, 1: its page has loaded).
package io.dcloud.common.DHInterface;

public interface IWebviewStateListener {

    Object onCallBack(int pType, Object pArgs);
}
