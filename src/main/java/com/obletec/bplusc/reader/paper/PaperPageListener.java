/*
 * Page callbacks for listening mode. nextPage supplies no page. onBlockConsumed resets ttsIndex to
 * -1 and sets pageSwitched, which TtsSynthesizerListener.onSpeakProgress reads to force an index
 * update and then clears.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.reader.book.TtsPageProvider;
import com.obletec.bplusc.reader.page.Page;
import com.obletec.bplusc.util.Logger;

/**
 * 作用：听书翻页的回调
 */
final class PaperPageListener implements TtsPageProvider
{
	final MnPaperReader reader;

	PaperPageListener(MnPaperReader reader)
	{
		this.reader = reader;
	}

	/**
	 * TTS分页
	 * @return null
	 */
	@Override
	public final Page nextPage()
	{
		return null;
	}

	/**
	 * TTS滚页
	 */
	@Override
	public final void onBlockConsumed()
	{
		Logger.debug("TTSPlayer", "switchPage()");
		reader.ttsIndex = -1;
		reader.pageSwitched = true;
	}
}
