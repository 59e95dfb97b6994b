package com.selnovel.report.utils;

import java.util.List;

public interface Aggregate {
	public abstract double doAggregate(List<Object> data);
	public abstract void setRounding(int rounding);
	public abstract void setUnit(String unit);
	public abstract void setUnitType(String unitType);
	public abstract void setNumberFormatPatten(String pattern);
	public abstract String doAggregateWithFormatting(List<Object> o);
}
