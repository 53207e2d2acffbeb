/*
 * Draws the map background as one textured rectangle with OpenGL ES 2.0. The constructor builds
 * the shader program, uploads the bgcell drawable as a repeating texture and records its pixel
 * size, then allocates direct vertex and texture-coordinate buffers. Texture coordinates are set
 * once from screen size, map size and bitmap size, which is why initTexture must run before
 * initBuffer. Vertex positions are rebuilt from CoordUtil.camera_left and camera_top on every
 * drawSelf, so the rectangle follows the camera while the pattern tiles across it.
 */
package com.talvavia.snake.module.game.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.game.util.MatrixUtil;
import com.talvavia.snake.module.game.util.ResUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.module.game.util.ShaderUtil;
import com.talvavia.snakeoff.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class MapRect {


    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTexCoorBuffer;
    private int vCount;
    private int mProgram;
    private int muMVPMatrixHandle;
    private int maPositionHandle;
    private int maTexCoorHandle;
    private int mapTextureId;

    /**
     * Pixel size of the bgcell bitmap, set in initTexture; initTextureCoord divides by these, so
     * they must be filled before it runs.
     */
    private int bitmapWith;
    private int bitmapHeight;
    /**
     * Divides the repeat counts u and v in initTextureCoord: raising it from 1 to 2 halves how
     * often the tile repeats across the rectangle, so each tile looks twice as large.
     */
    private float mapFactor = 1;

    /**
     * Every GLES20 call here runs immediately, so the object must be built on the thread that
     * holds the current GL context.
     */
    public MapRect(Context context) {
        initShader(context);

        mapTextureId = initTexture();
        initBuffer();
    }

    private void initShader(Context context) {
        //加载顶点着色器的脚本内容
        String mVertexShader = ShaderUtil.loadFromAssetsFile("common_texture_vertex.sh", context.getResources());
        //加载片元着色器的脚本内容
        String mFragShader = ShaderUtil.loadFromAssetsFile("common_texture_frag.sh", context.getResources());
        //基于顶点着色器与片元着色器创建程序
        mProgram = ShaderUtil.createProgram(mVertexShader, mFragShader);

        //获取程序中总变换矩阵引用
        muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        //获取程序中顶点位置属性引用
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        //获取程序中顶点纹理坐标属性引用
        maTexCoorHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
    }


    /**
     * Allocates direct, native-order buffers as glVertexAttribPointer needs, sized from the field
     * arrays: 18 floats × 4 bytes = 72 bytes for positions and 12 × 4 = 48 bytes for texture
     * coordinates. Field initializers run before the constructor body, so both arrays already
     * exist here.
     */
    private void initBuffer() {

        //顶点坐标数据的初始化================begin============================
        vCount = 6;

        //创建顶点坐标数据缓冲
        //vertexArray.length*4是因为一个浮点数四个字节
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertexArray.length*4);
        vbb.order(ByteOrder.nativeOrder());//设置字节顺序
        mVertexBuffer = vbb.asFloatBuffer();//转换为Float型缓冲
        //顶点坐标数据的初始化================end============================

        //顶点纹理坐标数据的初始化================begin============================
        ByteBuffer cbb = ByteBuffer.allocateDirect(textureCoordArray.length*4);
        cbb.order(ByteOrder.nativeOrder());//设置字节顺序
        mTexCoorBuffer = cbb.asFloatBuffer();//转换为Float型缓冲
        //顶点纹理坐标数据的初始化================end============================


        initTextureCoord();
        updateVertex();

    }

    /**
     * x0 and y0 are half-extents, the camera bounds scaled by map size and GameConfig.factor, so
     * the quad is centred on the origin and spans 2·x0 by 2·y0. Corners go top-left, bottom-left,
     * bottom-right, then bottom-right, top-right, top-left, matching the order in
     * initTextureCoord. Runs every frame, so it reuses the same array and buffer instead of
     * allocating.
     */
    public void updateVertex() {

        float x0 = CoordUtil.camera_left * GameConfig.MAP_WIDTH * GameConfig.factor;
        float y0 = CoordUtil.camera_top * GameConfig.MAP_HEIGHT * GameConfig.factor;


        float z = 2f;
        //新的坐标下
        vertexArray[0] = -x0;
        vertexArray[1] = y0;
        vertexArray[2] = z;

        vertexArray[3] = -x0;
        vertexArray[4] = -y0;
        vertexArray[5] = z;

        vertexArray[6] = x0;
        vertexArray[7] = -y0;
        vertexArray[8] = z;

        vertexArray[9] = x0;
        vertexArray[10] = -y0;
        vertexArray[11] = z;

        vertexArray[12] = x0;
        vertexArray[13] = y0;
        vertexArray[14] = z;

        vertexArray[15] = -x0;
        vertexArray[16] = y0;
        vertexArray[17] = z;

        // clear resets position and limit so the 18 new floats overwrite the old ones; position(0)
        // is needed because put leaves the position at the end, where GL would start reading.
        mVertexBuffer.clear();
        mVertexBuffer.put(vertexArray);
        mVertexBuffer.position(0);

    }


    float [] textureCoordArray = new float[12];
    //每个顶点有3个坐标
    float [] vertexArray = new float[18];
    /**
     * u and v are repeat counts rather than 0–1 coordinates, relying on GL_REPEAT. For example a
     * 1080-pixel-wide screen, MAP_WIDTH of 3 and a 60-pixel bitmap give u = 1080 × 3 / 60 = 54
     * repeats across. t = 0 is paired with the top vertices, matching the bitmap's top row as
     * texImage2D uploads it.
     */
    private void initTextureCoord() {
        //顶点纹理坐标数组
        //取决于你要贴的图
        //[0,1]*[0,1]对应按照比例缩放
        float v = ScreenUtil.getScreenHeight() * GameConfig.MAP_HEIGHT / (bitmapHeight * mapFactor);
        float u = ScreenUtil.getScreenWidth() * GameConfig.MAP_WIDTH / (bitmapWith * mapFactor);
        textureCoordArray[0] = 0;
        textureCoordArray[1] = 0;
        textureCoordArray[2] = 0;
        textureCoordArray[3] = v;
        textureCoordArray[4] = u;
        textureCoordArray[5] = v;

        textureCoordArray[6] = u;
        textureCoordArray[7] = v;
        textureCoordArray[8] = u;
        textureCoordArray[9] = 0;
        textureCoordArray[10] = 0;
        textureCoordArray[11] = 0;


        mTexCoorBuffer.clear();
        mTexCoorBuffer.put(textureCoordArray);
        mTexCoorBuffer.position(0);

    }

    /**
     * 纹理id
     */
    public int initTexture() {
        //生成纹理ID
        int[] textures = new int[1];
        // Both wrap modes are GL_REPEAT because the coordinates from initTextureCoord run far past
        // 1; the non-mipmap minification filter keeps the texture usable without generating
        // mipmaps.
        GLES20.glGenTextures
                (
                        1,          //产生的纹理id的数量
                        textures,   //纹理id的数组
                        0           //偏移量
                );
        int currTextureId = textures[0];
        //绑定纹理ID到目标纹理单元
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currTextureId);
        //设置缩小过滤为使用纹理中坐标最接近的一个像素的颜色作为需要绘制的像素颜色
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);

        //设置放大过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);

        //设置s轴支持重复
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_REPEAT);

        //设置t轴支持重复
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_REPEAT);



        Bitmap bitmapTmp = ResUtil.getBitmapFromRes(R.drawable.bgcell);

        bitmapWith = bitmapTmp.getWidth();
        bitmapHeight = bitmapTmp.getHeight();

        Log.i("999","----->MapRect initTexture bw="+bitmapWith+" bh="+bitmapHeight);


        //实际加载纹理
        GLUtils.texImage2D
                (
                        GLES20.GL_TEXTURE_2D,   //纹理类型，在OpenGL ES中必须为GL10.GL_TEXTURE_2D
                        0,                      //纹理的层次，0表示基本图像层，可以理解为直接贴图
                        bitmapTmp,              //纹理图像
                        0                       //纹理边框尺寸
                );

        return currTextureId;
    }


    /**
     * 绘制自己
     */
    public void drawSelf() {
        // Positions follow the current camera each frame while texture coordinates stay fixed, so
        // when the camera extents change the tiles scale with the rectangle.
        updateVertex();

        //制定使用某套shader程序
        GLES20.glUseProgram(mProgram);

        //将最终变换矩阵传入shader程序
        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, MatrixUtil.getFinalMatrix(), 0);

        //初始化顶点坐标数据
        GLES20.glVertexAttribPointer
                (
                        maPositionHandle,           //顶点位置属性引用id
                        3,                          //每次取出的数的数量，顶点坐标的各个分量的值，x,y,z
                        GLES20.GL_FLOAT,            //数据种类
                        false,                      //是否需要归一化
                        3 * 4,                      //相邻两组数的间隔
                        mVertexBuffer               //数据缓冲
                );

        //初始化纹理坐标数据
        GLES20.glVertexAttribPointer
                (
                        maTexCoorHandle,            //纹理坐标属性引用id
                        2,                          //每次取出的数的数量，纹理坐标的各个分量的值，texX，texY
                        GLES20.GL_FLOAT,            //数据种类
                        false,                      //是否需要归一化
                        2 * 4,                      //相邻两组数的间隔
                        mTexCoorBuffer              //数据缓冲
                );

        //启用顶点的属性数组
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GLES20.glEnableVertexAttribArray(maTexCoorHandle);

        //绑定要使用的纹理单元0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        //将相应纹理绑定到目标
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mapTextureId);

        //绘制地图
        GLES20.glDrawArrays
                (
                        GLES20.GL_TRIANGLES, 0,
                        vCount  //要绘制的顶点数量
                );

    }
}
