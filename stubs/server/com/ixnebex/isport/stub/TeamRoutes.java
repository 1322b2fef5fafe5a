// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

/**
 * TeamAPI：战队。
 */
public final class TeamRoutes {

    private TeamRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();
    }
}
