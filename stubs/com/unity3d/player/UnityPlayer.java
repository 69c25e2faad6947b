package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player (the real one ships inside a Unity build and can't be had
 * here). It keeps the current activity and prints each message the Java side sends to the game,
 * in the order they are sent, so a run or a test can read what the game would receive.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    private static final java.util.List<String> sMessages = new java.util.ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = "UnitySendMessage " + gameObject + " " + method + " " + message;
        synchronized (sMessages) {
            sMessages.add(line);
        }
        System.out.println(line);
    }

    /** Every line sent so far, oldest first. */
    public static java.util.List<String> sentMessages() {
        synchronized (sMessages) {
            return new java.util.ArrayList<>(sMessages);
        }
    }
}
