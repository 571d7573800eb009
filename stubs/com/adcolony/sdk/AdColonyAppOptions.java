/*
 * Stand-in for the AdColony SDK, which is not served here: app options carry nothing.
 */
package com.adcolony.sdk;

public class AdColonyAppOptions {
}
