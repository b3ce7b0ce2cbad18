/* Stand-in for the Tapjoy SDK (an ad service that no registry here serves): the answer to
 * spending points, as TapJoyWrapper receives it. */
package com.tapjoy;

public interface TapjoySpendPointsNotifier
{
	void getSpendPointsResponse(String currencyName, int pointsSpent);

	void getSpendPointsResponseFailed(String error);
}
