/*
 * Renders a live OpenGL preview of a snake skin. setSkin, called on the UI thread, stores the
 * colors and skin type and flags a rebuild. On the next frame the GL thread rebuilds the scene,
 * and it does so only after onSurfaceChanged has set the screen aspect that the Bezier outlines
 * are scaled by. Each frame then runs a fixed sequence: frame, animator, textures, lights, mesh
 * and scene update, then draw. The first frame drawn after each setSkin is reported once to a
 * listener on the main thread.
 */
package com.talvavia.snake.module.home.preview.skin;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import animation.Animator;

import common.DrawScale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import matrix.MatrixState;

import mesh.LightState;
import mesh.MeshBuffer;

import render.BaseRenderer;

import scene.CameraRenderer;
import scene.FrameState;
import scene.Scene;
import scene.SceneItem;
import scene.SceneScale;

import screen.ScreenRatio;
import screen.ScreenSize;

import shader.ShaderCache;
import shader.ShaderLoader;

import texture.TextureLoader;

import user.UserDataManager;

public class SkinPreview extends GLSurfaceView {

    /**
     * drawFrame runs on the GL thread, so the first-frame callback is posted through this
     * main-looper handler to reach UI code.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Shape bodyShape;
    private Shape leftShape;
    private Shape rightShape;

    /**
     * Set by setSkin and by surface changes, and cleared once createScene has run inside
     * drawFrame.
     */
    private boolean needsRebuild = false;
    private boolean hasSkin = false;
    /**
     * Volatile because setSkin resets it from the UI thread while drawFrame reads and sets it on
     * the GL thread.
     */
    private volatile boolean firstFrameReported = false;

    public interface FirstFrameListener {
        void onFirstFrame();
    }

    private FirstFrameListener firstFrameListener;
    private int primaryColor;
    private int secondaryColor;
    private int skinType;

    /**
     * Passed to CameraRenderer as its state callback. Each method here does nothing.
     */
    private SkinStateListener stateListener = new SkinStateListener() {
        @Override
        public void onReset() {
        }

        @Override
        public void onLoadedChanged(boolean loaded) {
        }

        @Override
        public void onItemChanged(SceneItem item) {
        }
    };

