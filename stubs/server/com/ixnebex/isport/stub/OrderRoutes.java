// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

/**
 * OrderAPI：订单、支付、退订、评价。
 */
public final class OrderRoutes {

    private OrderRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();
    }
}
