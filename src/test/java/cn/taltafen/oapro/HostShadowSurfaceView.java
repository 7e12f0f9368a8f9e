package cn.taltafen.oapro;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The host's surfaces for SurfaceViews: on a device the window system makes a SurfaceView's surface
 * once the view is in a shown window and laid out (surfaceCreated, then surfaceChanged with its size)
 * and takes it away when the view leaves the window (surfaceDestroyed). Robolectric's shadow keeps
 * the callbacks in a holder and never calls them; this one calls them at those moments.
 * VideoView and RtmpView keep the shadows of their own.
 */
@Implements(SurfaceView.class)
public class HostShadowSurfaceView extends ShadowSurfaceView {

    public HostShadowSurfaceView() {
        // Robolectric's shadow hands its holder out from getHolder(); this holder is the same with
        // the surface's life added. No method of SurfaceView is shadowed here: SurfaceView's
        // subclasses with shadows of their own go on using Robolectric's.
        ReflectionHelpers.setField(ShadowSurfaceView.class, this, "fakeSurfaceHolder", new Holder());
    }

    private final class Holder extends FakeSurfaceHolder {
        private boolean watching;
        private boolean created;

        @Override
        public void addCallback(SurfaceHolder.Callback callback) {
            super.addCallback(callback);
            if (watching) {
                return;
            }
            watching = true;
            View view = realView;
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // made on the window's next pass, once the view has its size
                    v.post(Holder.this::create);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    destroy();
                }
            });
            if (view.isAttachedToWindow()) {
                view.post(this::create);
            }
        }

        private void create() {
            if (created || !realView.isAttachedToWindow()) {
                return;
            }
            created = true;
            for (SurfaceHolder.Callback callback : new ArrayList<>(getCallbacks())) {
                callback.surfaceCreated(this);
            }
            for (SurfaceHolder.Callback callback : new ArrayList<>(getCallbacks())) {
                callback.surfaceChanged(this, getRequestedFormat(), realView.getWidth(), realView.getHeight());
            }
        }

        private void destroy() {
            if (!created) {
                return;
            }
            created = false;
            for (SurfaceHolder.Callback callback : new ArrayList<>(getCallbacks())) {
                callback.surfaceDestroyed(this);
            }
        }
    }
}
