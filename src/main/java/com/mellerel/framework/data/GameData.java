package com.mellerel.framework.data;

/**
 * The game's role data that it hands to each channel call. The channel plug-in passes it on as it
 * is and reads none of it.
 */
public class GameData {
}
