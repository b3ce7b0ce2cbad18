/* Stand-in for the Tapjoy SDK (an ad service that no registry here serves): the notice of points
 * earned, as TapJoyWrapper receives it. */
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier
{
	void earnedTapPoints(int amount);
}
