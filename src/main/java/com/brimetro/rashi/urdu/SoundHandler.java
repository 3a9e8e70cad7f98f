/*
 * Holds two static flags shared across screens; SingleRashiView sets EnableSound on back press and
 * checks it in onPause.
 */
package com.brimetro.rashi.urdu;

public class SoundHandler {
    public static boolean EnableSound = false;
    public static boolean soundoff = false;

    public static void setEnableSound() {
        EnableSound = true;
    }

    public static void setDesableSound() {
        EnableSound = false;
    }

    public static boolean getSoundStatus() {
        return EnableSound;
    }
}
