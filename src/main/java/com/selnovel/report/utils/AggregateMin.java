package com.selnovel.report.utils;

import java.util.List;

public class AggregateMin extends NumberFormatter {
	@Override
	public double doAggregate(List<Object> data) {
		double sum=0;
		if(data.size()>0)
			sum=Double.valueOf(data.get(0).toString());
		for(int x=0;x<data.size();x++){
			if(Double.valueOf(data.get(x).toString())<sum)
				sum=Double.valueOf(data.get(x).toString());
		}
		return sum;
	}
	@Override
	public String doAggregateWithFormatting(List<Object> data) {
		double sum=0;
		if(data.size()>0)
			sum=Double.valueOf(data.get(0).toString());
		for(int x=0;x<data.size();x++){
			if(Double.valueOf(data.get(x).toString())<sum)
				sum=Double.valueOf(data.get(x).toString());
		}
		return doNumberFormatting(sum);
	}
}
