/*
 * Small random-number and distance helpers; each random call creates its own Random.
 */
package com.galravo.assets;

import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class MathUtil {
    public static int randomInt(int min, int max) {
        // Inclusive on both ends: min 2, max 5 gives nextInt(4), which is 0 to 3, plus 2, so 2 to
        // 5.
        return new Random().nextInt((max - min) + 1) + min;
    }

    public static int randomInt(float min, float max) {
        // Each bound is cast to int first, so 2.7 and 5.9 give the same 2 to 5 range.
        return new Random().nextInt(((int) max - (int) min) + 1) + (int) min;
    }

    public static float randomFloat(float min, float max) {
        // Result lies from min up to, but not including, max.
        return min + new Random().nextFloat() * (max - min);
    }

    public static int randomSign() {
        // Returns -1 or 1 with equal chance.
        return randomInt(0, 1) == 0 ? -1 : 1;
    }

    public static float distance(Vector2 actorPosition, Vector2 heroPos) {
        float dx = Math.abs(actorPosition.x - heroPos.x);
        float dy = Math.abs(actorPosition.y - heroPos.y);

        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
