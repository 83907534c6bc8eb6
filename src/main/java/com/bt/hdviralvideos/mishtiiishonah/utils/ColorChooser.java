package com.bt.hdviralvideos.mishtiiishonah.utils;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Picks random Material colours. Only dark shades are listed, so white text stays readable on
 * them.
 */
public class ColorChooser {

    private static final Map<String, String[]> SHADES = new HashMap<>();
    private static final Random RANDOM = new Random();

    static {
        // red, pink, purple, deep purple, indigo, blue, teal, green, deep orange, brown, blue grey
        SHADES.put("800", new String[]{"#C62828", "#AD1457", "#6A1B9A", "#4527A0", "#283593",
                "#1565C0", "#00695C", "#2E7D32", "#D84315", "#4E342E", "#37474F"});
    }

    public static int getRandomColor(String shade) {
        String[] colors = SHADES.get(shade);
        return Color.parseColor(colors[RANDOM.nextInt(colors.length)]);
    }
}
