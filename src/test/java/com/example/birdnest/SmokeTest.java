package com.example.birdnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void postsToStub() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        final String[] got = {null};
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getUserInfo");
        params.addBodyParameter("u_id", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            public void onSuccess(String result) { got[0] = result; }
            public void onError(Throwable ex, boolean isOnCallback) { got[0] = "error " + ex; }
            public void onCancelled(CancelledException cex) { }
            public void onFinished() { }
        });
        TestSupport.waitFor(() -> got[0] != null);
        assertEquals(got[0], 400, new JSONObject(got[0]).getInt("code"));
        assertEquals(400, TestSupport.post("getUserInfo", "u_id", "").getInt("code"));
    }
}
