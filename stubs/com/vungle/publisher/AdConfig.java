/*
 * Stand-in for the Vungle SDK, which is not served here: the play configuration that
 * VunglePub.getGlobalAdConfig() returns and playAd takes. It holds no settings.
 */
package com.vungle.publisher;

public class AdConfig {
}
