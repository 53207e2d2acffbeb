/*
 * Fetches the item list by posting only the common fields to ITEM_LIST and handing the reply to a
 * DiamondHandler, which reports to the listener.
 */
package com.talvavia.snake.module.api.endpoint;

import com.talvavia.snake.module.api.ApiClient;
import com.talvavia.snake.module.api.ApiUrls;
import com.talvavia.snake.module.api.response.diamond.DiamondHandler;

import java.util.HashMap;

/**
 * 宝石商城相关接口
 *
 */
public class ItemApi {
    /**
     * 获取宝石列表
     *
     * @param listener 获取宝石列表接口回调
     */
    public static void fetchItemList(DiamondHandler.DiamondListener listener) {
        HashMap<String, String> params = new HashMap<>();
        ApiClient.request(ApiUrls.ITEM_LIST, params, new DiamondHandler(listener));
    }
}
