/*
 * Delivers SDK events to the single listener the game registered, logging each event first.
 * Setting a new listener replaces the old one; with none set, events are only logged.
 */
package com.rendario.galabasesdk.utils.Interaction;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * 把 SDK 的事件回传给游戏。
 */
public class GalaBaseSdkInteractionHelper {
    private static final String TAG = "GalaBaseSdkInteraction";

    /**
     * 游戏设置的事件接收者。
     */
    public interface GameEventListener {
        void onEvent(String eventName, String data);
    }

    private static GameEventListener gameEventListener;

    public static void setGameEventListener(GameEventListener listener) {
        gameEventListener = listener;
    }

    public static void dispatchEventToGame(String eventName) {
        // The one-argument form sends empty data, not null.
        dispatchEventToGame(eventName, "");
    }

    public static void dispatchEventToGame(String eventName, String data) {
        GalaLogManager.d(TAG, eventName + " " + data);
        // The listener is read once into a local, so the null check and the call use the same
        // listener even if it is reset in between.
        GameEventListener listener = gameEventListener;
        if (listener != null) {
            listener.onEvent(eventName, data);
        }
    }
}
