/*
 * Stand-in for the Umeng share SDK (closed, not served): hands out one share service per
 * descriptor, kept for the life of the process.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

    private static final Map<String, UMSocialService> sServices = new HashMap<>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = sServices.get(descriptor);
        if (service == null) {
            service = new UMSocialService();
            sServices.put(descriptor, service);
        }
        return service;
    }
}
