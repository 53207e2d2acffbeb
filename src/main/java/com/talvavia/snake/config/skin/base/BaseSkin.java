/*
 * Abstract contract shared by the four skin sources: each gives texture ids for the body, head and
 * tail, a body type count, a loaded check for each part, and one bitmap info record for each part.
 */
package com.talvavia.snake.config.skin.base;

import x4.d_2;

/**
 * 蛇相关资源：描述蛇不同部分的基本信息
 *           对外提供蛇外观需要的资源ID，由具体子类实现
 */

public abstract class BaseSkin {

    public abstract int[] getBodyTextures();

    public abstract int getHeadTextures();

    public abstract int getTailTextures();

    public abstract int getBodyTypeCount();

    public abstract boolean isBodyImageLoaded();

    public abstract boolean isHeadImageLoaded();

    public abstract boolean isTailImageLoaded();

    public abstract d_2.a_2 getBodyBitmapInfo();

    public abstract d_2.a_2 getHeadBitmapInfo();

    public abstract d_2.a_2 getTailBitmapInfo();

}
