/* Stand-in for the Tapjoy SDK (an ad service that no registry here serves): the answer to
 * awarding points, as TapJoyWrapper receives it. */
package com.tapjoy;

public interface TapjoyAwardPointsNotifier
{
	void getAwardPointsResponse(String currencyName, int points);

	void getAwardPointsResponseFailed(String error);
}
