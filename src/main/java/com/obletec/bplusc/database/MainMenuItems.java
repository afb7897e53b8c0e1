/*
 * Builds the fixed main-menu entries in code, each with a title, a drawable icon, a selector name,
 * a menu id and, for all but one, a web page address.
 */
package com.obletec.bplusc.database;

import com.evnoto.client.R;

import java.util.ArrayList;

public final class MainMenuItems
{
    /**
     * Returns a new raw list of seven MainMenuItem objects on every call, so a caller may reorder
     * or change it without affecting later calls.
     */
    public static ArrayList getItems()
    {
        ArrayList items = new ArrayList();
        
        MainMenuItem item1 = new MainMenuItem();
        item1.title = "阅读排行";
        item1.iconResId = R.drawable.cmcc_mainmenu_rank;
        // selector holds a name string, and entries share names: personal_app_selector appears
        // three times and personal_set_selector twice.
        item1.selector = "personal_app_selector";
        // menuId values are not in list order: the seven entries carry 0, 9, 4, 2, 3, 10 and 11,
        // so an entry's index and its menuId match only for the first.
        item1.menuId = 0;
        item1.url = "http://wap.bookreader.example/hybc/p/ytPhb_android.jsp?vt=3";
        items.add(item1);
        
        MainMenuItem item2 = new MainMenuItem();
        item2.title = "二维码";
        item2.iconResId = R.drawable.cmcc_mainmenu_code;
        item2.selector = "personal_set_selector";
        item2.menuId = 9;
        item2.url = "http://wap.bookreader.example/hybc/p/qrcodePage_android.jsp?vt=3";
        items.add(item2);
        
        MainMenuItem item3 = new MainMenuItem();
        item3.title = "最近阅读";
        item3.iconResId = R.drawable.cmcc_mainmenu_recently_read;
        item3.selector = "personal_app_selector";
        item3.menuId = 4;
        item3.url = "http://wap.bookreader.example/hybc/p/zjyd_hyd.jsp";
        items.add(item3);
        
        MainMenuItem item4 = new MainMenuItem();
        item4.title = "书库";
        item4.iconResId = R.drawable.cmcc_mainmenu_bookstore;
        item4.selector = "personal_push_selector";
        item4.menuId = 2;
        item4.url = "http://wap.bookreader.example/hybc/libweb_android/shuku_class.html";
        items.add(item4);
        
        MainMenuItem item5 = new MainMenuItem();
        item5.title = "我的书签";
        item5.iconResId = R.drawable.cmcc_mainmenu_bookmark;
        item5.selector = "personal_night_selector";
        item5.menuId = 3;
        item5.url = "http://wap.bookreader.example/hybc/p/mybookmark_android.jsp?vt=3";
        items.add(item5);
        
        // This entry sets no url, so its url field stays null, and code that loads url must handle
        // that case.
        MainMenuItem item6 = new MainMenuItem();
        item6.title = "咪咕阅读";
        item6.iconResId = R.drawable.cmcc_mainmenu_bplusc;
        item6.selector = "personal_app_selector";
        item6.menuId = 10;
        items.add(item6);
        
        MainMenuItem item7 = new MainMenuItem();
        item7.title = "版权信息";
        item7.iconResId = R.drawable.cmcc_mainmenu_copyright;
        item7.selector = "personal_set_selector";
        item7.menuId = 11;
        item7.url = "http://wap.bookreader.example/hybc/p/info_android.jsp?vt=3";
        items.add(item7);
        
        return items;
    }
}
