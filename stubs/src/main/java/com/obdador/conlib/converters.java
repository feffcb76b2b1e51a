// Stand-in for the maker's helper library com.obdador.conlib (not served): substrings, pattern search
// and the decoding of the stored passwords.
package com.obdador.conlib;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import anywheresoftware.b4a.BA;

public class converters {
    public String _initialize(BA ba, Object callback, String eventName) throws Exception {
        return "";
    }

    public String _getsubstring(String text, int start, int count) throws Exception {
        return text.substring(start, start + count);
    }

    // Index of the first match of pattern in text, or -1
    public int _getfindfirstpattern(String text, String pattern) throws Exception {
        Matcher m = Pattern.compile(pattern).matcher(text);
        return m.find() ? m.start() : -1;
    }

    // The stored value is the hex of the text's UTF-8 bytes followed by their CRC32 as 8 hex digits;
    // returns the text when the CRC matches, else ""
    public String _getdecodecrcstr(String stored) throws Exception {
        if (stored == null || stored.length() < 8 || stored.length() % 2 != 0)
            return "";
        int n = (stored.length() - 8) / 2;
        byte[] bytes = new byte[n];
        for (int i = 0; i < n; i++) {
            int hi = Character.digit(stored.charAt(2 * i), 16), lo = Character.digit(stored.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0)
                return "";
            bytes[i] = (byte) (hi * 16 + lo);
        }
        CRC32 crc = new CRC32();
        crc.update(bytes);
        String expected = String.format("%08x", crc.getValue());
        return expected.equalsIgnoreCase(stored.substring(2 * n)) ? new String(bytes, StandardCharsets.UTF_8) : "";
    }
}
