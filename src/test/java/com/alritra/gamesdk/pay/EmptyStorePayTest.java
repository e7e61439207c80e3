package com.alritra.gamesdk.pay;

import static com.alritra.gamesdk.pay.PayTest.FAILURE;
import static com.alritra.gamesdk.pay.PayTest.PAY;
import static com.alritra.gamesdk.pay.PayTest.SKU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cocos.game.AppHarness;
import com.cocos.lib.CocosJavascriptJavaBridge;

import gameserver.GameServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The pay calls against the billing stand-in as it starts: nothing on sale. A JVM of its own, as
 * the pay SDKs keep the product details a store once gave for the life of the process.
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyStorePayTest {
    /**
     * Started once for the class and stopped after its last test.
     */
    private static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void launch() throws Exception {
        PayTest.launch(server);
    }

    @Test
    public void unpaidPayFailsAndReleasesThePayLock() throws Exception {
        PayTest.login();
        int from = CocosJavascriptJavaBridge.getScripts().size();
        AppHarness.call("Pay", String.format(PAY, "googleiab.v3", "gems_60"), "a");
        AppHarness.call("Pay", String.format(PAY, "googleiab.v3", "gems_60"), "b");
        // Waits for both answers. Their order is not fixed, so they are compared as a set.
        List<String> both = AppHarness.pump(from, 5000, 1000);
        // One payment at a time: whichever comes second is refused while the first runs.
        assertEquals(new HashSet<>(Arrays.asList("another payment is in progress", "errorCode:0,msg:")),
                new HashSet<>(Arrays.asList(message(both.get(0)), message(both.get(1)))));
        assertEquals(2, both.size());
        // The failed flow freed the lock: the next Pay runs its own flow.
        assertEquals(String.format(FAILURE, "c", "errorCode:0,msg:"), PayTest.pay("googleiab.v3", "gems_60", "c"));
    }

    private static String message(String failure) {
        assertTrue(failure, failure.startsWith("window.JsbNativeCall.callBackCallFailure("));
        // Takes the text after the id up to the closing "')": callBackCallFailure('a', 'x') gives
        // x.
        return failure.substring(failure.indexOf(", '") + 3, failure.length() - 2);
    }

    @Test
    public void unpaidStandAlonePayFails() throws Exception {
        // With nothing on sale, the standalone flow fails before launching.
        assertEquals(String.format(FAILURE, "s", "{\"data\":1,\"msg\":\"Not found product\"}"),
                PayTest.pay("google.standalone", SKU, "s"));
    }

    @Test
    public void skuListFailsWithNothingOnSale() throws Exception {
        String empty = PayTest.answer("thirdExtend", PayTest.SKU_LIST, "e");
        // An empty store still answers through the success callback, with code 1 inside.
        assertEquals("window.JsbNativeCall.callBackCallSuccess('e', '{\"code\":1,\"msg\":\"code: 0,msg:,skuDetailsList is null or isEmpty\"}')", empty);
    }
}
