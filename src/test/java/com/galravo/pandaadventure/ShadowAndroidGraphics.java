package com.galravo.pandaadventure;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * libGDX AndroidGraphics.checkGL20() uses EGL10 (javax.microedition.khronos.egl.EGLContext.getEGL()).
 * Robolectric never acquires javax.* classes into its sandbox, so EGLContext/EGLImpl come from the
 * plain android-all jar on the classpath and EGLImpl.<clinit> fails with
 * UnsatisfiedLinkError: 'void com.google.android.gles_jni.EGLImpl._nativeClassInit()'.
 * Shadowing a non-Android class makes Robolectric instrument it (only methods below are replaced).
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    /**
     * Reporting GL 2.0 as present keeps libGDX from probing EGL here, so EGLImpl's native class
     * init is never reached.
     */
    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    /**
     * Real destroy() does synch.wait() (no timeout) until the GL thread's onDrawFrame acknowledges it.
     * Under Robolectric the GLSurfaceView never gets a surface, so AndroidApplication.onPause() with
     * isFinishing()==true (activity.finish(); controller.pause()) would hang forever.
     */
    @Implementation
    protected void destroy() {}
}
