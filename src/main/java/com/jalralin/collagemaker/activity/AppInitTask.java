/*
 * Runs application start-up work: it initialises AppUtils, turns on logging and Crashlytics when
 * crash reporting is enabled, then measures the GPU's maximum texture size and caches it in
 * preferences. A stored non-negative "MaxTextureSize" skips the measurement, so it runs only until
 * one positive value has been saved. Below API 21 it reads the limit from whatever GL context is
 * current on the calling thread. From API 21 on it builds a throwaway EGL pbuffer context, queries
 * it and tears it down again.
 */
package com.jalralin.collagemaker.activity;

import android.content.SharedPreferences;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.os.Build;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.AppUtils;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class AppInitTask implements Runnable {

    final CollageMakerApplication application;

    AppInitTask(CollageMakerApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        AppUtils.init();
        if (DimensionUtils.isCrashReportEnabled(CollageMakerApplication.sContext)) {
            LogUtils.setLogEnabled(true);
            // A Crashlytics start-up failure is logged and swallowed, so the texture probe below
            // still runs.
            try {
                Fabric.with(application, new Crashlytics());

            } catch (Throwable e) {
                e.printStackTrace();
                LogUtils.log("CollageMakerApplication", "Fabric init error : " + e.getMessage());
            }
        }
        // Stays -1 when no query produces a value; the > 0 check below then stores nothing.
        int textureMaxSize = -1;
        SharedPreferences preferences = Preferences.getPreferences(CollageMakerApplication.sContext);
        int maxSize = preferences.getInt("MaxTextureSize", -1);
        if (maxSize < 0) {
            if (Build.VERSION.SDK_INT < 21) {
                int[] result = new int[1];
                // Depends on a GL context being current on this thread; a non-positive reading is
                // not cached.
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, result, 0);
                textureMaxSize = result[0];
            } else {
                // Query the limit through a temporary 64x64 pbuffer context
                EGL10 egl = (EGL10) EGLContext.getEGL();
                EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                int[] version = new int[2];
                egl.eglInitialize(display, version);

                int[] configAttributes =
                        {
                                12351, 12430,
                                12329, 0,
                                12339, 1,
                                12344
                        };

                EGLConfig[] configs = new EGLConfig[1];
                int[] numConfigs = new int[1];
                egl.eglChooseConfig(display, configAttributes, configs,
                        configs.length, numConfigs);

                // eglChooseConfig may match nothing. textureMaxSize then stays -1, nothing is
                // written, and the probe repeats on the next start.
                if (numConfigs[0] != 0) {
                    EGLConfig config = configs[0];

                    int[] surfAttr = {EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT,
                            64, EGL10.EGL_NONE};
                    EGLSurface surf = egl.eglCreatePbufferSurface(display, config,
                            surfAttr);

                    // Requests a client-version-1 context, which matches the GLES10 query below.
                    final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
                    int[] ctxAttrib = {EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE};
                    javax.microedition.khronos.egl.EGLContext ctx = egl.eglCreateContext(
                            display, config, EGL10.EGL_NO_CONTEXT, ctxAttrib);

                    // glGetIntegerv reads from the context current on the calling thread, so the
                    // pbuffer context must be bound first.
                    egl.eglMakeCurrent(display, surf, surf, ctx);
                    int[] maxSizeArray = new int[1];
                    GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSizeArray, 0);
                    textureMaxSize = maxSizeArray[0];

                    // Unbinds first, then destroys the surface and context and terminates the
                    // display, so the probe leaves no EGL state bound to this thread.
                    egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                            EGL10.EGL_NO_CONTEXT);
                    egl.eglDestroySurface(display, surf);
                    egl.eglDestroyContext(display, ctx);
                    egl.eglTerminate(display);
                }
            }
            // Only positive readings are cached; e.g. 4096 is stored, while -1 leaves the key
            // unset so the next run measures again.
            if (textureMaxSize > 0) {
                Preferences.getPreferences(application).edit().putInt("MaxTextureSize",
                        textureMaxSize).apply();
            }
        }
    }
}
