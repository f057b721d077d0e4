/*
 * Tests both overloads of DownloadImgUtils.downloadImgByUrl. One writes the fetched bytes into a
 * file and returns whether that worked. The other decodes the image to a Bitmap scaled down to an
 * ImageView's layout size and returns null on failure. Every test runs against a server fed from a
 * temporary copy of the stock avatar, so a test may add files without touching stubs/server.
 */
package com.elnezo.account.floating.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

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
    private File serverData;

    @Before
    public void startServer() throws Exception {
        // a copy, so a test may add a large image to what the server offers
        serverData = Files.createTempDirectory("server").toFile();
        // The URLs ask for /files/..., so the copy keeps that folder layout under the server root.
        new File(serverData, "files").mkdirs();
        Files.copy(new File("stubs/server/files/avatar.png").toPath(),
                new File(serverData, "files/avatar.png").toPath());
        server = ServerSupport.start(serverData);
    }

    @After
    public void stopServer() {
        ServerSupport.stop(server);
    }

    @Test
    public void imageIsSavedIntoTheFile() throws Exception {
        File file = File.createTempFile("avatar", ".png");
        assertTrue(DownloadImgUtils.downloadImgByUrl(AVATAR, file));
        // Byte-for-byte equal to the source, so the file overload stores the bytes unchanged.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/avatar.png").toPath()),
                Files.readAllBytes(file.toPath()));

        // A URL with no scheme and a file the server lacks both make the call return false.
        assertFalse(DownloadImgUtils.downloadImgByUrl("img.example/avatar.png", file));
        assertFalse(DownloadImgUtils.downloadImgByUrl("http://img.example/files/missing.png", file));
    }

    @Test
    public void imageIsDecodedToFitTheView() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The layout params give the target size the decoder scales the image down to.
        view.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
        Bitmap bitmap = DownloadImgUtils.downloadImgByUrl(AVATAR, view);
        // 200x200 sampled by 4
        assertEquals(50, bitmap.getWidth());
        assertEquals(50, bitmap.getHeight());

        assertNull(DownloadImgUtils.downloadImgByUrl("http://img.example/files/missing.png", view));
    }

    @Test
    public void largeImageIsDecodedToFitTheView() throws Exception {
        // noise does not compress, so the PNG is far larger than the stream's buffer
        BufferedImage image = new BufferedImage(900, 600, BufferedImage.TYPE_INT_RGB);
        // A fixed seed makes the image, and so the PNG's size, the same on every run.
        Random random = new Random(9);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 900; x++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File big = new File(serverData, "files/big.png");
        ImageIO.write(image, "png", big);
        // Confirms the PNG really exceeds 1 MB, so the case of an image larger than the stream's
        // buffer is covered.
        assertTrue(big.length() > 1024 * 1024);

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 70));
        Bitmap bitmap = DownloadImgUtils.downloadImgByUrl("http://img.example/files/big.png", view);
        // 900x600 sampled by 9
        assertEquals(100, bitmap.getWidth());
        // 900 / 9 is exactly 100, while 600 / 9 is 66.67 and the decoded height keeps only the
        // whole part, 66.
        assertEquals(66, bitmap.getHeight());
    }
}
