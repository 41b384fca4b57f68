// Stand-in for the TapAd SDK's image info (com.tapsdk.tapad.model.entities).
package com.tapsdk.tapad.model.entities;

public class ImageInfo {
    public String imageUrl;
    public int width;
    public int height;
}
