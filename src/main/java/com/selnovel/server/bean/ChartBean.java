/*
 * Holds one chart's numeric id, dotted tree id and label, and renders them as a menu entry
 * fragment. Instances sort by label, and toString yields the tree id.
 */
package com.selnovel.server.bean;

import org.springframework.web.util.JavaScriptUtils;

public class ChartBean implements Comparable
{
	
	private String chart_tree_id;
	private int chart_id;
	private String chart_label;
	
	
	
	public ChartBean(final int chart_id,final String chart_tree_id, final String chart_label)
	{
		super();
		this.chart_id = chart_id;
		this.chart_tree_id = chart_tree_id;
		this.chart_label = chart_label;
	}

	public String getChartTreeId()
	{
		return chart_tree_id;
	}
	public void setChartTreeId(final String chart_tree_id)
	{
		this.chart_tree_id = chart_tree_id;
	}
	public String getChartLabel()
	{
		return chart_label;
	}
	public void setChartLabel(final String chart_label)
	{
		this.chart_label = chart_label;
	}
	

	public int getChart_id()
	{
		return chart_id;
	}

	
	public void setChart_id(final int chart_id)
	{
		this.chart_id = chart_id;
	}

	public String toJson()
	{
		StringBuilder sb = new StringBuilder();
		// Emits key-value pairs without surrounding braces for a caller to wrap. Only the label is
		// passed through JavaScript escaping, and the numeric id is written as a quoted string.
		sb.append("'text': '" + JavaScriptUtils.javaScriptEscape(this.chart_label) + "', 'chart_tree_id':'" + this.chart_tree_id + "','chart_id':'"
				+ this.chart_id + "'");
		return sb.toString();
	}
	
	@Override
	public String toString()
	{
		return chart_tree_id;
	}
	
	@Override
	public int compareTo(final Object o)
	{
		// Label order comes from String.compareTo, so it is case-sensitive and compares character
		// by character.
		return (this.chart_label).compareTo(((ChartBean) o).getChartLabel());
	}

}
