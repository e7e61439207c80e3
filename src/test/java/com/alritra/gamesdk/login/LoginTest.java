/*
 * Runs the login bridge calls against a local GameServer and checks the JSON each call answers. A
 * fresh app is launched before every test, while one server, started by the first test, serves the
 * whole class. ask reduces the single script a call produces to Success or Failure followed by its
 * value, and ok and result parse that value as JSON.
 */
package com.alritra.gamesdk.login;

import static com.cocos.game.AppHarness.answers;
import static com.cocos.game.AppHarness.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alritra.gamesdk.api.SDKWrapper;
import com.cocos.game.AppHarness;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

/** The login calls through Interface on the launched app, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Static so that one server outlives the per-test instances JUnit creates.
     */
    private static GameServer server;

    /** The app launched with the stand-in's settings and the player's consent. */
    @Before
    public void launch() throws Exception {
        // Started on the first test only, and every launch is pointed at it.
        if (server == null) server = GameServer.start();
        AppHarness.launchAgainst(server);
    }

    /** The one answer to a bridge call (its callback id "c"): "Success value" or "Failure value". */
    private static String ask(String method, String... args) throws Exception {
        List<String> scripts = answers(method, args);
        // Exactly one script must answer; when not, the assertion message lists them.
        assertEquals(scripts.toString(), 1, scripts.size());
        String script = scripts.get(0);
        // Any script that is not a success for id c counts as a failure.
        String kind = script.startsWith("window.JsbNativeCall.callBackCallSuccess('c', '") ? "Success " : "Failure ";
        // The value runs from after the first quote-comma-quote separator to just before the
        // closing quote and parenthesis. Only doubled backslashes are undone. For
        // callBackCallSuccess('c', '{"code":0}') this gives Success {"code":0}.
        return kind + script.substring(script.indexOf("', '") + 4, script.length() - 2).replace("\\\\", "\\");
    }

    private static JSONObject ok(String method, String... args) throws Exception {
        String answer = ask(method, args);
        assertTrue(answer, answer.startsWith("Success "));
        // Drops the eight characters of Success and its space before parsing.
        return new JSONObject(answer.substring(8));
    }

    private static JSONObject result(String method, String... args) throws Exception {
        // Many answers nest the user data under result.
        return ok(method, args).getJSONObject("result");
    }

    @Test
    public void guestLoginCreatesTheDevicesAccountOnceThenFindsIt() throws Exception {
        String first = ask("LoginAsGuest", "c");
        // The first guest login answers isCreate 1. prefix fixes its user id, so the later answers
        // must match it exactly apart from the flag.
        String prefix = "Success {\"userId\":" + new JSONObject(first.substring(8)).getInt("userId") + ",\"isCreate\":";
        assertEquals(prefix + "1,\"code\":0}", first);
        // LoginByGuest, and LoginByType with tyGuest, find the same account with isCreate 0.
        assertEquals(prefix + "0,\"code\":0}", ask("LoginByGuest", "", "c"));
        assertEquals(prefix + "0,\"code\":0}", ask("LoginByType", "tyGuest", "c"));
    }

    @Test
    public void updatedServerTakesTheNextLoginAndItsFallFailsTheLogin() throws Exception {
        assertEquals(1, ok("LoginAsGuest", "c").getInt("isCreate"));
        GameServer other = GameServer.start();
        String url = other.url();
        // The URL is given without its trailing slash, and GetServer answers it with the slash
        // restored, equal to other.url().
        call("UpdateServer", url.substring(0, url.length() - 1));
        assertEquals("Success " + url, ask("GetServer", "", "c"));
        // The new server creates the account again, which shows the login went to it.
        assertEquals(1, ok("LoginAsGuest", "c").getInt("isCreate"));
        other.stop();
        // Once that server stops, the login fails with code 6 and a network error.
        assertEquals("Failure {\"msg\":\"network error\",\"code\":6}", ask("LoginAsGuest", "c"));
        // Points the app back at the shared server.
        call("UpdateServer", server.url());
    }

    @Test
    public void tokenOfALoginLogsItsUserInAgain() throws Exception {
        ok("LoginAsGuest", "c");
        // GetLoginData gives the last login, and its authInfo is the token passed to
        // GetLoginByToken.
        JSONObject login = result("GetLoginData", "", "c");
        assertEquals(login.getInt("userId"), result("GetLoginByToken", login.getString("authInfo"), "c").getInt("userId"));
        // An unknown token is refused with code 1.
        assertEquals("Failure {\"msg\":\"invalid token\",\"code\":1}", ask("GetLoginByToken", "nosuchtoken", "c"));
    }

    @Test
    public void passwordLoginTakesOnlyTheRightPassword() throws Exception {
        // The password login answers the user name GameServer.DEMO_ACCOUNT.
        assertEquals(GameServer.DEMO_ACCOUNT, result("LoginByPwd", "{\"account\":\"demo\",\"pwd\":\"demo1234\"}", "c").getString("userName"));
        assertEquals("Failure {\"msg\":\"wrong account or password\",\"code\":1}",
                ask("LoginByPwd", "{\"account\":\"demo\",\"pwd\":\"wrong\"}", "c"));
        // No log line may contain the password that was sent.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("demo1234")));
    }

    @Test
    public void phoneLoginTakesOnlyTheIssuedCode() throws Exception {
        // With an empty phone number, the request answers nothing, not even a failure.
        assertEquals(Collections.emptyList(), answers("GetPhoneLoginVerify", "", "c"));
        ok("GetPhoneLoginVerify", "5550001", "c");
        assertEquals("Failure {\"msg\":\"wrong verify code\",\"code\":1}",
                ask("LoginWithPhone", "{\"phoneId\":\"5550001\",\"code\":\"x\"}", "c"));
        // verifyCode reads the code the server issued for that number.
        String code = server.verifyCode("5550001");
        assertEquals("5550001", result("LoginWithPhone", "{\"phoneId\":\"5550001\",\"code\":\"" + code + "\"}", "c").getString("mobile"));
    }

    @Test
    public void phoneBoundWithTheIssuedCodeIsRegistered() throws Exception {
        int userId = ok("LoginAsGuest", "c").getInt("userId");
        // exist is the text 0 or 1, not a number.
        assertEquals("0", result("CheckPhoneReg", "5550002", "c").getString("exist"));
        // The bind code is asked for the guest's user id, so binding logs in as that same user.
        ok("GetPhoneBindVerify", "{\"phoneId\":\"5550002\",\"userId\":\"" + userId + "\"}", "c");
        String code = server.verifyCode("5550002");
        JSONObject bound = result("BindAndLoginWithPhone", "{\"phoneId\":\"5550002\",\"code\":\"" + code + "\"}", "c");
        assertEquals(userId, bound.getInt("userId"));
        assertEquals("1", result("CheckPhoneReg", "5550002", "c").getString("exist"));
    }

    @Test
    public void snsAccountOfTheGuestSdkLogsInChecksAndBinds() throws Exception {
        int userId = ok("LoginAsGuest", "c").getInt("userId");
        JSONObject sns = ok("GetSnsInfo", "tyGuest", "c");
        assertEquals("tyGuest", sns.getString("type"));
        assertEquals(userId, result("LoginBySns", sns.toString(), "c").getInt("userId"));
        assertEquals(0, ok("CheckIdentity", "tyGuest", "c").getInt("code"));
        assertEquals(userId, result("BindAccount", "{\"typeChannelName\":\"tyGuest\",\"uId\":\"" + userId + "\"}", "c").getInt("userId"));
        assertEquals("Failure {\"msg\":\"SNS account not proved\",\"code\":1}",
                ask("LoginBySns", sns.put("snsId", "someone-else").toString(), "c"));
        // An unknown type fails with plain text, not JSON.
        assertEquals("Failure no login SDK for type nosuch", ask("GetSnsInfo", "nosuch", "c"));
    }

    @Test
    public void loginDataAndTypeAreTheLastLogins() throws Exception {
        // Before any login in this test, both lookups fail with fixed messages.
        assertEquals("Failure Not found Login Data.", ask("GetLoginData", "", "c"));
        assertEquals("Failure Not found Login Last Type.", ask("GetLoginLastType", "", "c"));
        int userId = result("LoginByPwd", "{\"account\":\"demo\",\"pwd\":\"demo1234\"}", "c").getInt("userId");
        assertEquals(userId, result("GetLoginData", "", "c").getInt("userId"));
        // A password login is recorded as type pwd.
        assertEquals("Success pwd", ask("GetLoginLastType", "", "c"));
    }

    @Test
    public void loginOutLogsTheUserOut() throws Exception {
        ok("LoginAsGuest", "c");
        // LoginOut with an empty sdkName and cleanSdk false still clears the auth code and the
        // login data.
        answers("LoginOut", "{\"sdkName\":\"\",\"cleanSdk\":false}");
        assertNull(SDKWrapper.getInstance().getAuthCode());
        assertEquals("Failure Not found Login Data.", ask("GetLoginData", "", "c"));
    }

    @Test
    public void exitGameAnswersTheCode() throws Exception {
        // ExitGame answers success with code 0.
        assertEquals("Success {\"code\":0}", ask("ExitGame", "{}", "c"));
    }
}
