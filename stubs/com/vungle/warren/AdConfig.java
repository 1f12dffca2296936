// Stand-in for Vungle's AdConfig (play settings).
package com.vungle.warren;

/**
 * Empty here; Vungle's AdConfig holds play settings such as muting.
 */
public class AdConfig {
}
