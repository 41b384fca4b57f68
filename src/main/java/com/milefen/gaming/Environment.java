package com.milefen.gaming;

/**
 * The analytics environment GalnovioEvents is started in.
 */
public enum Environment {
    Production
}
