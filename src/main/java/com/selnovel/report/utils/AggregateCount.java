/*
 * Counts the elements whatever their values; the formatted form is just the count as text.
 */
package com.selnovel.report.utils;

import java.util.List;

public class AggregateCount extends NumberFormatter {
	@Override
	public double doAggregate(List<Object> data) {
		return data.size();
	}
	@Override
	public String doAggregateWithFormatting(List<Object> data) {
		return String.valueOf(data.size());
	}

}
