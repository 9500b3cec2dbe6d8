/*
 * Holds the three difficulty values Beginner, Professional and Madness.
 */
package com.galravo.data;

/**
 * Levels data
 */
public class Levels {
    public enum Difficulty {
        Beginner,
        Professional,
        Madness,
    }
}
