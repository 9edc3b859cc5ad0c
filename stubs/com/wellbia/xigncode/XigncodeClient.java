package com.wellbia.xigncode;

import android.app.Activity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the anti-cheat client. It holds no licence, so initialize always refuses with
 * E_LICENSE whatever key it gets. getCookie2 hashes the user info and the seed; the lifecycle
 * calls do nothing.
 */
public class XigncodeClient {
    public static final int E_LICENSE = 0xE0190304;

    private static final XigncodeClient instance = new XigncodeClient();

    private String userInfo = "";

    public static XigncodeClient getInstance() {
        return instance;
    }

    public int initialize(Activity activity, String licenseKey, String param,
            XigncodeClientSystem.Callback callback) {
        return E_LICENSE;
    }

    public void cleanup() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public String getCookie2(String seed) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((userInfo + "\n" + seed).getBytes(StandardCharsets.UTF_8));
            StringBuilder cookie = new StringBuilder();
            for (byte b : hash) {
                cookie.append(String.format("%02x", b));
            }
            return cookie.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}
