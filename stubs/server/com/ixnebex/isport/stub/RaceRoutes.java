// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

/**
 * RaceAPI：赛事报名。
 */
public final class RaceRoutes {

    private RaceRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();
    }
}
