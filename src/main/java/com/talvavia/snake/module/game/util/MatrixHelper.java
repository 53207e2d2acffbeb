/*
 * Holds one shared set of static 4×4 matrices for the GL camera. setOrthoProjection fills the
 * projection, setEyeLookAt fills the view and publishes the eye position as a float buffer, and
 * computeMvp combines both with a model matrix. Both setters must run before computeMvp for its
 * result to mean anything. getMvp also needs initRotation first, because rotationMatrix starts
 * null.
 */
package com.talvavia.snake.module.game.util;

import android.opengl.Matrix;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.utility.SecurityUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class MatrixHelper {

  private static float[] projectionMatrix = new float[16];
  private static float[] viewMatrix = new float[16];
  private static float[] mvpMatrix = new float[16];
  private static float[] tempMatrix = new float[16];
  private static float[] rotationMatrix;

  static float[][] matrixPool = new float[10][16];
  static int poolIndex = 0;

  static ByteBuffer eyeByteBuffer = ByteBuffer.allocateDirect(12);
  static float[] eyePosition = new float[3];

  public static FloatBuffer eyeBuffer;

  static ByteBuffer tempByteBuffer = ByteBuffer.allocateDirect(12);
  public static float[] originVector = new float[]{0, 0, 0};

  public static void initRotation() {
    rotationMatrix = new float[16];
    // A rotation of 0 degrees about the x axis gives the identity matrix, so getMvp yields
    // projection × view alone.
    Matrix.setRotateM(rotationMatrix, 0, 0, 1f, 0, 0);
  }

  public static String getConfigString() {
    return SecurityUtil.getSignatureHash(SkApplication.getInstance());
  }

  public static void setEyeLookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ,
                           float upX, float upY, float upZ) {
    Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ,
        upX, upY, upZ);

    eyePosition[0] = eyeX;
    eyePosition[1] = eyeY;
    eyePosition[2] = eyeZ;
    ((Buffer) eyeByteBuffer).clear();
    // The 12 direct bytes hold the three eye floats in native order. The float view is rebuilt on
    // each call and rewound after writing, so readers start at the first coordinate.
    eyeByteBuffer.order(ByteOrder.nativeOrder());
    eyeBuffer = eyeByteBuffer.asFloatBuffer();
    eyeBuffer.put(eyePosition);
    ((Buffer) eyeBuffer).position(0);
  }

  public static void setOrthoProjection(float left, float right, float buttom, float top,
                                 float near, float far) {
    // mat, offset, left, right, buttom, top, near, far

    Matrix.orthoM(projectionMatrix, 0, left, right, buttom, top, near, far);
  }

  /**
   * 计算MVP矩阵，外部传入model矩阵
   */
  public static float[] computeMvp(float[] modelMatrix) {
    // The product is projection × view × model. The returned array is the shared mvpMatrix, so the
    // next call overwrites it; copy it if it must outlive that call.
    Matrix.multiplyMM(tempMatrix, 0, viewMatrix, 0, modelMatrix, 0);
    Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, tempMatrix, 0);
    return mvpMatrix;
  }

  public static float[] getMvp() {
    return computeMvp(rotationMatrix);
  }
}
