/*
 * Wraps the platform preferences file "Settings" so every value is stored as a Base64-encoded
 * string and read back by decoding, then parsing. Booleans, ints and longs become text first; each
 * getter falls back to its default when the key is missing, the stored text fails to decode, or a
 * number is not an optional minus followed by digits. Writes stay in memory until flush persists
 * them.
 */
package com.galravo.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Base64Coder;

public class SettingsStore {
    /**
     * Static, so every instance shares the preferences fetched by the most recent constructor.
     */
    private static Preferences prefs;

    public SettingsStore() {
        prefs = Gdx.app.getPreferences("Settings");
    }

    public void putBoolean(String key, boolean value) {
        // Written as the text "true" or "false" before encoding, matching the check in getBoolean.
        prefs.putString(key, encode(Boolean.toString(value)));
    }

    public void putInt(String key, int value) {
        prefs.putString(key, encode(Integer.toString(value)));
    }

    public void putLong(String key, long value) {
        prefs.putString(key, encode(Long.toString(value)));
    }

    public void putString(String key, String value) {
        prefs.putString(key, encode(value == null ? "" : value));
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        boolean result = defValue;
        String check = prefs.getString(key, null);
        if (check != null) {
            check = decode(check);
        }
        if (check != null) {
            // Any decoded text other than "true", in any letter case, reads as false rather than
            // as the default.
            result = check.equalsIgnoreCase("true");
        }
        return result;
    }

    public int getInt(String key, int defValue) {
        int result = defValue;
        String check = prefs.getString(key, null);
        if (check != null) {
            check = decode(check);
        }
        // Only whole numbers, such as "-5", parse. Over ten digits still matches and can make
        // parseInt throw.
        if ((check != null) && (check.matches("-?\\d+"))) {
            result = Integer.parseInt(check);
        }
        return result;
    }

    public long getLong(String key, long defValue) {
        long result = defValue;
        String check = prefs.getString(key, null);
        if (check != null) {
            check = decode(check);
        }
        // Same rule as getInt: more than 19 digits can overflow parseLong.
        if ((check != null) && (check.matches("-?\\d+"))) {
            result = Long.parseLong(check);
        }
        return result;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        String result = defValue;
        String check = prefs.getString(key, null);
        if (check != null) {
            check = decode(check);
        }
        if (check != null) {
            result = check;
        }
        return result;
    }

    public void flush() {
        prefs.flush();
    }

    private String encode(String plain) {
        String result = null;
        try {
            result = Base64Coder.encodeString(plain);
        } catch (Exception ex) {
        }
        return result;
    }

    private String decode(String obfuscated) {
        String result = null;
        try {
            // A decode failure is swallowed and returns null, which the getters treat like a
            // missing key.
            result = Base64Coder.decodeString(obfuscated);
        } catch (Exception ex) {
        }
        return result;
    }
}
