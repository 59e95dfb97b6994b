/*
 * Mean of the values, each parsed from its toString so numbers and numeric strings both work;
 * non-numeric text throws NumberFormatException.
 */
package com.selnovel.report.utils;

import java.util.List;

public class AggregateAvg extends NumberFormatter {
	@Override
	public double doAggregate(List<Object> data) {
		double sum=0;
		for(int x=0;x<data.size();x++){
			sum+=Double.valueOf(data.get(x).toString());
		}
		// An empty list gives 0/0, which is NaN in double arithmetic.
		sum=sum/data.size();

		// Rounds to two decimals: 10/3 = 3.333… becomes 3.33. The formatting variant below passes
		// the unrounded mean instead.
		sum=Math.round(sum*100.0)/100.0;

		return sum;
	}
	@Override
	public String doAggregateWithFormatting(List<Object> data) {
		double sum=0;
		for(int x=0;x<data.size();x++){
			sum+=Double.valueOf(data.get(x).toString());
		}
		sum=sum/data.size();

		return doNumberFormatting(sum);
	}
}
