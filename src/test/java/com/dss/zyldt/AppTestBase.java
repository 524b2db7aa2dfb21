package com.dss.zyldt;

import android.os.Looper;

import com.brinovik.retrofithttp.RetrofitHttpManager;
import com.dss.zyldt.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import zyldt.AccountInfoUtil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh game server stand-in that the app is pointed at, signed out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer();
        RetrofitHttpManager.setServer(server.start());
        AccountInfoUtil.instance().updateAccount(false, 0, 0, 0, null);
    }

    @After
    public void stopServer() throws Exception {
        RetrofitHttpManager.setServer(null);
        server.stop();
    }

    /**
     * Runs the main looper, its clock going on, until the condition holds (network answers
     * arrive from other threads); fails after about five seconds.
     */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main looper for the given time of its clock. */
    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
