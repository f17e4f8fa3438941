/*
 * An empty marker interface that declares no methods for implementers.
 */
package com.sytera.twitter;

public interface TwitterInterface {
}
