/*
 * A tree node wrapping one chart category, with child nodes kept in the order they are added until
 * getList sorts them.
 */
package com.selnovel.server.bean;

import com.selnovel.shared.entity.report.ArtChartCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ChartNode implements Comparable
{
	
	private ArtChartCategory bean;
	private List<ChartNode> nodes = new ArrayList<ChartNode>();
	
	
	public ChartNode(ArtChartCategory chart)
	{
		super();
		bean = chart;
	}
	
	public void addNode(ChartNode node)
	{
		nodes.add(node);
	}
	
	public ArtChartCategory getChart()
	{
		return bean;
	}
	
	/**
	 * Children are sorted in place by label only when none of them has children of its own, so a
	 * level that mixes folders and leaves keeps insertion order.
	 */
	public List getList()
	{
		boolean flag = true;
		Iterator iterator = nodes.iterator();
		while (iterator.hasNext())
		{
			ChartNode node = (ChartNode) iterator.next();
			if (node.getList().size() > 0)
			{
				flag = false;
				break;
			}
		}
		if (flag)
			Collections.sort(nodes);
		return nodes;
	}
	
	@Override
	public String toString()
	{
		return bean.toString();
	}
	
	@Override
	public int compareTo(Object o)
	{
		ChartNode node = (ChartNode) o;
		return (this.bean.getChart_label()).compareTo(node.getChart().getChart_label());
	}

}
