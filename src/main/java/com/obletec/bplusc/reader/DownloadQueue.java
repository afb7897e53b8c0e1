/*
 * Ordered list of DownloadInfo entries kept unique by contentId. Adding an entry whose contentId
 * is already present is ignored. Removing drops only the first entry with a matching contentId.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.util.Logger;

import java.util.Vector;

public final class DownloadQueue {
	
	private Vector models;
	
	public DownloadQueue() {
		models = new Vector();
	}
	
	public final void addModel(DownloadInfo model) {
		boolean found = false;
		if(models.size() != 0)
		{
			for(int i = 0; i < models.size(); i++)
			{
				// The argument's contentId must be non-null because equals is called on it.
				if(!model.contentId.equals(((DownloadInfo)models.get(i)).contentId))
					continue;
				Logger.info("zc", "multiDownModel...23..=beans.add(model);");
				found = true;
				break;
			}

			if(!found)
				models.add(model);
		} else
		{
			models.add(model);
		}
	}
	
	public final void removeModel(DownloadInfo model) {
		int i = models.size();
		for(int index = 0; index < i; index++)
		{
			if(!model.contentId.equals(((DownloadInfo)models.get(index)).contentId))
				continue;
			Logger.info("zc", "multiDownModel...49..=beans.remove(model);");
			models.remove(models.get(index));
			i = models.size();
			break;
		}
	}
	
	public final void clear() {
		models.clear();
	}

	/**
	 * Returns the live Vector, so changes made by callers act on the queue directly.
	 */
	public final Vector getModels() {
		return models;
	}

}
