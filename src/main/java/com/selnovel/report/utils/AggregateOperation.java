/*
 * Picks an aggregator from a case-insensitive name: SUM, MAX, MIN, AVG or COUNT. Null or any other
 * name returns null. Each call builds a new instance, so formatter settings are not shared.
 */
package com.selnovel.report.utils;

public class AggregateOperation {
	public Aggregate getAggregateOperation(String operationType) {
		if (operationType == null)
			return null;
		if (operationType.equalsIgnoreCase("SUM"))
			return new AggregateSum();
		else if (operationType.equalsIgnoreCase("MAX"))
			return new AggregateMax();
		else if (operationType.equalsIgnoreCase("MIN"))
			return new AggregateMin();
		else if (operationType.equalsIgnoreCase("AVG"))
			return new AggregateAvg();
		else if (operationType.equalsIgnoreCase("COUNT"))
			return new AggregateCount();
		else
			return null;
	}
}
