/*
 * Checks GetEventController's two requests against a server started from stubs/server: the events
 * for a game key and the data for the event dialog. Each callback packs its three arguments into
 * the shared result array. waitForResult polls until that array is set, so result has to be
 * cleared before every request.
 */
package com.elnezo.account.floating.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SdkServer;
import stubserver.ServerSupport;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final GetEventController controller = new GetEventController();
    private SdkServer server;
    /**
     * Holds isOk, msg and the info object from the latest callback; null while a request is still
     * pending.
     */
    private Object[] result;

    @Before
    public void startServer() throws Exception {
        server = ServerSupport.start(new File("stubs/server"));
    }

    @After
    public void stopServer() {
        ServerSupport.stop(server);
    }

    private void getEvent(String gameKey) throws Exception {
        // Cleared first so waitForResult cannot return on the previous call's answer.
        result = null;
        controller.getEvent(ctx, gameKey, new GetEventController.GetEventCallback() {
            @Override
            public void getResult(boolean isOk, String msg, EventInfo eventInfo) {
                result = new Object[] {isOk, msg, eventInfo};
            }
        });
        waitForResult();
    }

    private void waitForResult() throws Exception {
        ServerSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result != null;
            }
        });
    }

    @Test
    public void eventsForAGameKey() throws Exception {
        getEvent("10001");
        assertEquals(true, result[0]);
        assertEquals("获取成功", result[1]);
        assertEquals("开服冲级赛", ((EventInfo) result[2]).title);

        // Cleared by hand here because getEventDialog is called directly rather than through
        // getEvent, which clears it itself.
        result = null;
        controller.getEventDialog(ctx, "10001", new GetEventController.GetEventDialogCallback() {
            @Override
            public void getEventDialogResult(boolean isOk, String msg, EventDialogInfo info) {
                result = new Object[] {isOk, msg, info};
            }
        });
        waitForResult();
        assertEquals(true, result[0]);
        assertEquals("http://img.example/files/avatar.png", ((EventDialogInfo) result[2]).imgUrl);
    }

    @Test
    public void unknownOrEmptyGameKeyFails() throws Exception {
        // Key 99999 has no events on the server, so the call fails with its own no-event message.
        getEvent("99999");
        assertFalse((Boolean) result[0]);
        assertEquals("暂无活动", result[1]);

        // The second key gets the generic failure message and no EventInfo at all, unlike the
        // unknown key above.
        getEvent("");
        assertFalse((Boolean) result[0]);
        assertEquals("获取失败", result[1]);
        assertNull(result[2]);
    }
}
