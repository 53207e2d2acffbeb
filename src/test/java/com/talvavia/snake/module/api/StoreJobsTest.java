package com.talvavia.snake.module.api;

import com.talvavia.snake.config.Config;
import com.talvavia.snake.entity.AppleInfo;
import com.talvavia.snake.entity.SkinConfig;
import com.talvavia.snake.helper.loader.ConfigFetcher;
import com.talvavia.snake.helper.utility.LogFileUtil;
import com.talvavia.snake.module.api.response.EmptyResponseHandler;
import com.talvavia.snake.module.applepay.AppleBuyHelper;
import com.talvavia.snake.module.applepay.ApplePayApi;
import com.talvavia.snake.module.applepay.OrderInfo;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snake.module.manager.SkinCache;
import com.talvavia.snake.module.purchase.callback.PaymentCallback;
import com.talvavia.snake.module.purchase.callback.PaymentVerifyListener;
import com.talvavia.snake.stub.server.StubGameServer;
import com.talvavia.snake.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Config (and its file cache), owned skins and buying them, and store orders, through
 * ConfigManager, SkinCache, ApplePayApi and AppleBuyHelper against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    private StubGameServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
    }

    /** ConfigManager.fetchConfig, as LoadingView starts the app with. */
    static Config fetchConfig() {
        final Reply<Config> parsed = new Reply<>();
        ConfigManager.getInstance().fetchConfig(new ConfigFetcher.ConfigListener() {
            @Override
            public void onParsed(String json, Config config) {
                parsed.ok(config);
            }

            @Override
            public void onJson(String json) {
            }
        });
        return parsed.get();
    }

    @Test
    public void configIsFetchedCachedToFileAndLoadedFromItOnTheNextStart() throws Exception {
        Config config = fetchConfig();
        assertEquals(9, config.storeConfig.skinInfos.size());
        assertEquals(60, ConfigManager.getInstance().getApiExpireConfig().inbox_api.get_mail_list);
        assertEquals(30, ConfigManager.getInstance().getApiExpireConfig().score_api.get_user_score_info);
        assertEquals(3, ConfigManager.getInstance().getOrderConfig().appleInfos.size());
        assertTrue(ConfigManager.getInstance().getShareUrl().startsWith(server.getBaseUrl()));
        assertNotNull(LogFileUtil.readUserFile("config.a"));

        // A new start (a fresh ConfigManager) reads config.a before any request.
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ConfigManager restarted = ConfigManager.getInstance();
        assertEquals(9, restarted.getSkinInfos().size());
        assertEquals(60, restarted.getApiExpireConfig().inbox_api.get_mail_list);
        assertEquals(config.configInfo.share_url, restarted.getShareUrl());
    }

    private static SkinConfig skin(int id) {
        for (SkinConfig s : ConfigManager.getInstance().getSkinInfos()) {
            if (s.skin_id == id) {
                return s;
            }
        }
        throw new AssertionError("no skin " + id + " in config");
    }

    private static List<Integer> ownedSkinIds() {
        final Reply<List<Integer>> owned = new Reply<>();
        SkinCache.getInstance().fetchSkins(new SkinCache.SkinCallback() {
            @Override
            public void onSuccess(ArrayList<SkinConfig> skinConfigs) {
                List<Integer> ids = new ArrayList<>();
                for (SkinConfig s : skinConfigs) {
                    ids.add(s.skin_id);
                }
                owned.ok(ids);
            }

            @Override
            public void onError(String error) {
                owned.fail(error);
            }
        });
        return owned.get();
    }

    private static EmptyResponseHandler.EmptyResponseCallback done(final Reply<Boolean> reply) {
        return new EmptyResponseHandler.EmptyResponseCallback() {
            @Override
            public void onSuccess() {
                reply.ok(true);
            }

            @Override
            public void onFailure(String result) {
                reply.fail(result);
            }
        };
    }

    @Test
    public void ownedSkinsAndBuyingWithGoldOrApples() {
        fetchConfig();
        Reply.newGuest();
        assertEquals(java.util.Arrays.asList(1, 2, 3, 4, 5), ownedSkinIds());

        Reply<Boolean> bought = new Reply<>();
        SkinCache.getInstance().buySkin(skin(6), done(bought));
        bought.get();
        assertTrue(ownedSkinIds().contains(6));

        // Skin 7 costs 50 apples and a new player has 20: refused with the server's reason.
        Reply<Boolean> tooDear = new Reply<>();
        SkinCache.getInstance().buySkinWithDiamond(skin(7), done(tooDear));
        assertEquals("not enough apples", tooDear.error());
        assertFalse(ownedSkinIds().contains(7));

        // A fresh cache (as after the next login) asks the server again and still has skin 6.
        SkinCache.reset();
        assertTrue(ownedSkinIds().contains(6));
    }

    private static String createOrder(int goodsId) {
        final Reply<OrderInfo> order = new Reply<>();
        ApplePayApi.payGoods(goodsId, 1, new PaymentCallback() {
            @Override
            public void onSuccess(OrderInfo orderInfo) {
                order.ok(orderInfo);
            }

            @Override
            public void onFailed(String msg) {
                order.fail(msg);
            }
        });
        return order.get().orderId;
    }

    private static Reply<Boolean> verify(AppleInfo goods, String orderId) {
        final Reply<Boolean> verified = new Reply<>();
        AppleBuyHelper.buy(goods, orderId, new PaymentVerifyListener() {
            @Override
            public void onVerified() {
                verified.ok(true);
            }

            @Override
            public void onVerifyFailed() {
                verified.fail("unpaid");
            }
        });
        return verified;
    }

    @Test
    public void orderGrantsApplesOnlyOnceTheStoreHasBeenPaid() {
        fetchConfig();
        Reply.newGuest();
        AppleInfo goods = ConfigManager.getInstance().getOrderConfig().appleInfos.get(0);
        int diamonds = UserStore.getDiamond();

        String unpaid = createOrder(goods.goods_id);
        assertEquals("unpaid", verify(goods, unpaid).error());
        assertEquals(diamonds, UserStore.getDiamond());

        String paid = createOrder(goods.goods_id);
        server.getState().markOrderPaid(paid);
        verify(goods, paid).get();
        assertTrue(StandIn.await(() -> UserStore.getDiamond() == diamonds + goods.diamond));
        // The refresh that follows brings the server's count, which agrees.
        StandIn.idle(500);
        assertEquals(diamonds + goods.diamond, UserStore.getDiamond());

        final Reply<OrderInfo> unknown = new Reply<>();
        ApplePayApi.payGoods(999, 1, new PaymentCallback() {
            @Override
            public void onSuccess(OrderInfo orderInfo) {
                unknown.ok(orderInfo);
            }

            @Override
            public void onFailed(String msg) {
                unknown.fail(msg);
            }
        });
        assertEquals("no such goods", unknown.error());
    }
}
