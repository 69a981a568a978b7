package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of registerSMSCode and getSMSCodeByPhone: the code sent.
 */
public class GetSmsCode {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String sms_code;

        public String getSms_code() {
            return sms_code;
        }
    }
}
