// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

/**
 * DareAPI：约战。
 */
public final class DareRoutes {

    private DareRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();
    }
}
