/*
 * Drives the pay bridge calls on a freshly launched app against a local GameServer and PlayStore.
 * Each test fills the store with products and can have it pay the next purchase flow. Answers are
 * found by callback id and compared with exact scripts. The steps inside a payment are checked
 * through the events the SDK records in GASDK and through its shared preferences. The
 * package-level helpers are also used by EmptyStorePayTest.
 */
package com.alritra.gamesdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.log.gasdk.GASDKManager;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.android.billingclient.api.PlayStore;
import com.barton.log.GASDK;
import com.cocos.game.AppHarness;
import com.cocos.lib.CocosJavascriptJavaBridge;

import gameserver.GameServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay calls through Interface on the launched app, against the game-server stand-in (which
 * refuses every purchase verification) and the billing stand-in (which sells nothing unless a
 * test adds it).
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Pay type and product id are filled in by format, while the name, count and order id stay
     * fixed, so order-1 is the payload searched for later.
     */
    static final String PAY = "{\"payType\":\"%s\",\"prodId\":\"%s\",\"prodName\":\"60 gems\","
            + "\"prodCount\":\"1\",\"orderId\":\"order-1\"}";
    /**
     * Failure script holding the callback id and then the message.
     */
    static final String FAILURE = "window.JsbNativeCall.callBackCallFailure('%s', '%s')";
    /**
     * thirdExtend action that asks the store for its product list.
     */
    static final String SKU_LIST = "{\"action\":\"ACTION_GET_SKU_DETAILS_LIST\"}";
    /** The Google Play product the server names for gems_60. */
    static final String SKU = GameServer.PRODUCTS.get("gems_60");
    /**
     * One server per class, started before the first test and stopped after the last.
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
        // Every test gets a new launch, while the server is shared.
        launch(server);
    }

    /** A fresh launch with an empty store, set to the server and past the privacy gate. */
    static void launch(GameServer server) throws Exception {
        // Empties the store before launching, since each test adds only the products it needs.
        PlayStore.reset();
        AppHarness.launchAgainst(server);
    }

    /** Calls the bridge and returns the scripts that came in until a quiet spell. */
    static List<String> run(String name, String... args) throws Exception {
        // Scripts are counted before the call, so only the ones it brings are returned.
        int from = CocosJavascriptJavaBridge.getScripts().size();
        AppHarness.call(name, args);
        // A copy, separate from the list pump returns.
        return new ArrayList<>(AppHarness.pump(from, 1000, 500));
    }

    /** The answer to the callback id that is the call's last argument. */
    static String answer(String name, String... args) throws Exception {
        for (String script : AppHarness.answers(name, args)) {
            // The answer is the first script that opens a quoted argument with the last argument's
            // id, such as ('t1'.
            if (script.contains("('" + args[args.length - 1] + "'")) return script;
        }
        throw new AssertionError(name + " gave no answer");
    }

    static String pay(String payType, String prodId, String id) throws Exception {
        return answer("Pay", String.format(PAY, payType, prodId), id);
    }

    static void login() throws Exception {
        // Uses its own callback id, login, separate from the ids the pay calls use.
        assertTrue(answer("LoginAsGuest", "login").startsWith("window.JsbNativeCall.callBackCallSuccess('login'"));
    }

    /** The SDK's GA events from index from on, as "name params". */
    private static List<String> events(int from) {
        List<String> out = new ArrayList<>();
        // The recorder behind GASDKManager is cast to GASDK to read the events it kept, in
        // recording order.
        List<GASDK.Record> all = ((GASDK) GASDKManager.getGASDK()).getEvents();
        // Keeps only the records from index from onward, where from is eventCount taken before the
        // step.
        for (GASDK.Record r : all.subList(from, all.size())) out.add(r.name + " " + r.params);
        return out;
    }

    private static int eventCount() {
        return ((GASDK) GASDKManager.getGASDK()).getEvents().size();
    }

    @Test
    public void getPayTypesAnswersTheServersPayTypes() throws Exception {
        // gems_60 is a product the server knows, and its answer lists googleiab.v3 under
        // store_payment.
        String known = answer("GetPayTypes", "{\"prodId\":\"gems_60\",\"prodName\":\"60 gems\"}", "t1");
        assertTrue(known, known.startsWith("window.JsbNativeCall.callBackCallSuccess('t1', '{\"result\":{\"code\":0,"));
        assertTrue(known, known.contains("\"store_payment\":[{\"paytype\":\"googleiab.v3\""));
        // An unknown product fails with its id in the message.
        assertEquals(String.format(FAILURE, "t2", "unknown product nope"), answer("GetPayTypes", "{\"prodId\":\"nope\"}", "t2"));
    }

    @Test
    public void payTypeTheChargeLacksIsRefused() throws Exception {
        // alipay is not among the product's pay types, so Pay is refused.
        assertEquals(String.format(FAILURE, "p", "can not find payType!"), pay("alipay", "gems_60", "p"));
    }

    @Test
    public void aFlowTheStoreDoesNotPayAnswersCancelled() throws Exception {
        login();
        PlayStore.addProduct(SKU, 990000, "USD");
        // The product is on sale but payNextFlow was not called, so the flow ends as a user cancel
        // with code 1.
        assertEquals(String.format(FAILURE, "p", "code:1,msg:User canceled the purchase."), pay("googleiab.v3", "gems_60", "p"));
    }

    @Test
    public void paidPurchaseIsCachedSentForVerifyAndRefused() throws Exception {
        login();
        PlayStore.addProduct(SKU, 990000, "USD");
        // This time the store pays the flow.
        PlayStore.payNextFlow();
        int from = eventCount();
        String answer = pay("googleiab.v3", "gems_60", "p");
        // The answer is a failure carrying the server's result, whose status is refused.
        assertTrue(answer, answer.startsWith("window.JsbNativeCall.callBackCallFailure('p', '{\"result\":"));
        assertTrue(answer, answer.contains("\"status\":\"refused\""));

        // sp1 keeps the order by product before the flow, sp2 the purchase by token after it, both
        // DES-encoded in preferences; then the purchase goes to the server to verify, which refuses.
        List<String> tracked = events(from);
        String sp1 = first(tracked, "sdk_c_save_sp1");
        String sp2 = first(tracked, "sdk_c_save_sp2");
        assertTrue(sp1, sp1.contains("\"mDeveloperPayload\":\"order-1\""));
        // sp1 must come before sp2 in the order the events were recorded.
        assertTrue(tracked.indexOf(sp1) < tracked.indexOf(sp2));
        assertTrue(sp2, sp2.contains("purchaseToken"));
        String verify = first(tracked, "sdk_c_charge_callback_succ");
        // The verify step reports order status verify with error code 1.
        assertTrue(verify, verify.contains("sdk_order_status=verify") && verify.contains("sdk_error_code=1"));
        Context context = SDKWrapper.getInstance().getContext();
        // The purchase cache sits in preferences named after the package, under the key
        // googleplay_purchase.
        String stored = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("googleplay_purchase", "");
        // The stored text must not show the order id in clear, but decoding it with
        // desDecodeString must.
        assertFalse(stored, stored.contains("order-1"));
        assertTrue(AlriTraUtil.desDecodeString(stored).contains("\"mDeveloperPayload\":\"order-1\""));
    }

    private static String first(List<String> events, String name) {
        for (String e : events) {
            // Events read as name, a space, then params, so matching the name plus a space avoids
            // a longer name with the same start.
            if (e.startsWith(name + " ")) return e;
        }
        throw new AssertionError("no " + name + " in " + events);
    }

    @Test
    public void standAlonePurchaseIsRefusedByTheSignatureCheck() throws Exception {
        login();
        PlayStore.addProduct(SKU, 990000, "USD");
        PlayStore.payNextFlow();
        int from = CocosJavascriptJavaBridge.getScripts().size();
        // The answer says the flow was launched; the purchase it brings is checked apart.
        String launched = pay("google.standalone", SKU, "s2");
        assertTrue(launched, launched.startsWith("window.JsbNativeCall.callBackCallSuccess('s2'"));
        // These are the scripts queued since the stand-alone Pay began. None may mention
        // StandAlonePay, so the refusal by the signature check never reaches the script.
        List<String> after = CocosJavascriptJavaBridge.getScripts().subList(from, CocosJavascriptJavaBridge.getScripts().size());
        assertFalse(after.toString(), after.toString().contains("StandAlonePay"));
        // Neither acknowledged nor consumed: the purchase still blocks buying the product again.
        assertEquals(String.format(FAILURE, "p", "item already owned,code:7,msg:Item is already owned."),
                pay("googleiab.v3", "gems_60", "p"));
    }

    @Test
    public void loginSuccessSendsOwnedPurchasesToTheServerAgain() throws Exception {
        PlayStore.addProduct(SKU, 990000, "USD");
        PlayStore.payNextFlow();
        // A stand-alone purchase is made before any login and, as in the test above, stays owned.
        pay("google.standalone", SKU, "s");
        int from = eventCount();
        // Events are counted from before the login, so the redelivery start that follows comes
        // from it.
        login();
        // Lets the work the login set off run before the events are read.
        AppHarness.pump(CocosJavascriptJavaBridge.getScripts().size(), 2000, 0);
        String redelivery = first(events(from), "sdk_c_charge_callback_start");
        // The resend carries order status redelivery and scene 1113.
        assertTrue(redelivery, redelivery.contains("sdk_order_status=redelivery") && redelivery.contains("sdk_c_scene=1113"));
    }

    @Test
    public void thirdExtendListsTheStoresSkus() throws Exception {
        // Every product the server names is put on sale.
        for (String sku : GameServer.PRODUCTS.values()) PlayStore.addProduct(sku, 990000, "USD");
        String list = answer("thirdExtend", SKU_LIST, "e2");
        assertTrue(list, list.startsWith("window.JsbNativeCall.callBackCallSuccess('e2', '{\"code\":0,\"msg\":"));
        // Each listed item carries a cpProductId, and the Google Play id for gems_60 appears.
        assertTrue(list, list.contains("cpProductId") && list.contains(SKU));
        String viaCallback = answer("ThirdExtendWithCallback", SKU_LIST, "", "e3");
        // ThirdExtendWithCallback with an empty middle argument gives the same text as
        // thirdExtend, differing only in the callback id.
        assertEquals(list.replace("('e2'", "('e3'"), viaCallback);
    }
}
