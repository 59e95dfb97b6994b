/*
 * Contract for reducing a list of values to one number, plainly or as formatted text, with setters
 * for rounding, unit, unit type and pattern.
 */
package com.selnovel.report.utils;

import java.util.List;

public interface Aggregate {
	public double doAggregate(List<Object> data);
	public void setRounding(int rounding);
	public void setUnit(String unit);
	public void setUnitType(String unitType);
	public void setNumberFormatPattern(String pattern);
	public String doAggregateWithFormatting(List<Object> data);
}
