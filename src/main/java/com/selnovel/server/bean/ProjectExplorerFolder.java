/*
 * Tree node pairing one ProjectExplorerFile with a list of child nodes; ProjectExplorerTree links
 * nodes through addFolder and walks getFolders to write JSON.
 */
package com.selnovel.server.bean;

import java.util.ArrayList;
import java.util.List;

public class ProjectExplorerFolder {
	private ProjectExplorerFile file;
	private List<ProjectExplorerFolder> folders = new ArrayList<ProjectExplorerFolder>();

	public ProjectExplorerFolder(ProjectExplorerFile _file) {
		this.file = _file;
	}

	public void addFolder(ProjectExplorerFolder _folder) {
		this.folders.add(_folder);
	}

	public ProjectExplorerFile getBuzzorFile() {
		return this.file;
	}

	/**
	 * Returns the live raw-typed list, so children added later are visible to the caller.
	 */
	public List getFolders() {
		return this.folders;
	}

	@Override
	public String toString() {
		return this.file.toString();
	}
}
