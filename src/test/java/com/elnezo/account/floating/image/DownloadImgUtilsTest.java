package com.elnezo.account.floating.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SdkServer;
import stubserver.ServerSupport;

@RunWith(RobolectricTestRunner.class)
public class DownloadImgUtilsTest {
    private static final String AVATAR = "http://img.example/files/avatar.png";

    private SdkServer server;

    @Before
    public void startServer() throws Exception {
        server = ServerSupport.start(new File("stubs/server"));
    }

    @After
    public void stopServer() {
        ServerSupport.stop(server);
    }

    @Test
    public void imageIsSavedIntoTheFile() throws Exception {
        File file = File.createTempFile("avatar", ".png");
        assertTrue(DownloadImgUtils.downloadImgByUrl(AVATAR, file));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/avatar.png").toPath()),
                Files.readAllBytes(file.toPath()));

        assertFalse(DownloadImgUtils.downloadImgByUrl("img.example/avatar.png", file));
        assertFalse(DownloadImgUtils.downloadImgByUrl("http://img.example/files/missing.png", file));
    }

    @Test
    public void imageIsDecodedToFitTheView() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
        Bitmap bitmap = DownloadImgUtils.downloadImgByUrl(AVATAR, view);
        // 200x200 sampled by 4
        assertEquals(50, bitmap.getWidth());
        assertEquals(50, bitmap.getHeight());

        assertNull(DownloadImgUtils.downloadImgByUrl("http://img.example/files/missing.png", view));
    }
}
