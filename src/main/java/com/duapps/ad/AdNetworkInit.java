/*
 * Declares an empty final class with no fields, methods or explicit constructors.
 */
package com.duapps.ad;

public final class AdNetworkInit {
}
