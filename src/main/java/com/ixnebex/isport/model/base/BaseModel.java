/*
 * Empty abstract root whose only effect is to make its subclasses Serializable.
 */
package com.ixnebex.isport.model.base;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {
}
