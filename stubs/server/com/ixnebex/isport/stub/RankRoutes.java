// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

/**
 * RankAPI：排行榜。
 */
public final class RankRoutes {

    private RankRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();
    }
}
