/*
 * Builds a nested menu from a flat list of chart categories and serializes it once, in the
 * constructor, into the string that toJson returns. A map from tree id to node attaches each
 * category under the node keyed by its id minus the last dotted segment. The resulting tree is
 * then written depth-first as folder and leaf entries.
 */
package com.selnovel.server.bean;

import com.selnovel.shared.entity.report.ArtChartCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChartTree
{
	
	private List charts = new ArrayList();
	private StringBuilder sb = new StringBuilder();
	private ChartNode node = null;
		
	public ChartTree(List _charts)
	{
		charts = _charts;
		createMenuPanel();
	}
	
	private void createMenuPanel()
	{
		HashMap map = new HashMap();
		Iterator iterator = charts.iterator();
		for (;iterator.hasNext();)
		{
			ArtChartCategory chart = (ArtChartCategory) iterator.next();
			// The first element becomes the root, so the list must be non-empty and name every
			// parent before its children. An entry whose parent key is not yet in the map is left
			// out.
			if (node == null)
			{
				node = new ChartNode(chart);
				map.put(chart.getChart_tree_id(), node);
			}
			else
			{
				// For the id "1.2.3.", split drops the trailing empty piece and leaves 1, 2 and 3,
				// so the loop rebuilds the parent key as "1.2.".
				String[] split = chart.getChart_tree_id().split("\\.");
				String parentTreeId = "";
				for (int i = 0; i < split.length - 1; i++)
				{
					parentTreeId = parentTreeId + split[i] + ".";
				}
				if (map.get(parentTreeId) != null)
				{
					ChartNode root = (ChartNode) map.get(parentTreeId);
					ChartNode inner = new ChartNode(chart);
					root.addNode(inner);
					map.put(chart.getChart_tree_id(), inner);
				}
			}
		}
		sb.append("{'text': '" + node.getChart().getChart_label() + "','icon':'images/rpticon/ic_folder_blue.png','expanded': true,'children': [");
		iterateOverNodes(node.getList());
		sb.append("]}");
	}
	
	private void iterateOverNodes(List<ChartNode> list)
	{
		Iterator iterator = list.iterator();
		while (iterator.hasNext())
		{
			ChartNode node = (ChartNode) iterator.next();
			List<ChartNode> inner = (List<ChartNode>) node.getList();
			if (inner != null && inner.size() > 0)
			{
				sb.append("{" + node.getChart().toJson() + " ,\"icon\" :\"images/rpticon/ic_folder_blue.png\",");
				sb.append("children: [");
				iterateOverNodes(inner);
				sb.append("]}");
			}
			else
			{
				sb.append("{ " + node.getChart().toJson() + " , 'icon':'images/rpticon/chart.png','leaf': 'true'}");
			}
			// A comma goes only between siblings and never after the last one.
			if (iterator.hasNext())
				sb.append(",");
		}
	}
	
	public String toJson()
	{
		return sb.toString();
	}	

}
