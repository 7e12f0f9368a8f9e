package cn.calnotra.webserver;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.android.volley.thrift.ThriftClient;
import com.android.volley.thrift.request.thriftlogin.CheckLoginKeyRequest;
import com.android.volley.thrift.request.thriftlogin.CheckThirdLoginValidCodeRequest;
import com.android.volley.thrift.request.thriftlogin.SendThirdLoginValidCodeRequest;
import com.android.volley.thrift.request.thriftlogin.UserRegisterForThirdLoginRequest;
import com.android.volley.thrift.response.listener.ThriftResponseListener;
import com.android.volley.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.calnotra.service.thrift.thirdlogin.CheckLoginKeyResult;
import cn.calnotra.service.thrift.thirdlogin.ThirdLoginResult;
import cn.calnotra.service.thrift.vo.Result;
import pro.simba.imsdk.service.CoreService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding a mobile to a third-party account through the app's login-service requests, with the
 * login service address setting pointed at the web server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginServiceTest {
    private static final String MOBILE = "13900000077";

    @Before
    public void pointAppAtServer() throws Exception {
        WebServer.start();
        CoreService.DEFAULT_SERVICE_URL = WebServer.address();
    }

    /** 经 ThriftClient 发出请求, 等到结果 */
    private static <T> T send(Function<ThriftResponseListener<T>, Request<T>> request) throws Exception {
        AtomicReference<Object> outcome = new AtomicReference<>();
        ThriftClient.getInstance().addRequest(request.apply(new ThriftResponseListener<T>() {
            @Override
            public void onResponse(T response) {
                outcome.set(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                outcome.set(error);
            }
        }));
        long deadline = System.currentTimeMillis() + 15000;
        while (outcome.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (outcome.get() instanceof VolleyError) {
            throw new AssertionError((VolleyError) outcome.get());
        }
        assertNotNull(outcome.get());
        @SuppressWarnings("unchecked") T result = (T) outcome.get();
        return result;
    }

    private static String smsCode(String mobile) {
        Pattern pattern = Pattern.compile("SMS to " + mobile + ": 验证码 (\\d{6})");
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            Matcher m = pattern.matcher(item.msg);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    @Test
    public void mobileBoundBySmsCodeLogsInWithTheKey() throws Exception {
        Result sent = send(l -> new SendThirdLoginValidCodeRequest("", MOBILE, "sid1", l, l));
        assertEquals(200, sent.getResultcode());
        Result checked = send(l -> new CheckThirdLoginValidCodeRequest("", MOBILE, smsCode(MOBILE), "sid1", l, l));
        assertEquals(200, checked.getResultcode());

        ThirdLoginResult registered = send(l -> new UserRegisterForThirdLoginRequest("", "WX", "wx-77", MOBILE, "张三", "pw7788", "", 1, "sid1", l, l));
        assertEquals(200, registered.getResultcode());
        CheckLoginKeyResult login = send(l -> new CheckLoginKeyRequest(registered.getLoginKey(), l, l));
        assertEquals(MOBILE, login.loginUserNbr);
        assertEquals("pw7788", login.loginUserPwd);
        assertEquals(11132, send((ThriftResponseListener<Result> l) -> new SendThirdLoginValidCodeRequest("", MOBILE, "sid1", l, l)).getResultcode());
    }
}
