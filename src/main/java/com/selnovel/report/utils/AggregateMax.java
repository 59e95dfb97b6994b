/*
 * Largest value parsed from each element's toString; an empty list gives 0.
 */
package com.selnovel.report.utils;

import java.util.List;

public class AggregateMax extends NumberFormatter {
	@Override
	public double doAggregate(List<Object> data) {
		double max=0;
		// Starting from the first element instead of 0 lets an all-negative list return its true
		// maximum, such as -2 for [-5,-2].
		if(data.size()>0)
			max=Double.valueOf(data.get(0).toString());
		for(int x=0;x<data.size();x++){
			if(Double.valueOf(data.get(x).toString())>max)
				max=Double.valueOf(data.get(x).toString());
		}
		return max;
	}
	@Override
	public String doAggregateWithFormatting(List<Object> data) {
		double max=0;
		if(data.size()>0)
			max=Double.valueOf(data.get(0).toString());
		for(int x=0;x<data.size();x++){
			if(Double.valueOf(data.get(x).toString())>max)
				max=Double.valueOf(data.get(x).toString());
		}
		return doNumberFormatting(max);
	}
}
