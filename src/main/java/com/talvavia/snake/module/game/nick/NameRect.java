/*
 * Draws a string as a textured rectangle with OpenGL ES 2.0. The constructor builds the shader
 * program and stores the text. It then renders the text into a bitmap sized by measuring it,
 * uploads that bitmap as a texture, and builds a quad matching the bitmap's size in GL units. name
 * must be set before initTexture, and initTexture must run before initVertexData, because
 * getMapBitmap sets bitmapWith and bitmapHeight. Geometry and texture are fixed after
 * construction; drawSelf only places them with the matrix from MatrixHelper.getMvp.
 */
package com.talvavia.snake.module.game.nick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextPaint;
import android.util.Log;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.game.util.GlShaderUtil;
import com.talvavia.snake.module.game.util.MatrixHelper;
import com.talvavia.snake.module.game.util.ScreenUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

//增加用户昵称
public class NameRect {


    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTexCoorBuffer;
    private int vCount;
    private int mProgram;
    private int muMVPMatrixHandle;
    private int maPositionHandle;
    private int maTexCoorHandle;
    private int mapTextureId;

    private Context mContext;
    /**
     * Text to render; the constructor replaces it before the bitmap is built, and it must hold at
     * least one character because getMapBitmap measures the bounds of its first character.
     */
    String name = " ";

    private int bitmapWith;
    private int bitmapHeight;


    public NameRect(String name) {
        initShader();
        this.name = name;
        mapTextureId = initTexture();
        initVertexData();
    }

    private void initShader() {
        //加载顶点着色器的脚本内容
        String mVertexShader = GlShaderUtil.readAsset("common_texture_vertex.sh", SkApplication.getInstance().getResources());
        //加载片元着色器的脚本内容
        String mFragShader = GlShaderUtil.readAsset("common_texture_frag.sh", SkApplication.getInstance().getResources());
        //基于顶点着色器与片元着色器创建程序
        mProgram = GlShaderUtil.createProgram(mVertexShader, mFragShader);

        //获取程序中总变换矩阵引用
        muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        //获取程序中顶点位置属性引用
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        //获取程序中顶点纹理坐标属性引用
        maTexCoorHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
    }

    /**
     * Half-extents come from the bitmap's pixel size converted by CoordUtil.screenSize2GLSize, so
     * the quad is centred on the origin at the label's pixel size; the corner order matches the
     * texture-coordinate order below.
     */
    private void initVertexData() {

        //顶点坐标数据的初始化================begin============================
        vCount = 6;
        //顶点坐标数组
        //以屏幕中央为(0,0)，左上角为(-fullWidth/2,fullHeight/2),右下角为(fullWidth/2,-fullHeight/2)
        //每个顶点有3个坐标
        float x0 = CoordUtil.screenSize2GLSize(bitmapWith) / 2.f;
        float y0 = CoordUtil.screenSize2GLSize(bitmapHeight) / 2.f;

        float z = 2f;
        //新的坐标下
        float[] vertexArray = new float[]{
                -x0, y0, z,
                -x0, -y0, z,
                x0, -y0, z,

                x0, -y0, z,
                x0, y0, z,
                -x0, y0, z
        };

        //创建顶点坐标数据缓冲
        //vertexArray.length*4是因为一个浮点数四个字节
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertexArray.length * 4);
        vbb.order(ByteOrder.nativeOrder());//设置字节顺序
        mVertexBuffer = vbb.asFloatBuffer();//转换为Float型缓冲
        mVertexBuffer.put(vertexArray);//向缓冲区中放入顶点坐标数据
        mVertexBuffer.position(0);//设置缓冲区起始位置
        //顶点坐标数据的初始化================end============================

        //顶点纹理坐标数据的初始化================begin============================
        //顶点纹理坐标数组
        //取决于你要贴的图
        //[0,1]*[0,1]对应按照比例缩放
        float u = 1f;
        // u and v of 1 map the whole bitmap exactly once, with t = 0 on the top vertices so the
        // text appears upright.
        float v = 1f;
        float[] textureCoordArray = new float[]{
                0, 0,
                0, v,
                u, v,

                u, v,
                u, 0,
                0, 0
        };

