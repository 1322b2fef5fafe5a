// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

/**
 * CardAPI：会员卡。
 */
public final class CardRoutes {

    private CardRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();
    }
}
