package com.renrodex.client;

import com.renrodex.data.PlayerProgressionData;

/**
 * Client-side cache of the local player's progression data.
 * Updated from the server's progression sync.
 */
public class ClientProgressionCache {
    /**
     * Starts as a fresh default object so readers never see null before the first sync arrives.
     */
    private static PlayerProgressionData cached = new PlayerProgressionData();

    /**
     * Stores the reference as given; a null here would break every caller of get().
     */
    public static void set(PlayerProgressionData data) {
        cached = data;
    }

    public static PlayerProgressionData get() {
        return cached;
    }
}
