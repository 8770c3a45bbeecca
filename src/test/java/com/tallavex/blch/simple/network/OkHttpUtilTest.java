/*
 * Tests OkHttpUtil against a local AppServer. Requests built from BaseRequest subclasses go out as
 * GET or POST forms, the body is parsed into a JsonStrResponse, and the callback must run on the
 * main looper. Before each test, setUp resets the server state and empties the cookies. It also
 * adds an echo route that reports the method, the params and the session user, and an HTML route
 * whose body is not JSON. Result.await and the service-number loop poll by sleeping and idling the
 * main looper, so that callbacks posted there get to run.
 */
package com.tallavex.blch.simple.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallavex.blch.simple.MyApplication;
import com.tallavex.blch.simple.common.Constant;
import com.tallavex.blch.simple.common.VersionManager;
import com.tallavex.blch.simple.network.request.BaseRequest;
import com.tallavex.blch.simple.network.response.JsonStrResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import server.AppServer;
import server.CoreEndpoints;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilTest {
    private AppServer server;

    /** A request of the app's form; its endpoint (added below) answers with what it was sent. */
    public static class EchoReq extends BaseRequest {
        public String name;
        public String login;
        /**
         * Boxed, so an unset page stays null; the POST below shows that such a field is not sent.
         */
        public Integer page;

        EchoReq(String path) {
            url = HttpConstant.URL + path;
        }
    }

    /** What a callback received, and whether it ran on the main thread. */
    static class Result extends OkHttpCallBack {
        /**
         * Set by a callback and read by await on the test thread after it has idled the main
         * looper.
         */
        boolean done, error, onMain;
        JsonStrResponse response;

        @Override
        public void onError(Call call, Exception e, int id) {
            error = true;
            finish();
        }

        @Override
        public void onResponse(JsonStrResponse response, int id) {
            this.response = response;
            finish();
        }

        private void finish() {
            // Recorded inside the callback itself, so await can check where delivery happened.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        Result await() throws InterruptedException {
            // Gives up after 500 rounds of 10 ms, about five seconds, and the assert below then
            // fails with "no callback".
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no callback", done);
            assertTrue("callback off the main thread", onMain);
            return this;
        }
    }

    @Before
    public void setUp() {
        server = AppServer.start();
        server.reset();
        MyApplication.setCookies("");
        server.route("nettest/echo.do", r -> {
            Map<String, Object> data = new HashMap<>();
            data.put("method", r.method);
            data.put("params", r.params);
            data.put("user", r.userId);
            AppServer.Reply reply = AppServer.ok(data);
            // Only a request that carries a login parameter starts a session, so later requests
            // name a user only through the cookie set here.
            return r.param("login") == null ? reply : server.login(reply, r.param("login"));
        });
        // A 200 reply whose body is HTML, showing that a success status alone does not give
        // onResponse.
        server.route("nettest/page.do", r -> AppServer.bytes(200, "text/html", "<html>页</html>".getBytes("UTF-8")));
    }

    @Test
    public void requestRoundTrip_sendsFieldsAndKeepsSessionCookie() throws Exception {
        EchoReq login = new EchoReq("nettest/echo.do");
        login.name = "张 三&";
        login.login = "u1";
        Result posted = new Result();
        new OkHttpUtil().doPost(login, posted);
        JsonStrResponse res = posted.await().response;
        assertTrue(res.isSuccess());
        JsonObject data = res.data.getAsJsonObject();
        assertEquals("POST", data.get("method").getAsString());
        // public non-url fields that are set, as a form; the unset one is not sent
        assertEquals(new JsonParser().parse("{name:'张 三&',login:u1}"), data.get("params"));
        // setUp emptied the cookies, so this session cookie can only come from the login reply.
        assertTrue(MyApplication.getCookies().matches("JSESSIONID=\\w+"));

        EchoReq query = new EchoReq("nettest/echo.do");
        query.page = 2;
        Result got = new Result();
        new OkHttpUtil().doGet(query, got);
        data = got.await().response.data.getAsJsonObject();
        assertEquals("GET", data.get("method").getAsString());
        // Form values arrive as strings, so the Integer 2 comes back as "2".
        assertEquals(new JsonParser().parse("{page:'2'}"), data.get("params"));
        // This request sends no login, so the user is known only from the cookie kept after the
        // POST.
        assertEquals("u1", data.get("user").getAsString());
        // the cache key is the sorted parameters, whatever the order the fields were set in
        assertEquals("login=u1&name=%E5%BC%A0+%E4%B8%89%26", new OkHttpUtil().getParams(login));
    }

    @Test
    public void nonJsonBodyAndMissingEndpointGiveError() throws Exception {
        Result page = new Result();
        new OkHttpUtil().doGet(new EchoReq("nettest/page.do"), page);
        // Even with status 200, a body that is not JSON goes to onError and leaves response null.
        assertTrue(page.await().error);
        assertNull(page.response);

        Result missing = new Result();
        new OkHttpUtil().doPost(new EchoReq("nettest/none.do"), missing);
        assertTrue(missing.await().error);
    }

    @Test
    public void serviceNumberComesFromServer() throws Exception {
        String before = Constant.CUSTOMER_SERVICE_TEL;
        // The number is changed on the server, so the constant can only match it after a fresh
        // fetch.
        CoreEndpoints.customerService(server).addProperty("phone", "4000000002");
        try {
            VersionManager.getServiceNumber();
            for (int i = 0; i < 500 && !"4000000002".equals(Constant.CUSTOMER_SERVICE_TEL); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("4000000002", Constant.CUSTOMER_SERVICE_TEL);
            assertTrue(server.log.contains("app.service.example/appCusSer/getContactPhone.do"));
        } finally {
            // Constant is static and shared by every test, so the old number is put back even when
            // an assert fails.
            Constant.CUSTOMER_SERVICE_TEL = before;
        }
    }
}
