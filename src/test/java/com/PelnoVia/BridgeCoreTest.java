/*
 * Drives the launched app through AppHarness by calling bridge methods by name and comparing the
 * scripts they queue for the page with exact expected strings. Each test starts with
 * AppHarness.launch(). As these tests use them, answers collects the scripts one call produces,
 * call returns a call's direct value, and pump gathers scripts that arrive later. Some checks skip
 * the bridge: they call Interface with a Java callback, or read Robolectric shadows for activity
 * results and toasts.
 */
package com.PelnoVia;

import static com.cocos.game.AppHarness.answers;
import static com.cocos.game.AppHarness.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cocos.game.AppActivity;
import com.cocos.game.AppHarness;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Settings, ids, clipboard, script messaging, activity results and toast, through the launched app. */
@RunWith(RobolectricTestRunner.class)
public class BridgeCoreTest {
    /**
     * Script for a successful answer, holding the callback id and then the value, each in single
     * quotes.
     */
    private static final String SUCCESS = "window.JsbNativeCall.callBackCallSuccess('%s', '%s')";

    /**
     * One success script wrapped in a list, the shape answers gives when a call yields exactly one
     * script.
     */
    private static List<String> success(String id, String value) {
        return Collections.singletonList(String.format(SUCCESS, id, value));
    }

    @Test
    public void setSdkInfoReplacesTheSettingsTheIdsAnswer() throws Exception {
        AppHarness.launch();
        // SetSDKInfo takes one JSON object of settings, and the getters below must answer from it.
        // So clientId 20001002 comes back both as text and as an int, and gameID 77 and cloudId 3
        // come back as their decimal text.
        call("SetSDKInfo", "{\"clientId\":\"20001002\",\"clientIdInt\":20001002,\"spaceName\":\"ns\",\"cloudId\":3,"
                + "\"projectId\":\"p\",\"gameID\":77,\"appId\":\"2000\",\"loginAndPayServerUrl\":\"http://localhost:1/\","
                + "\"surveyHttpUrl\":\"http://localhost:1/survey/\",\"surveyTcpUrl\":\"localhost:2\"}");
        // Each getter gets its own callback id, a to e, so every answer is tied to its call.
        assertEquals(success("a", "20001002"), answers("GetClientIdString", "", "a"));
        assertEquals(success("b", "20001002"), answers("GetClientIdInt", "", "b"));
        assertEquals(success("c", "2000"), answers("GetAppId", "", "c"));
        assertEquals(success("d", "77"), answers("GetGameId", "", "d"));
        assertEquals(success("e", "3"), answers("GetCloudId", "", "e"));
        // The same ids are asked through Interface with a Java callback instead of the script
        // bridge. An onError is recorded with a prefix, so an error shows up in the list instead
        // of going unnoticed.
        List<String> direct = new ArrayList<>();
        IUnityCallBack callBack = new IUnityCallBack() {
            @Override
            public void onSuccess(String response) {
                direct.add(response);
            }

            @Override
            public void onError(String response) {
                direct.add("error " + response);
            }
        };
        // The list must hold 77 then 3 in call order, so both callbacks have already run by the
        // time of the assertion.
        Interface.GetGameId("", callBack);
        Interface.GetCloudId("", callBack);
        assertEquals(Arrays.asList("77", "3"), direct);
    }

