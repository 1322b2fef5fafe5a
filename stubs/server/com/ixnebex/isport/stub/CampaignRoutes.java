// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

/**
 * CampaignAPI：活动。
 */
public final class CampaignRoutes {

    private CampaignRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();
    }
}
