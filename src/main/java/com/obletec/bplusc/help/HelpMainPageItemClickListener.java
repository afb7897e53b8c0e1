/*
 * Opens HelpPage for a tapped row of the help main page, passing the row position as "page" and
 * the matching entry of page.pageNames as "page_name".
 */
package com.obletec.bplusc.help;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 帮助与意见主页条目点击事件监听器
 */
final class HelpMainPageItemClickListener implements AdapterView.OnItemClickListener
{
	final HelpMainPage page;
	
	HelpMainPageItemClickListener( HelpMainPage page)
	{
		this.page = page;
	}
	
    @Override
    public final void onItemClick( AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent( page, HelpPage.class);
        intent.putExtra( "page", position);//页码
        // pageNames must hold a String at every list position, in the same order as the rows.
        intent.putExtra( "page_name", (String)page.pageNames.get( position));//页面名称
        page.startActivity( intent);
    }
}
