package com.ixnebex.isport.server.request.moment;

import com.ixnebex.isport.server.request.CommonRequest;

/**
 * Body of a like toggle: only memberId, the shape of CommonRequest.
 */
public class LikeRequest extends CommonRequest {
}
