/*
 * Runs a GL surface through a startup sequence, one step per frame, before handing every frame to
 * the core. configure moves NONE to CONFIGURE. The screen is then cleared for up to 250 ms or 60
 * frames. The core's surface-created, surface-changed and a first draw follow, each on its own
 * frame. setupApp is posted through ASTask while a loading screen draws, a few more loading frames
 * follow, and from then on each frame goes to the core's onDrawFrame. The surface callbacks only
 * store the size until the DRAW state is reached.
 */
package com.bririmex.core;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ASRenderer implements GLSurfaceView.Renderer {

    boolean m_waitForResume = false;

    /**
     * Volatile because the task posted in SETUP_APP writes it, while the GL thread reads and
     * decrements it.
     */
    volatile int m_skipFrames = 4;

    long m_skipTime = -1;

    /**
     * Default size, used only if CREATE runs before any onSurfaceChanged has stored the real one.
     */
    int m_width = 800;

    int m_height = 600;

    /**
     * Volatile for the same reason: the posted setupApp task advances it to DRAW_LOADING_FINISH
     * from outside the GL thread.
     */
    volatile RenderState m_renderState = RenderState.NONE;

    enum RenderState {
        NONE,
        CONFIGURE,
        SKIP,
        INIT,
        CREATE,
        CHANGE,
        UPLOAD_TO_GPU,
        SETUP_APP,
        DRAW_LOADING,
        DRAW_LOADING_FINISH,
        DRAW
    }

    public ASRenderer() {
        ASCore.logV("ASRenderer", "init");
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        // While this is set, frames neither clear the screen nor advance the state.
        if (m_waitForResume) return;

        if (ASCore.core != null) {

            switch (m_renderState) {
                case NONE: {
                    GLES20.glClearColor(0, 0, 0, 1);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    return;
                }

                case CONFIGURE: {
                    // Sets a deadline 250 ms ahead and a 60-frame budget. Whichever runs out first
                    // ends SKIP.
                    m_skipTime = System.currentTimeMillis() + 250;
                    m_renderState = RenderState.SKIP;
                    m_skipFrames = 60;
                    return;
                }

                case SKIP: {
                    --m_skipFrames;
                    // m_skipTime == -1 also ends SKIP at once if the state is reached without
                    // CONFIGURE's deadline.
                    if (m_skipTime < System.currentTimeMillis() || m_skipTime == -1 || m_skipFrames <= 0) {
                        m_renderState = RenderState.INIT;
                        m_skipFrames = -1;
                    }
                    GLES20.glClearColor(0.01f, 0.01f, 0.01f, 1);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    return;
                }

                case INIT: {
                    m_renderState = RenderState.CREATE;
                    // Each step runs on its own frame.
                    break;
                }

                case CREATE: {
                    // Passes the size from the last onSurfaceChanged, or 800x600 if none has
                    // arrived yet.
                    ASCore.core.onSurfaceCreated(m_width, m_height);
                    m_renderState = RenderState.CHANGE;
                    break;
                }

                case CHANGE: {
                    ASCore.core.onSurfaceChanged(m_width, m_height);
                    m_renderState = RenderState.UPLOAD_TO_GPU;
                    break;
                }

                case UPLOAD_TO_GPU: {
                    ASCore.core.onDrawFrame();
                    m_renderState = RenderState.SETUP_APP;
                    break;
                }

                case SETUP_APP: {

                    // The state changes before posting, so the following frames draw the loading
                    // screen instead of posting setupApp a second time.
                    m_renderState = RenderState.DRAW_LOADING;

                    ASTask.post(() -> {
                        ASCore.core.setupApp();
                        // Resetting to 4 makes DRAW_LOADING_FINISH count 3, 2, 1, 0, -1, so five
                        // more loading frames draw before DRAW.
                        m_skipFrames = 4;
                        m_renderState = RenderState.DRAW_LOADING_FINISH;
                    });

                    return;
                }

                case DRAW_LOADING: {
                    ASNativeCore.drawLoading();
                    return;
                }

                case DRAW_LOADING_FINISH: {
                    ASNativeCore.drawLoading();

                    --m_skipFrames;
                    if (m_skipFrames < 0) {
                        m_renderState = RenderState.DRAW;
                    }
                    return;
                }

                case DRAW: {
                    ASCore.core.onDrawFrame();
                    return;
                }

                default: {
                    return;
                }
            }
        }
        else {
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {

        m_width = width;
        m_height = height;

        // Before DRAW the new size is only stored and reaches the core through the CREATE and
        // CHANGE steps.
        if (m_renderState == RenderState.DRAW) {
            ASCore.core.onSurfaceChanged(m_width, m_height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {

        // Before DRAW the core's surface setup is left to the CREATE step, so it isn't run twice.
        if (m_renderState == RenderState.DRAW) {
            ASCore.core.onSurfaceCreated(m_width, m_height);
        }
    }

    void setWaitForResume(boolean val) {
        m_waitForResume = val;
    }

    public void configure() {
        m_renderState = RenderState.CONFIGURE;
    }

}
