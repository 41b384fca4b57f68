// Stand-in for the mediation SDK's native image (com.velrilio.sdk.natives).
package com.velrilio.sdk.natives;

public abstract class WMImage {
    public abstract int getHeight();

    public abstract String getImageUrl();

    public abstract int getWidth();

    public abstract boolean isValid();
}
