/*
 * Batches quads the same way as the single-texture renderer but binds up to ten textures at once,
 * for a program read from two multi-texture asset files. The constructor builds the program and
 * looks up the samplers usTexture0 to usTexture9, and setTextureIds chooses which texture ids fill
 * those units. Each frame the caller fills getVertices(n) and calls uploadVertices, then draw.
 * draw binds each set texture to its unit before one triangle-list draw of n*6 vertices.
 */
package com.talvavia.snake.module.game.graphics;

import android.opengl.GLES20;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.module.game.util.GlShaderUtil;
import com.talvavia.snake.module.game.util.MatrixHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class MultiTextureRenderer {

    private float[] vertices;
    private int vertexCount;

    /**
     * Public, unlike the other buffers. It is replaced whenever capacity grows, so outside code
     * still holding it sees the old buffer after growth.
     */
    public FloatBuffer vertexBuffer;//顶点坐标Buffer
    private FloatBuffer texCoordBuffer;//纹理坐标Buffer
    private int program;//着色器程序
    private int mvpHandle;//总变换矩阵引用id
    private int positionHandle; //顶点位置属性引用id
    private int texCoordHandle; //顶点纹理坐标属性引用id

    /**
     * Unit constants in order, so entry i of textureIds goes to unit GL_TEXTURE0 plus i.
     */
    private int[] texUnits = new int[]{GLES20.GL_TEXTURE0, GLES20.GL_TEXTURE1, GLES20.GL_TEXTURE2,
            GLES20.GL_TEXTURE3, GLES20.GL_TEXTURE4, GLES20.GL_TEXTURE5, GLES20.GL_TEXTURE6, GLES20.GL_TEXTURE7,
            GLES20.GL_TEXTURE8, GLES20.GL_TEXTURE9};
    /**
     * Sampler locations for usTexture0 to usTexture9. A name the shader lacks yields -1, which
     * glUniform1i ignores.
     */
    private int[] textureUniforms = new int[10];
    /**
     * Starts as ten zeros, so drawing before setTextureIds binds texture 0 on every unit.
     */
    private int[] textureIds = new int[10];

    private int capacity;

    ByteBuffer vertexByteBuffer;
    float[] texCoords;
    ByteBuffer texCoordByteBuffer;

    public MultiTextureRenderer(int maxVertex) {
        capacity = maxVertex * 6;
        createProgram();
        allocVertexBuffers(capacity);
        allocTexCoords(capacity);
    }

    private void createProgram() {
        //创建着色程序
        program = GlShaderUtil.createProgram(GlShaderUtil.readAsset("multi_texture_vertex.glsl", SkApplication.getInstance().getResources()),
                GlShaderUtil.readAsset("multi_texture_frag.glsl", SkApplication.getInstance().getResources()));
        //获取总变换矩阵引用 id
        mvpHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        //获取顶点着色器的位置属性
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        //获取顶点着色器的纹理坐标属性
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        //获取 texture0-9 引用
        for (int i = 0; i < textureUniforms.length; i++) {
            textureUniforms[i] = GLES20.glGetUniformLocation(program, "usTexture" + i);
        }
    }

    /**
     * 设置需绘制的纹理,最大支持10张
     *
     * @param textureIds 纹理id
     */
    public void setTextureIds(int[] textureIds) {
        // Keeps the caller's array itself, so later edits to it change what draw binds. Its length
        // sets how many units are bound.
        this.textureIds = textureIds;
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
        vertexCount = vertexCount * 6;
        // Grows by the requested amount; capacity 60 with 15 quads (90 vertices) gives 150 and
        // rebuilds both arrays, discarding written positions.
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

        // Runs after the attribute setup and before the draw, so the samplers point at the right
        // units for this call.
        bindTextures();

        // 绘制多边形
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }

    /**
     * 绑定所有纹理
     */
    private void bindTextures() {
        // For each i, activates unit i, binds textureIds[i] there and sets sampler i to i. For
        // example, ids {7, 9} put 7 on unit 0 and 9 on unit 1 and leave units 2 to 9 as they were.
        for (int i = 0; i < textureIds.length; i++) {
            // 激活纹理单元
            GLES20.glActiveTexture(texUnits[i]);
            // 绑定纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            // 把所选纹理单元传递到着色器程序
            GLES20.glUniform1i(textureUniforms[i], i);
        }
    }

    private void allocVertexBuffers(int capacity) {
        vertices = new float[capacity * 3];

        vertexByteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        vertexByteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = vertexByteBuffer.asFloatBuffer();
    }

    private void allocTexCoords(int capacity) {
        texCoords = new float[capacity * 2];
        // Each group of 12 floats is one quad, with corners in the same order as in the
        // single-texture renderer, so vertex order must match it.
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
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);
    }

}