    @Test
    public void errorsAndLogsReachTheScriptOnlyAfterTheFirstRequest() throws Exception {
        AppHarness.launch();
        // Before the first UnityRequestFunction, SendError yields no script at all. The early text
        // never turns up in the later answers either.
        assertEquals(Collections.emptyList(), answers("SendError", "early"));
        // The first request echoes its text to Log_CB, with the JSON placed between the arrow
        // markers.
        assertEquals(Collections.singletonList("window.JsbNativeCall.emitWindowEvent('Log_CB', "
                        + "'SDKAdapter Interface UnityRequestFunction receive ->{\"ModuleName\":\"Init\"}<-')"),
                answers("UnityRequestFunction", "{\"ModuleName\":\"Init\"}"));
        assertEquals(Collections.singletonList("window.JsbNativeCall.emitWindowEvent('Error_CB', 'late')"),
                answers("SendError", "late"));
        assertEquals(Collections.singletonList("window.JsbNativeCall.emitWindowEvent('Log_CB', 'note')"),
                answers("SendLog", "note"));

        // Malformed settings go down the error path and leave the settings as they were.
        List<String> bad = answers("SetSDKInfo", "{bad");
        // Only the fixed prefix of the error text is compared.
        assertTrue(bad.get(0), bad.get(0).startsWith("window.JsbNativeCall.emitWindowEvent('Error_CB', 'SurveyInitUnity Function Error"));
        // GetAppId still answers the launch value, not anything from the broken JSON, so a failed
        // SetSDKInfo leaves the settings untouched.
        assertEquals(success("c", "10086"), answers("GetAppId", "", "c"));

        // An unsupported ModuleName yields a second script, an Error_CB, after the Log_CB echo at
        // index 0.
        assertTrue(answers("UnityRequestFunction", "{\"ModuleName\":\"Nope\"}").get(1)
                .contains("'Error_CB', 'UnityRequestFunction : not support function name"));
        // Text that is not JSON at all takes the general error path, also as the second script.
        assertTrue(answers("UnityRequestFunction", "nope").get(1).contains("'Error_CB', 'UnityRequestFunction Error"));
        // The typed forms return their value directly. RealName gives int 0, Other gives an empty
        // string while Nope gives the text 0, and the Bool form gives false.
        assertEquals(0, call("UnityRequestFunctionInt", "{\"ModuleName\":\"RealName\"}"));
        assertEquals("", call("UnityRequestFunctionString", "{\"ModuleName\":\"Other\"}"));
        assertEquals("0", call("UnityRequestFunctionString", "{\"ModuleName\":\"Nope\"}"));
        assertEquals(false, call("UnityRequestFunctionBool", "{\"ModuleName\":\"Any\"}"));
        // Lets the scripts these direct calls queued settle, counting from the current script
        // total, so they do not land in the next answers list.
        AppHarness.pump(CocosJavascriptJavaBridge.getScripts().size(), 500, 300);

        // A registered listener emits under its function name; an unknown one goes to SendError.
        answers("UnityRegCallBack", "{\"ListenerName\":\"pay\",\"FunctionName\":\"onPay\"}");
        // Registering maps the listener name pay to the script function onPay. A message for pay
        // is then emitted as an onPay window event with its text unchanged.
        assertEquals(Collections.singletonList("window.JsbNativeCall.emitWindowEvent('onPay', 'done')"),
                answers("SendMessageWithEvent", "pay", "done"));
        List<String> unknown = answers("SendMessageWithEvent", "other", "x");
        // The type other was never registered, so the message goes to Error_CB and names the type.
        assertTrue(unknown.get(0).startsWith("window.JsbNativeCall.emitWindowEvent('Error_CB', 'SendMessage Error not find callback function type: other"));

        // The single-text forms only log; the two-text form emits the event as it is.
        assertEquals(Collections.emptyList(), answers("SendMessage", "plain"));
        // The one-argument form emits nothing, whether its text is plain or JSON.
        assertEquals(Collections.emptyList(), answers("SendMessage", "{\"a\":1}"));
        // The event text is escaped for a single-quoted script string: the quote gets a backslash
        // before it, the backslash is doubled, and the newline becomes backslash n.
        assertEquals(Collections.singletonList("window.JsbNativeCall.emitWindowEvent('evt', 'it\\'s a\\\\b\\nc')"),
                answers("SendMessage", "evt", "it's a\\b\nc"));
        // IsMultiDex answers false in this test run.
        assertFalse(Interface.IsMultiDex());
        Exception e = new Exception();
        // Each frame is written as a tab, a space, at, then the frame. The first frame is this
        // test method, so the line number after the file name is left open.
        assertTrue(Interface.GetCallStrack(e).startsWith("\t at " + getClass().getName()
                + ".errorsAndLogsReachTheScriptOnlyAfterTheFirstRequest(BridgeCoreTest.java:"));
    }

    @Test
    public void clipboardGivesBackTheCopiedTextEscaped() throws Exception {
        AppHarness.launch();
        // Before anything is copied, reading the clipboard answers the failure callback with an
        // empty value.
        assertEquals(Collections.singletonList("window.JsbNativeCall.callBackCallFailure('f', '')"),
                answers("CopyFromClipboard", "", "f"));
        // CopyToClipboard takes no callback id. The text holds a quote, a backslash and a newline
        // so the escaping on the way back can be checked.
        call("CopyToClipboard", "it's a\\b\nc");
        // The copied text comes back escaped the same way as event text.
        assertEquals(success("g", "it\\'s a\\\\b\\nc"), answers("CopyFromClipboard", "", "g"));
        // ccFailureCall is called directly, so its script is collected with pump from the current
        // count instead of through answers.
        int from = CocosJavascriptJavaBridge.getScripts().size();
        Interface.ccFailureCall("h", "say \"no\"\r'");
        // Double quotes pass through as they are, while the carriage return becomes backslash r
        // and the single quote gets a backslash.
        assertEquals(Collections.singletonList("window.JsbNativeCall.callBackCallFailure('h', 'say \"no\"\\r\\'')"),
                AppHarness.pump(from, 5000, 300));
    }

    @Test
    public void activityResultReachesTheCallbackOfItsRequestCode() throws Exception {
        // Calling get() on what launch returns gives the started activity, which is needed to
        // start activities for results.
        Activity activity = AppHarness.launch().get();
        List<String> got = new ArrayList<>();
        // The callback is registered for request code 7 only and records the result code and the k
        // extra.
        Interface.SetActivityCallBack(7, (resultCode, data) -> got.add(resultCode + " " + data.getStringExtra("k")));
        Intent request = new Intent(activity, AppActivity.class);
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("k", "v"));
        // Code 8 has no callback, so its cancelled result must not reach the one for 7, and the
        // list keeps only the first result.
        activity.startActivityForResult(request, 8);
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, new Intent());
        assertEquals(Collections.singletonList(Activity.RESULT_OK + " v"), got);
    }

    @Test
    public void toastShowsOnTheActivity() throws Exception {
        AppHarness.launch();
        call("showToast", "hello");
        // The main looper is idled so that work posted to it, such as the toast, runs before the
        // latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
