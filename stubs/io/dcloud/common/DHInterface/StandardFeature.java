// Stand-in for DCloud's H5+ runtime (io.dcloud.common.DHInterface): the base of a native plugin
// that web apps call; started with the host's context.
package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

public abstract class StandardFeature {

    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
    }

    public void dispose(String pAppid) {
    }
}
