// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

/**
 * VenueAPI：场馆列表、详情、项目日期、收藏、评论。
 */
public final class VenueRoutes {

    private VenueRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();
    }
}
