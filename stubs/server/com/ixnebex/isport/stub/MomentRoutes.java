// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

/**
 * MomentAPI：圈子（成长日记）。
 */
public final class MomentRoutes {

    private MomentRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();
    }
}
