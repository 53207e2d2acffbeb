package com.talvavia.snake.helper.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.module.api.endpoint.AccountApi;
import com.talvavia.snake.module.login.LoginListener;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.stub.server.StubGameServer;
import com.talvavia.snake.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * An image upload as the head picker and the share screens do it: an upload token from the game
 * server, the file to the storage stand-in, and the link the game then shows or shares.
 */
@RunWith(RobolectricTestRunner.class)
public class QiniuUploadTest {
    private StubGameServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        boolean[] done = {false};
        AccountApi.loginGuest(new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo user) {
                done[0] = true;
            }

            @Override
            public void onLoginFailed(String err) {
            }
        });
        assertTrue(StandIn.await(() -> done[0]));
    }

    private static List<String> upload(String path) {
        List<String> result = new ArrayList<>();
        QiniuUpload.getInstance().upload(UserStore.getUid(), UserStore.getSid(), path, new QiniuUpload.Callback() {
            @Override
            public void onSuccess(String rkey, String redirect) {
                result.add(rkey);
                result.add(redirect);
            }

            @Override
            public void onFail(String err) {
                result.add("failed: " + err);
            }
        });
        assertTrue(StandIn.await(() -> !result.isEmpty()));
        return result;
    }

    @Test
    public void uploadedImageIsServedAtTheReturnedLink() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4, 5};
        File file = File.createTempFile("head", ".png");
        Files.write(file.toPath(), png);

        List<String> result = upload(file.getPath());
        assertEquals(result.toString(), 2, result.size());
        String link = result.get(1);
        assertEquals(server.getBaseUrl() + "files/" + result.get(0), link);
        HttpURLConnection conn = (HttpURLConnection) new URL(link).openConnection();
        try (InputStream in = conn.getInputStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
    }

    @Test
    public void missingFileReportsFailure() {
        List<String> result = upload(new File("/nonexistent/head.png").getPath());
        assertEquals(1, result.size());
        assertTrue(result.get(0), result.get(0).startsWith("failed"));
    }
}
