package com.ixnebex.isport.server.api;

/**
 * 公告接口
 */
public interface AnnouncementAPI {
}
