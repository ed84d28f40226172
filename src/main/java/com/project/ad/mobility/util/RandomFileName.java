package com.project.ad.mobility.util;

import java.util.UUID;

/**
 * Random part of media file names.
 */
public class RandomFileName {

    public static String getRandomFileName() {
        return UUID.randomUUID().toString();
    }
}
