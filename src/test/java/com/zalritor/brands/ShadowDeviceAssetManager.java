package com.zalritor.brands;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Host fix, registered in robolectric.properties: a device's AssetManager reads a resource name
 * given as "@type/name" (the leading '@' is skipped), as GameActivity looks up level pictures;
 * Robolectric's port of that lookup does not skip it. This shadow skips it, then does as Robolectric.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowDeviceAssetManager extends ShadowArscAssetManager14 {

	@Implementation(minSdk = 34)
	protected static int nativeGetResourceIdentifier(long ptr, String name, String defType, String defPackage) {
		return ShadowArscAssetManager14.nativeGetResourceIdentifier(ptr, name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
	}
}
