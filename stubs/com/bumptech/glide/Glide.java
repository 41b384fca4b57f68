// Stand-in for Glide (com.bumptech.glide.Glide): only the calls the code makes. Loads for real through
// RequestManager and RequestBuilder.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
