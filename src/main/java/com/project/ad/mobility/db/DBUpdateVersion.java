/*
 * Holds one public static int, VERSION, which is not final, so any code can read it or reassign
 * it.
 */
package com.project.ad.mobility.db;

public class DBUpdateVersion {
public static int VERSION = 56;

}
