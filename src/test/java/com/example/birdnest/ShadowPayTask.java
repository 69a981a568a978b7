package com.example.birdnest;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tests only: lets a test pay through Alipay. With `paid` set, a payment succeeds: the provider's
 * notice for the trade goes to the stub service, and the app gets "9000" with the trade number.
 * Use with @Config(shadows = ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk").
 */
@Implements(PayTask.class)
public class ShadowPayTask {
    public static boolean paid;

    @Implementation
    protected Map<String, String> payV2(String orderInfo, boolean showLoading) throws Exception {
        Map<String, String> result = new HashMap<>();
        Matcher trade = Pattern.compile("out_trade_no=([^&]*)").matcher(orderInfo);
        if (!paid || !trade.find()) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            return result;
        }
        TestSupport.post("alipayNotify", "out_trade_no", trade.group(1), "trade_status", "TRADE_SUCCESS");
        result.put("resultStatus", "9000");
        result.put("result", "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"" + trade.group(1) + "\"}}");
        return result;
    }
}
