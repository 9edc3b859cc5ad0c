package com.wellbia.xigncode;

/**
 * Stand-in for the anti-cheat client's callback holder: only the nested Callback the project
 * implements.
 */
public class XigncodeClientSystem {
    public interface Callback {
        void OnHackDetected(int code, String info);

        void OnLog(String msg);

        int SendPacket(byte[] buffer);
    }
}
