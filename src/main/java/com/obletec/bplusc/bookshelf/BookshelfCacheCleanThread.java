/*
 * Runs three import steps in order on its own thread: preset books, then asset books, then preset
 * covers, each built from the stored context.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;

import com.obletec.bplusc.preset.PresetBookLoader;

final class BookshelfCacheCleanThread extends Thread
{
	final AppInitializer owner;

	private Context context;

	public BookshelfCacheCleanThread(AppInitializer owner, Context context)
	{
		this.owner = owner;
		this.context = context;
	}
	
	@Override
	public final void run()
	{		
		// 预置资源扫描导入
		new PresetBookLoader(context).loadPresetBooks();
		
		// Asset资源扫描导入
		new AssetBookImporter(context).importAssetBooks();
		
		// 预置封面加载
		new PresetCoverLoader(context).loadPresetCovers();

		// Clearing the reference after the imports means the context is no longer held by this
		// thread object once the work is done.
		context = null;
	}
}
