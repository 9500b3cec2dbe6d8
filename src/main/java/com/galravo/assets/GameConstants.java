/*
 * Shared gameplay tuning numbers, kept as mutable static fields, so any code can change them at
 * run time.
 */
package com.galravo.assets;

public class GameConstants {
    public static int initialCount = 14;
    public static float baseSpeed = 190;
    public static float gravityScale = 1.9f;
    public static float spacing = 40;
    public static float jumpForce = 55;
}
