/*
 * Draws the map background as one quad centred on the origin at z 2.0, filled with a small tile
 * bitmap repeated across it. The constructor builds the shader program, then loads the texture,
 * which also records the bitmap's width and height. Only then does it fill the buffers, because
 * the texture-coordinate step divides by those sizes. Texture coordinates are set once, while draw
 * recomputes the quad's corners every frame from the game zoom and cell scales before one
 * six-vertex draw.
 */
package com.talvavia.snake.module.game.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.talvavia.snake.module.game.util.AngleUtil;
import com.talvavia.snake.module.game.util.BitmapLoader;
import com.talvavia.snake.module.game.util.GlShaderUtil;
import com.talvavia.snake.module.game.util.MatrixHelper;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.module.game.world.GameConfig;
import com.talvavia.snakeoff.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class MapRenderer  {
    private FloatBuffer vertexBuffer;//顶点坐标Buffer
    private FloatBuffer texCoordBuffer;//纹理坐标Buffer
    private int program;//着色器程序
    private int mvpHandle;//总变换矩阵引用id
    private int positionHandle; //顶点位置属性引用id
    private int texCoordHandle; //顶点纹理坐标属性引用id
    private int textureId;//纹理id

    /**
     * Two triangles, six vertices.
     */
    private int vertexCount ;

    private int bgWidth;
    private int bgHeight;

    /**
     * Divides into the repeat counts, so larger values mean fewer repeats and bigger tiles on
     * screen.
     */
    private float scale = 1.0f ;

    public MapRenderer(Context context) {
        initProgram(context);
        textureId = loadTexture();
        initBuffers();
    }

    private void initProgram(Context context) {
        //创建着色程序
        program = GlShaderUtil.createProgram(GlShaderUtil.readAsset("common_texture_vertex.glsl" ,  context.getResources()),
                GlShaderUtil.readAsset("common_texture_frag.glsl" ,  context.getResources()));
        //获取总变换矩阵引用 id
        mvpHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        //获取顶点着色器的位置属性
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        //获取顶点着色器的纹理坐标属性
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
    }

    /**
     * The direct buffers are sized from the field arrays, which Java creates before the
     * constructor body runs.
     */
    private void initBuffers( ) {
        vertexCount = 6 ;
        // 创建顶点位置数据缓冲
        ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        vertexByteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = vertexByteBuffer.asFloatBuffer();
        // 创建顶点纹理坐标数据缓冲
        ByteBuffer texCoordByteBuffer = ByteBuffer.allocateDirect(texCoords.length * 4);
        texCoordByteBuffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = texCoordByteBuffer.asFloatBuffer();

        updateTexCoords();
        updateVertices();
    }

    public void updateVertices(){
        // Half-width and half-height of the quad, so a higher zoom enlarges it in both directions.
        float midx = AngleUtil.unitScale * GameConfig.cellScaleX * GameConfig.zoom ;
        float midy = AngleUtil.unitHeight * GameConfig.cellScaleY * GameConfig.zoom ;

        //顶点坐标数据：6个顶点，每个顶点3个坐标
        //A
        vertices[0] = -midx; vertices[1] =   midy; vertices[2] = 2.0f;
        vertices[3] = -midx; vertices[4] =  -midy; vertices[5] = 2.0f;
        vertices[6] =  midx; vertices[7] =  -midy; vertices[8] = 2.0f;
        //B
        vertices[9] =  midx; vertices[10] = -midy; vertices[11] = 2.0f;
        vertices[12] = midx; vertices[13] =  midy; vertices[14] = 2.0f;
        vertices[15] = -midx;vertices[16] =  midy; vertices[17] = 2.0f;

        vertexBuffer.clear();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);

    }

    private void updateTexCoords(){
        //顶点的纹理坐标数据，其中，一个纹理坐标由两个纹理坐标值组成
        float  stepu  = ScreenUtil.getScreenHeight() * GameConfig.cellScaleY / (bgHeight*scale);
        // Horizontal repeat count, applied to the s coordinate in the same way.
        float  stepv  = ScreenUtil.getScreenWidth()  * GameConfig.cellScaleX / (bgWidth*scale);
        //A
        texCoords[0]  = 0.0f;  texCoords[1]  = 0.0f;
        texCoords[2]  = 0.0f;  texCoords[3]  = stepu;
        texCoords[4]  = stepv; texCoords[5]  = stepu;
        //B
        texCoords[6]  = stepv; texCoords[7]  = stepu;
        texCoords[8]  = stepv; texCoords[9]  = 0.0f;
        texCoords[10] = 0.0f;  texCoords[11] = 0.0f;

        texCoordBuffer.clear();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);
    }

    float[] texCoords = new float[12] ;
    float[] vertices = new float[6 * 3] ;

    public int loadTexture() {
        int[] textId = new int[1];
        GLES20.glGenTextures(1, textId, 0);
        int textureId = textId[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        //缩小采用GL_NEAREST，放大采用GL_LINEAR线性插值方式
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        //S方向、T方向拉伸时采用GL_REPEAT重复模式，使背景图可以重复
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        Bitmap bitmap = BitmapLoader.loadBitmap(R.drawable.bgcell_32x32);
        // Stored for updateTexCoords, which divides by these sizes.
        bgWidth = bitmap.getWidth();
        bgHeight = bitmap.getHeight();

        Log.i("999","----->MapRect initTexture bw="+bgWidth+" bh="+bgHeight);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        return textureId;
    }

    public void draw() {

        // Rebuilt every frame so zoom changes apply. The texture coordinates are not rebuilt, so
        // the repeat counts stay as first computed.
        updateVertices();

        //使用程序
        GLES20.glUseProgram(program);
        // 传送最终变换矩阵
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, MatrixHelper.getMvp(), 0);
        // 将顶点位置数据传送进渲染管线
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false,  3 * 4, vertexBuffer);
        // 将顶点纹理坐标数据传送进渲染管线
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        //绑定纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // 绘制多边形
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }

}
