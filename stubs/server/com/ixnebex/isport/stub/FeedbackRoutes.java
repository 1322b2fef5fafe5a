// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

/**
 * FeedbackAPI：意见反馈。
 */
public final class FeedbackRoutes {

    private FeedbackRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();
    }
}
