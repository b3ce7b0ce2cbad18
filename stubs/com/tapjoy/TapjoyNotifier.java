/* Stand-in for the Tapjoy SDK (an ad service that no registry here serves): the answer to
 * the points balance, as TapJoyWrapper receives it. */
package com.tapjoy;

public interface TapjoyNotifier
{
	void getUpdatePoints(String currencyName, int points);

	void getUpdatePointsFailed(String error);
}