        ByteBuffer cbb = ByteBuffer.allocateDirect(textureCoordArray.length * 4);
        cbb.order(ByteOrder.nativeOrder());//设置字节顺序
        mTexCoorBuffer = cbb.asFloatBuffer();//转换为Float型缓冲
        mTexCoorBuffer.put(textureCoordArray);//向缓冲区中放入顶点着色数据
        mTexCoorBuffer.position(0);//设置缓冲区起始位置
        //顶点纹理坐标数据的初始化================end============================
    }

    /**
     * 纹理id
     */
    public int initTexture() {
        //生成纹理ID
        int[] textures = new int[1];
        // Edges are clamped rather than repeated because the coordinates stay within 0–1; the
        // non-mipmap minification filter keeps the texture usable without mipmaps.
        GLES20.glGenTextures(1, textures, 0);
        int currTextureId = textures[0];
        //绑定纹理ID到目标纹理单元
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currTextureId);
        //设置缩小过滤为使用纹理中坐标最接近的一个像素的颜色作为需要绘制的像素颜色
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);

        //设置放大过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        //设置s轴边缘截取
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);

        //设置t轴边缘截取
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // Besides returning the bitmap, this call sets bitmapWith and bitmapHeight, which the log
        // line and initVertexData read.
        Bitmap mapBitmap = getMapBitmap();

        Log.i("999", "----->nameRect initTexture bw=" + bitmapWith + " bh=" + bitmapHeight);


        GLUtils.texImage2D
                (
                        GLES20.GL_TEXTURE_2D,   //纹理类型，在OpenGL ES中必须为GL10.GL_TEXTURE_2D
                        0,                      //纹理的层次，0表示基本图像层，可以理解为直接贴图
                        mapBitmap,              //纹理图像
                        0                       //纹理边框尺寸
                );

        return currTextureId;
    }


    /**
     * 绘制自己
     */
    public void drawSelf() {
        //制定使用某套shader程序
        GLES20.glUseProgram(mProgram);

        //将最终变换矩阵传入shader程序
        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, MatrixHelper.getMvp(), 0);

        //初始化顶点坐标数据
        GLES20.glVertexAttribPointer(
                maPositionHandle,           //顶点位置属性引用id
                3,                          //每次取出的数的数量，顶点坐标的各个分量的值，x,y,z
                GLES20.GL_FLOAT,            //数据种类
                false,                      //是否需要归一化
                3 * 4,                      //相邻两组数的间隔
                mVertexBuffer               //数据缓冲
        );

        //初始化纹理坐标数据
        GLES20.glVertexAttribPointer(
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

        //绘制昵称
        GLES20.glDrawArrays(
                GLES20.GL_TRIANGLES, 0,
                vCount  //要绘制的顶点数量
        );

    }

    /**
     * Width is the TextPaint width of the text plus 10 pixels, and height is fixed at 20 dp; both
     * paints use a 10 dp text size.
     */
    public Bitmap getMapBitmap() {

        Paint paint = new Paint();
        paint.setTextSize(ScreenUtil.dpToPx(10));
        paint.setStrokeWidth(10);
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);

        Rect bound = new Rect();
        // Only the first character's bounds are measured, and they are used just for vertical
        // centring.
        paint.getTextBounds(name, 0, (1), bound);
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(ScreenUtil.dpToPx(10));
        float len = textPaint.measureText(name);

        bitmapWith = (int) (len) + 10;
        bitmapHeight = ScreenUtil.dpToPx(20);

        // top is negative above the baseline, so (bottom + top) / 2 is the glyph's middle relative
        // to the baseline. For top = -20 and bottom = 4 it is -8, so devote is 8. Adding it to
        // half the height puts the glyph's middle on the bitmap's middle.
        int devote = Math.abs((bound.bottom + bound.top) / 2);

        //居中
        int wid = (int) paint.measureText(name);
        // Horizontal centring: if both paints measure 100 pixels, the bitmap is 110 wide and x0 =
        // 5, leaving 5 pixels on each side; integer division drops any odd pixel.
        int x0 = (bitmapWith - wid) / 2;
        int y0 = bitmapHeight / 2 + devote;

        Bitmap bitmap = Bitmap.createBitmap(bitmapWith, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(name, x0, y0, paint);



        return bitmap;
    }





}
