/* Stand-in for the Tapjoy SDK (an ad service that no registry here serves): the answer to
 * the display ad, as TapJoyWrapper receives it. */
package com.tapjoy;

import android.view.View;

public interface TapjoyDisplayAdNotifier
{
	void getDisplayAdResponse(View view);

	void getDisplayAdResponseFailed(String error);
}
