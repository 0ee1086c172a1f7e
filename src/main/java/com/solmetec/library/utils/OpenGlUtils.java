/*
 * Measures the GPU's texture size limit once per process. getOpenGlImageWidth caches the result in
 * maxTextureSize; on the first call, queryMaxTextureSize brings up a temporary EGL display,
 * pbuffer surface and ES 2 context, reads GL_MAX_TEXTURE_SIZE and tears all of it down. Any
 * failure along that path yields 0, which the caller replaces with the default.
 */
package com.solmetec.library.utils;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * The largest image side the GPU can draw (GL_MAX_TEXTURE_SIZE); big comic pages are cut to it.
 */
public final class OpenGlUtils {

    /** Used when the GPU cannot be asked. */
    public static final int DEFAULT_MAX_TEXTURE_SIZE = 4096;

    /**
     * 0 means not yet measured; after the first call the value is always positive.
     */
    private static int maxTextureSize;

    private OpenGlUtils() {
    }

    /**
     * GL_MAX_TEXTURE_SIZE read once through a small off-screen EGL context, or
     * DEFAULT_MAX_TEXTURE_SIZE when that fails.
     */
    public static synchronized int getOpenGlImageWidth() {
        if (maxTextureSize <= 0) {
            int size = 0;
            try {
                size = queryMaxTextureSize();
            } catch (Throwable e) {
                Ln.d("OpenGlUtils: " + e.getMessage());
            }
            maxTextureSize = size > 0 ? size : DEFAULT_MAX_TEXTURE_SIZE;
        }
        return maxTextureSize;
    }

    private static int queryMaxTextureSize() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == null || display == EGL14.EGL_NO_DISPLAY) {
            return 0;
        }
        int[] version = new int[2];
        // Initialization must come before any config or context call; the eglTerminate in the
        // finally block balances it.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            return 0;
        }
        EGLContext context = EGL14.EGL_NO_CONTEXT;
        EGLSurface surface = EGL14.EGL_NO_SURFACE;
        try {
            int[] configAttr = {
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfig = new int[1];
            if (!EGL14.eglChooseConfig(display, configAttr, 0, configs, 0, 1, numConfig, 0) || numConfig[0] == 0) {
                return 0;
            }
            // The context needs a surface to be made current, and a tiny 64x64 pbuffer serves
            // without touching the screen.
            int[] surfaceAttr = {EGL14.EGL_WIDTH, 64, EGL14.EGL_HEIGHT, 64, EGL14.EGL_NONE};
            surface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttr, 0);
            int[] contextAttr = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttr, 0);
            if (context == null || context == EGL14.EGL_NO_CONTEXT || !EGL14.eglMakeCurrent(display, surface, surface, context)) {
                return 0;
            }
            int[] maxSize = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
            return maxSize[0];
        } finally {
            // The context is unbound first so that the surface and context are destroyed at once;
            // per EGL, destroying a current context is deferred.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (surface != null && surface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (context != null && context != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, context);
            }
            EGL14.eglTerminate(display);
        }
    }
}
