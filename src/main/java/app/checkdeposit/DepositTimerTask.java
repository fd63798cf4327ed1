/*
 * Delay tick for a type-ahead account search. Each run moves to the UI thread and either raises
 * owner.typeaheadCount by 500 or, once the count equals 1000, calls searchFromInput.
 */
package app.checkdeposit;

import java.util.TimerTask;

public class DepositTimerTask extends TimerTask {
	public final AccountSearchFragment owner;

	public DepositTimerTask(AccountSearchFragment fragment) {
		super();
		owner = fragment;
	}

	@Override
	public void run() 
	{
		owner.activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
	            System.out.println("Timer count is "+owner.typeaheadCount+" milli seconds");
				// Only an exact 1000 triggers the search. From 0, the first two runs reach 500 and
				// 1000 and the third one searches; this task never raises the count past 1000.
				if (owner.typeaheadCount == 1000) 
				{
		            System.out.println("Timer count is "+owner.typeaheadCount+" milli seconds");
					System.out.println("completed 3 seconds successfully");
					owner.searchFromInput();
				} 
				else 
				{
					owner.typeaheadCount += 500;
				}
			}
		});
	}
}
