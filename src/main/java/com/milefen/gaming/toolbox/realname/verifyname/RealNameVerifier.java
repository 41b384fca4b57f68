/*
 * Each verify call spawns its own thread, posts one request and ends with exactly one listener
 * callback on that thread, so callers must switch to the main thread for UI work.
 */
package com.milefen.gaming.toolbox.realname.verifyname;

import com.milefen.gaming.GameSDK;
import com.milefen.gaming.service.EventDispatcher;
import com.milefen.gaming.utils.Logger;

import org.json.JSONObject;

/**
 * Asks the backend (POST .../realname {"name","id","yldid"}) whether the name and ID number belong
 * together; answers on a worker thread: code 0 = verified.
 */
public class RealNameVerifier {
    private static Logger logger = new Logger("GalnovioSDK");

    public interface VerifyListener {
        void onVerifyFailed();

        void onVerifySuccess();
    }

    public static void verify(final String name, final String idNumber, final VerifyListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    JSONObject req = new JSONObject().put("name", name).put("id", idNumber)
                            .put("yldid", GameSDK.getGalnovioDeviceId());
                    // A missing code field reads as -1, so only an explicit 0 counts; a network
                    // error or a non-JSON body throws and also ends as failure.
                    ok = new JSONObject(EventDispatcher.post("realname", req.toString())).optInt("code", -1) == 0;
                } catch (Exception e) {
                    logger.errorLog("real name request failed", e);
                }
                if (ok) {
                    listener.onVerifySuccess();
                } else {
                    listener.onVerifyFailed();
                }
            }
        }).start();
    }
}
