package com.ixnebex.isport.server.request.team;

/**
 * Body of the team operations: only memberId, the shape of TeamCommonRequest.
 */
public class TeamRequest extends TeamCommonRequest {
}
