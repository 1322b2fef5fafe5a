// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

/**
 * NewsAPI：资讯。
 */
public final class NewsRoutes {

    private NewsRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();
    }
}