    public SkinPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        initRenderer();
    }


    private class SkinRenderer extends BaseRenderer {
        private Scene scene;
        private FrameState frameState;
        private TextureLoader textureLoader;
        private MeshBuffer meshBuffer;
        private CameraRenderer cameraRenderer;
        private LightState lightState;
        private Animator animator;

        /**
         * Both outline sets are rebuilt every time, using the current aspect and colors. Type 1
         * adds the body alone, type 2 adds the left and right shapes, and any other value leaves
         * the scene empty.
         */
        private void createScene() {
            buildBodyShape();
            buildAccessoryShapes();

            scene = new Scene();

            if (skinType == 1) {
                bodyShape.prepare();
                scene.add(bodyShape);
            } else if (skinType == 2) {

                leftShape.prepare();
                rightShape.prepare();

                scene.add(leftShape);
                scene.add(rightShape);
            }

            frameState = new FrameState();
            animator = new Animator();
            textureLoader = new TextureLoader(getContext());
            meshBuffer = new MeshBuffer(frameState);
            lightState = new LightState();

            cameraRenderer = new CameraRenderer(frameState, meshBuffer, animator, stateListener);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0.45f, 0.11f, 0.11f, 0.0f);

            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glDisable(GLES20.GL_DITHER);
            GLES20.glEnable(GLES20.GL_BLEND);
            // This source factor of one with one-minus-source-alpha is premultiplied-alpha
            // blending. With the depth test off, draw order decides what overlaps.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            // Shader loading needs a current GL context, so it runs here on the GL thread rather
            // than in the constructor.
            ShaderLoader.load();
            ShaderCache.getInstance().reload();

        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Example: a 1080x1920 surface gives aspect 0.5625. The visible half-extents at the
            // near plane are then 0.5625 by 1, and the shape builders scale x by this value.
            ScreenRatio.aspect = width * 1f / height;
            ScreenRatio.halfWidth = ScreenRatio.aspect;
            ScreenRatio.halfHeight = 1;

            ScreenSize.setWidth(width);
            ScreenSize.setHeight(height);

            GLES20.glViewport(0, 0, width, height);

            MatrixState.setFrustum(-ScreenRatio.halfWidth, ScreenRatio.halfWidth, -ScreenRatio.halfHeight, ScreenRatio.halfHeight, 1.0f, 100f);

            // The eye sits at z = 20 looking at the origin with y up, inside the 1 to 100 depth
            // range of the frustum.
            MatrixState.setCamera(0.0f, 0.0f, 20f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);

            MatrixState.updateMatrix();

            SceneScale.factor = 1;
            DrawScale.factor = 1;

            // The outlines depend on the new aspect, so the scene must be recreated on the next
            // frame.
            needsRebuild = true;
        }

        @Override
        public void drawFrame(GL10 gl) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);


            // Until setSkin has been called, each frame only clears.
            if (!hasSkin) return;


            if (needsRebuild) {
                createScene();
                needsRebuild = false;
            }

            // The order matters. Begin calls come first, then updates fill the mesh buffer between
            // begin and end, and lights are applied before it closes. Drawing happens only after
            // animator.endFrame.
            frameState.beginFrame();

            animator.beginFrame();

            textureLoader.update();

            lightState.reset();
            meshBuffer.begin();
            animator.update();

            scene.update(frameState, meshBuffer);
            scene.layout();

            lightState.apply(frameState);
            meshBuffer.end();

            animator.endFrame(frameState);
            scene.draw(cameraRenderer);

            // A finished scene is recreated on the next frame, which restarts the preview.
            if (scene.isFinished()) {
                needsRebuild = true;
            }

            // Reports once per setSkin, 50 ms later on the main thread. If no listener is set by
            // this frame, that skin is never reported.
            if (!firstFrameReported) {
                firstFrameReported = true;
                if (firstFrameListener != null) {
                    mainHandler.postDelayed(this::notifyFirstFrame, 50);
                }
            }
        }

        private void notifyFirstFrame() {
            firstFrameListener.onFirstFrame();
        }
    }

    // Outline made of cubic Bezier segments approximating a circle, with a lead-in and a tail
    private void buildBodyShape() {
        // Example: aspect 0.5625 puts the circle centre at x = 0.16875, with y = 0.
        float a = ScreenRatio.aspect;

        // 30 degrees
        double angle = 0.5235987901687622;
        float Y_FRONT = 0.3f;
        float centerX = a * Y_FRONT;
        float RES_RADIUS = 0.5f;
        // With radius 0.5 and 30 degrees this gives about 0.433 and 0.25.
        float LEN_SIDE_LEN = (float) (Math.cos(angle) * RES_RADIUS);
        float LEN_SIDE_HEI = (float) (Math.sin(angle) * RES_RADIUS);
        // The standard 4/3*(sqrt2-1) handle length for a quarter-circle cubic, times the radius,
        // is about 0.276. It splits into about 0.239 and 0.138 along the rotated axes.
        double RES_BEZIER_BASE = (float) ((Math.sqrt(2) - 1) * 4 / 3) * RES_RADIUS;
        float RES_BEZIER_SIDE_LEN = (float) (Math.cos(angle) * RES_BEZIER_BASE);
        float RES_BEZIER_SIDE_HEI = (float) (RES_BEZIER_BASE * Math.sin(angle));

        // Four points on the circle, 90 degrees apart, turning clockwise from p0. For example p0 =
        // (cx+0.25, 0.433) and p1 = (cx+0.433, -0.25).
        PointF p0 = new PointF(centerX + LEN_SIDE_HEI, LEN_SIDE_LEN);
        PointF p1 = new PointF(centerX + LEN_SIDE_LEN, -LEN_SIDE_HEI);
        PointF p2 = new PointF(centerX - LEN_SIDE_HEI, -LEN_SIDE_LEN);
        PointF p3 = new PointF(centerX - LEN_SIDE_LEN, LEN_SIDE_HEI);


        // p4 lies 3.5 units and p5 lies 2.0 units from p2 and p0 respectively, both in the
        // direction (-cos30, sin30). These are the tail end and the lead-in start.
        PointF p4 = new PointF((float) (p2.x - Math.cos(angle) * 3.5), (float) (p2.y + Math.sin(angle) * 3.5));
        PointF p5 = new PointF((float) (p0.x - Math.cos(angle) * 2.0), (float) (p0.y + Math.sin(angle) * 2.0));


        // The path runs from the lead-in at p5 onto the circle, goes around it with the flag false
        // as far as p3, and then goes around again with true. It leaves at p2 toward p4. The
        // handles lie along the tangents so each arc between points is close to a quarter circle.
        Shape shape = new Shape.Builder()
                .mode(0)
                .size(15)
                .baseColor(primaryColor)
                .highlightColor(secondaryColor)
                .text(UserDataManager.getDisplayName())
                .addSegment(new Shape.Segment(false, p5.x, p5.y, p5.x + LEN_SIDE_LEN, p5.y - LEN_SIDE_HEI, p0.x - RES_BEZIER_SIDE_LEN, p0.y + RES_BEZIER_SIDE_HEI, p0.x, p0.y))
                .addSegment(new Shape.Segment(false, p0.x, p0.y, p0.x + RES_BEZIER_SIDE_LEN, p0.y - RES_BEZIER_SIDE_HEI, p1.x + RES_BEZIER_SIDE_HEI, p1.y + RES_BEZIER_SIDE_LEN, p1.x, p1.y))
                .addSegment(new Shape.Segment(false, p1.x, p1.y, p1.x - RES_BEZIER_SIDE_HEI, p1.y - RES_BEZIER_SIDE_LEN, p2.x + RES_BEZIER_SIDE_LEN, p2.y - RES_BEZIER_SIDE_HEI, p2.x, p2.y))
                .addSegment(new Shape.Segment(false, p2.x, p2.y, p2.x - RES_BEZIER_SIDE_LEN, p2.y + RES_BEZIER_SIDE_HEI, p3.x - RES_BEZIER_SIDE_HEI, p3.y - RES_BEZIER_SIDE_LEN, p3.x, p3.y))
                .addSegment(new Shape.Segment(true, p3.x, p3.y, p3.x + RES_BEZIER_SIDE_HEI, p3.y + RES_BEZIER_SIDE_LEN, p0.x - RES_BEZIER_SIDE_LEN, p0.y + RES_BEZIER_SIDE_HEI, p0.x, p0.y))
                .addSegment(new Shape.Segment(true, p0.x, p0.y, p0.x + RES_BEZIER_SIDE_LEN, p0.y - RES_BEZIER_SIDE_HEI, p1.x + RES_BEZIER_SIDE_HEI, p1.y + RES_BEZIER_SIDE_LEN, p1.x, p1.y))
                .addSegment(new Shape.Segment(true, p1.x, p1.y, p1.x - RES_BEZIER_SIDE_HEI, p1.y - RES_BEZIER_SIDE_LEN, p2.x + RES_BEZIER_SIDE_LEN, p2.y - RES_BEZIER_SIDE_HEI, p2.x, p2.y))
                .addSegment(new Shape.Segment(true, p2.x, p2.y, p2.x - RES_BEZIER_SIDE_LEN, p2.y + RES_BEZIER_SIDE_HEI, p4.x + LEN_SIDE_LEN, p4.y - LEN_SIDE_HEI, p4.x, p4.y))
                .build();

        bodyShape = shape;
    }

    private void buildAccessoryShapes() {
        // The x values are multiples of the aspect, so the curves keep their place relative to the
        // surface width. p6 and p7 are fixed.
        PointF p0 = new PointF((ScreenRatio.aspect * -1.5f), -1.5f);
        PointF p1 = new PointF((ScreenRatio.aspect * 0.2f), 1f);
        PointF p2 = new PointF((ScreenRatio.aspect * 1.1f), 1f);
        PointF p3 = new PointF((ScreenRatio.aspect * 0.6f), -0.6f);

        PointF p6 = new PointF(-0.3f, 2f);

        PointF p0R = new PointF((ScreenRatio.aspect * 1.4f), -2f);
        PointF p7 = new PointF(0, 1);

        leftShape = new Shape.Builder()
                .mode(0)
                .size(10)
                .baseColor(primaryColor)
                .highlightColor(secondaryColor)
                .text(UserDataManager.getDisplayName())
                .addSegment(new Shape.Segment(false, p0.x, p0.y, p0.x + 0.05f, p0.y + 0.25f, p1.x - 0.05f, p1.y - 0.25f, p1.x, p1.y))
                .addSegment(new Shape.Segment(true, p1.x, p1.y, p1.x + ScreenRatio.aspect * 0.75f, p1.y + 1f, p2.x, p2.y + 0.5f, p2.x, p2.y))
                .addSegment(new Shape.Segment(true, p2.x, p2.y, p2.x, p2.y - 0.5f, p3.x + 0.5f, p3.y, p3.x, p3.y))
                .addSegment(new Shape.Segment(true, p3.x, p3.y, p3.x - 0.5f, p3.y, p6.x - 0.2f, p6.y - 0.6f, p6.x, p6.y))
                .build();

        rightShape = new Shape.Builder()
                .mode(0)
                .baseColor(4)
                .highlightColor(secondaryColor)
                .text(" ")
                .size(7)
                .addSegment(new Shape.Segment(false, p0R.x, p0R.y, p0R.x - 0.1f, p0R.y + 0.2f, p7.x - 0.5f, p7.y - 1f, p7.x, p7.y))
                .build();
    }


    private void initRenderer() {
        // The GL ES 2 context version has to be set before setRenderer. Continuous mode keeps the
        // animator stepping every frame.
        setEGLContextClientVersion(2);
        setRenderer(new SkinRenderer());
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }


    /**
     * Takes effect on the GL thread at the next drawFrame. Resetting firstFrameReported makes the
     * new skin report its own first frame.
     */
    public void setSkin(int color, int colorLight, int skinType) {
        this.primaryColor = color;
        this.secondaryColor = colorLight;
        this.skinType = skinType;
        this.hasSkin = true;
        this.needsRebuild = true;
        this.firstFrameReported = false;
    }

    public void setFirstFrameListener(FirstFrameListener listener) {
        this.firstFrameListener = listener;
    }

    /**
     * Callbacks that CameraRenderer receives through stateListener.
     */
    public interface SkinStateListener {
        void onReset();

        void onLoadedChanged(boolean loaded);

        void onItemChanged(SceneItem item);
    }
}
