/*
 * Draws a batch of textured quads that all sample one texture, using a shader program built from
 * two asset files. The constructor builds the program, uploads the texture and sizes the position
 * and texture-coordinate buffers for maxVertex quads of six vertices each. Each frame the caller
 * takes the array from getVertices(n), writes three floats per vertex for n quads, and calls
 * uploadVertices to copy it into the direct buffer. It then calls draw, which issues one
 * triangle-list draw using the vertex count set by the last getVertices. Every call issues GLES20
 * commands, so it must run on the thread that holds the GL context.
 */
package com.talvavia.snake.module.game.graphics;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.talvavia.snake.module.game.util.BitmapLoader;
import com.talvavia.snake.module.game.util.GlShaderUtil;
import com.talvavia.snake.module.game.util.MatrixHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CommonTextureRenderer {

    /**
     * Positions, three floats per vertex and capacity*3 floats long. Growth replaces the array, so
     * a reference kept from an earlier getVertices call no longer reaches the buffer.
     */
    private float[] vertices;
    /**
     * Vertices drawn by each draw call, six per quad. It stays 0 until getVertices is first
     * called, so draw renders nothing before then.
     */
    private int vertexCount;
    private int textureId;//纹理id

    private FloatBuffer vertexBuffer;//顶点坐标Buffer
    private FloatBuffer texCoordBuffer;//纹理坐标Buffer
    private int program;//着色器程序
    private int mvpHandle;//总变换矩阵引用id
    private int positionHandle; //顶点位置属性引用id
    private int texCoordHandle; //顶点纹理坐标属性引用id

    /**
     * Measured in vertices, not floats. It starts and grows in multiples of six, which keeps the
     * six-vertex texture-coordinate loop in bounds.
     */
    private int capacity;

    ByteBuffer vertexByteBuffer;
    float[] texCoords;
    ByteBuffer texCoordByteBuffer;

    /**
     * maxVertex counts quads; for example, 10 gives capacity 60, 180 position floats and 120
     * texture-coordinate floats.
     */
    public CommonTextureRenderer(Context contex, int textureRes, int maxVertex) {
        capacity = maxVertex * 6;
        initProgram(contex);
        loadTexture(textureRes);
        allocVertexBuffers(capacity);
        allocTexCoords(capacity);
    }

    private void initProgram(Context context) {
        //创建着色程序
        program = GlShaderUtil.createProgram(GlShaderUtil.readAsset("common_texture_vertex.glsl", context.getResources()),
                GlShaderUtil.readAsset("common_texture_frag.glsl", context.getResources()));
        //获取总变换矩阵引用 id
        mvpHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        //获取顶点着色器的位置属性
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        //获取顶点着色器的纹理坐标属性
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
    }

    public int loadTexture(int textureRes) {
        int[] textId = new int[1];
        GLES20.glGenTextures(1, textId, 0);
        this.textureId = textId[0];
        //设置纹理单元属性
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        // Shrinking samples the nearest texel and enlarging blends linearly. Clamping keeps edge
        // samples from wrapping to the opposite side of the image.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, android.opengl.GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, android.opengl.GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // 根据 Bitmap 来 Maps each level
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, BitmapLoader.loadBitmap(textureRes), 0);
        return this.textureId;
    }

    /**
     * 获取绘制用顶点数组
     *
     * @param vertexCount 模型个数（每个模型6个顶点）
     */
    public float[] getVertices(int vertexCount) {
        ensureCapacity(vertexCount);
        return vertices;
    }

    private void ensureCapacity(int vertexCount) {
        // Converts quads to vertices. For example, with capacity 60 a request for 15 quads gives
        // 90, so capacity becomes 150 and both arrays are rebuilt, dropping any positions already
        // written.
        vertexCount = vertexCount * 6;
        if (vertexCount > capacity) {//扩容
            capacity += vertexCount;
            allocTexCoords(capacity);
            allocVertexBuffers(capacity);

        }
        this.vertexCount = vertexCount;
    }

    /**
     * 将顶点数组写入顶点缓冲
     */
    public void uploadVertices() {
        // The whole array is copied, including stale entries past vertexCount left from larger
        // frames; only the first vertexCount vertices are drawn.
        vertexBuffer.clear();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
    }

    /**
     * draw
     */
    public void draw() {
        //使用程序
        GLES20.glUseProgram(program);
        // 传送最终变换矩阵
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, MatrixHelper.getMvp(), 0);
        // 将顶点位置数据传送进渲染管线
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        // 将顶点纹理坐标数据传送进渲染管线
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        //绑定纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        // 绘制多边形
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }

    private void allocVertexBuffers(int capacity) {
        vertices = new float[capacity * 3];

        vertexByteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        vertexByteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = vertexByteBuffer.asFloatBuffer();
    }

    private void allocTexCoords(int capacity) {
        texCoords = new float[capacity * 2];
        // Each pass fills one quad with the triangles (0,0),(0,1),(1,1) and (1,1),(1,0),(0,0).
        // Callers must write each quad's six corners in that same order for the whole texture to
        // map onto it.
        for(int i=0,size= texCoords.length;i<size;i+=12){
            texCoords[i] = 0.0f;
            texCoords[i+1] = 0.0f;

            texCoords[i+2] = 0.0f;
            texCoords[i+3] = 1.0f;

            texCoords[i+4] = 1.0f;
            texCoords[i+5] = 1.0f;

            texCoords[i+6] = 1.0f;
            texCoords[i+7] = 1.0f;

            texCoords[i+8] = 1.0f;
            texCoords[i+9] = 0.0f;

            texCoords[i+10] = 0.0f;
            texCoords[i+11] = 0.0f;
        }

        // 创建顶点纹理坐标数据缓冲
        texCoordByteBuffer = ByteBuffer.allocateDirect(texCoords.length * 4);
        texCoordByteBuffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = texCoordByteBuffer.asFloatBuffer();
        // Filled once per allocation because these coordinates never change between frames;
        // position is reset to 0 so the attribute pointer reads from the start.
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);
    }


}
