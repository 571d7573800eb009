/*
 * Empty activity adding no behavior to the platform Activity class.
 */
package com.zalritor.brands;

import android.app.Activity;

public class ShareOnFacebook extends Activity {
}
