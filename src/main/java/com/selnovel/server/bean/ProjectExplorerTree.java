/*
 * Turns a flat list of ProjectExplorerFile entries into nested JSON text. createTreeModel first
 * links the entries into ProjectExplorerFolder nodes, taking the first entry as the root and
 * attaching each later entry under the node whose path equals its parent path. It then writes the
 * root and recurses through iterateOverNodes. Both methods append to one shared StringBuilder, so
 * a second call on the same instance returns the first text with another copy appended.
 */
package com.selnovel.server.bean;

import atg.taglib.json.util.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ProjectExplorerTree {
	private List files = new ArrayList();
	private StringBuilder sb = new StringBuilder();
	private ProjectExplorerFolder folder = null;

	public ProjectExplorerTree(List _files) {
		this.files = _files;
	}

	public String createTreeModel() {
		HashMap map = new HashMap();
		Iterator iterator = this.files.iterator();
		while (iterator.hasNext()) {
			ProjectExplorerFile buzzorFile = (ProjectExplorerFile) iterator.next();
			// The first entry becomes the root, so the list must start with the top folder and
			// name each parent before its children; map keys end in the separator so they match
			// the prefixes rebuilt below.
			if (this.folder == null) {
				this.folder = new ProjectExplorerFolder(buzzorFile);
				map.put(buzzorFile.getPath() + File.separator, this.folder);
			} else {
				// Splits on the platform separator, escaped for the regex, and rejoins all but the
				// last segment; for example a/b/c.txt gives check a/b/, the key stored for folder
				// a/b.
				String[] split = buzzorFile.getPath().split("\\" + File.separator);
				String check = "";
				for (int i = 0; i < split.length - 1; i++) {
					check += split[i] + File.separator;
				}
				// An entry whose parent was not seen earlier is dropped without any error.
				if (map.get(check) != null) {
					ProjectExplorerFolder root = (ProjectExplorerFolder) map.get(check);
					ProjectExplorerFolder inner = new ProjectExplorerFolder(buzzorFile);
					root.addFolder(inner);
					map.put(buzzorFile.getPath() + File.separator, inner);
				}
			}
		}
		// With an empty file list the result is just {}.
		this.sb.append("{");
		if (this.folder != null) {
			this.sb.append("\"name\":" + JSONObject.quote(this.folder.getBuzzorFile().getName()) + ",");
			this.sb.append("\"path\":" + JSONObject.quote(this.folder.getBuzzorFile().getPath()) + ",");
			this.sb.append("\"isFolder\":\"true\",");
			this.sb.append("\"files\":");
			this.sb.append("[");
			iterateOverNodes(this.folder.getFolders());
			this.sb.append("]");
		}
		this.sb.append("}");
		return this.sb.toString();
	}

	private void iterateOverNodes(List list) {
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			ProjectExplorerFolder childFolder = (ProjectExplorerFolder) iterator.next();
			// Childless nodes, including any empty folder, are written through the file's own
			// toJSON rather than in the folder form below.
			if ((childFolder.getFolders() == null) || (childFolder.getFolders().size() <= 0)) {
				this.sb.append(childFolder.getBuzzorFile().toJSON());
			} else {
				this.sb.append("{");
				this.sb.append("\"name\":" + JSONObject.quote(childFolder.getBuzzorFile().getName()) + ",");
				this.sb.append("\"path\":" + JSONObject.quote(childFolder.getBuzzorFile().getPath()) + ",");
				this.sb.append("\"isFolder\":\"true\",");
				this.sb.append("\"files\":");
				this.sb.append("[");
				iterateOverNodes(childFolder.getFolders());
				this.sb.append("]");
				this.sb.append("}");
			}
			// Commas go only between siblings, never after the last one.
			if (iterator.hasNext()) {
				this.sb.append(",");
			}
		}
	}
}
