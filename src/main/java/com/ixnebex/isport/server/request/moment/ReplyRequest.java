/*
 * Declares an empty request type with no fields or methods.
 */
package com.ixnebex.isport.server.request.moment;

public class ReplyRequest {
}
