/*
 * Smallest value parsed from each element's toString; an empty list gives 0.
 */
package com.selnovel.report.utils;

import java.util.List;

public class AggregateMin extends NumberFormatter {
	@Override
	public double doAggregate(List<Object> data) {
		double min=0;
		// Starting from the first element instead of 0 lets an all-positive list return its true
		// minimum, such as 4 for [9,4].
		if(data.size()>0)
			min=Double.valueOf(data.get(0).toString());
		for(int x=0;x<data.size();x++){
			if(Double.valueOf(data.get(x).toString())<min)
				min=Double.valueOf(data.get(x).toString());
		}
		return min;
	}
	@Override
	public String doAggregateWithFormatting(List<Object> data) {
		double min=0;
		if(data.size()>0)
			min=Double.valueOf(data.get(0).toString());
		for(int x=0;x<data.size();x++){
			if(Double.valueOf(data.get(x).toString())<min)
				min=Double.valueOf(data.get(x).toString());
		}
		return doNumberFormatting(min);
	}
}
