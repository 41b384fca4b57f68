// Stand-in for AnyThink's ad status (returned by checkAdStatus).
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final ATAdInfo mTopAdInfo;

    public ATAdStatusInfo(ATAdInfo topAdInfo) {
        mTopAdInfo = topAdInfo;
    }

    /**
     * Info of the ad that would show next; null when none is loaded.
     */
    public ATAdInfo getATTopAdInfo() {
        return mTopAdInfo;
    }
}
