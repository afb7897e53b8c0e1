/*
 * Maps an integer menu type to three parallel arrays that describe a toolbar menu: action codes,
 * drawable resource ids for icons and string resource ids for titles. A caller runs loadMenu with
 * a type, then reads the arrays through the three getters. Index i of each array describes the
 * same entry, since every case builds the three arrays with equal lengths. The arrays persist as
 * instance state until the next matched loadMenu or clearMenus. Four menu types also read the
 * static downloadAllStarted flag, shared by every instance, to pick the icon and title of their
 * download entry.
 */
package com.obletec.bplusc.view;

import com.evnoto.client.R;

/**
 * Has no explicit constructor, so a new instance starts with all three arrays null, and the
 * getters return null until loadMenu is called with a type that one of the switch cases matches.
 */
public final class ToolbarMenuConfig {

    /**
     * These private final ints have constant initializers, so Java treats them as constant
     * variables and lets them serve as case labels in loadMenu just like the literal labels; each
     * field's value equals the number in its name, e.g. menuTypeCode34 is 34. Since case labels
     * must be distinct, adding a constant whose value matches an existing literal label such as 31
     * or 48 would not compile.
     */
    private final int menuTypeCode25 = 25;

    private final int menuTypeCode33 = 33;

    private final int menuTypeCode34 = 34;

    private final int menuTypeCode71 = 71;

    private final int menuTypeCode5 = 5;

    private final int menuTypeCode46 = 46;

    private final int menuTypeCode81 = 81;

    private final int menuTypeCode82 = 82;

    private final int menuTypeCode47 = 47;

    private final int menuTypeCode52 = 52;

    private final int menuTypeCode55 = 55;

    private final int menuTypeCode155 = 155;

    private final int menuTypeCode56 = 56;

    private final int menuTypeCode156 = 156;

    private final int menuTypeCode78 = 78;

    private final int menuTypeCode178 = 178;

    private final int menuTypeCode66 = 66;

    private final int menuTypeCode67 = 67;

    private final int menuTypeCode68 = 68;

    private final int menuTypeCode69 = 69;

    private final int menuTypeCode42 = 42;

    private final int menuTypeCode43 = 43;

    /**
     * Static, so one value is shared across all instances, and it is read only while loadMenu runs
     * for types 31, 48, 72 and 73: true picks the download-list icon with the
     * menu_file_download_allStart title, false picks the plain download icon with
     * menu_file_download_allPause. Changing it does not alter arrays already built; loadMenu must
     * run again for the new value to show.
     */
    public static boolean downloadAllStarted;

    /**
     * Drawable resource ids, one per menu entry, in the same order as actionCodes and titleIds.
     */
    private Integer[] iconIds;

    /**
     * This class never interprets these codes; it only stores the values per menu type and hands
     * them out through getActionCodes.
     */
    private Integer[] actionCodes;

    /**
     * String resource ids for the entry titles, aligned by index with the other two arrays.
     */
    private Integer[] titleIds;

    // Fills the action codes, icons and titles for the given menu type.
    public void loadMenu(int menuType) {
        // Each matched case replaces all three arrays with newly built ones, so no entries from an
        // earlier menu carry over; an unmatched type falls to default and leaves whatever the
        // previous call stored, which may be null.
        switch (menuType) {
        // Four entries with codes 0, 7, 46 and 85; type 46 builds identical arrays, and types 81
        // and 82 differ only by the daytime icon and title in the third slot.
        case menuTypeCode5:
            actionCodes = new Integer[] { 0, 7, 46, 85 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_clearall, R.drawable.cmcc_toolbar_night,
                    R.drawable.cmcc_toolbar_check_refresh };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_clear_message,
                    R.string.menu_change_to_night, R.string.menu_check_refresh };
            break;

        // A single entry, code 0, with the refresh icon and title; types 33, 42, 43, 47, 52 and 66
        // through 69 build the same one-entry arrays in their own cases.
        case menuTypeCode25:
            actionCodes = new Integer[] { 0 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
            titleIds = new Integer[] { R.string.menu_refresh };
            break;

        // Eight entries whose codes stay fixed while the icon and title of the second entry, code
        // 86, depend on downloadAllStarted; type 48 has the same codes and layout but shows the
        // daytime icon and title in the fifth slot, code 46, where this case shows night.
        case 31:
            // Codes are set before the branch because they do not depend on downloadAllStarted;
            // only the icon and title arrays vary with it.
            actionCodes = new Integer[] { 83, 86, 0, 39, 46, 85, 82, 4 };
            // Example: with the flag false, loadMenu(31) leaves actionCodes[1] = 86, iconIds[1] =
            // cmcc_toolbar_download and titleIds[1] = menu_file_download_allPause; with it true
            // the same index holds cmcc_toolbar_download_list and menu_file_download_allStart.
            if (downloadAllStarted) {
                // The two branches differ only at index 1, so a change to any other slot has to be
                // made in both branches here, and in both branches of type 48 if the two menus are
                // to stay matched.
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_clean_bookshelf,
                        R.drawable.cmcc_toolbar_download_list, R.drawable.cmcc_toolbar_refresh,
                        R.drawable.cmcc_toolbar_local_file_import,
                        R.drawable.cmcc_toolbar_night, R.drawable.cmcc_toolbar_check_refresh,
                        R.drawable.cloud_bak_icon, R.drawable.bottom_bar_setting };
                titleIds = new Integer[] { R.string.menu_bookshelf_clear_up,
                        R.string.menu_file_download_allStart, R.string.menu_refresh,
                        R.string.menu_local_import, R.string.menu_change_to_night,
                        R.string.menu_check_refresh, R.string.menu_cloud_sync,
                        R.string.menu_system_setting };
            } else {
                // With the flag false the second entry switches to the plain download icon, while
                // its action code, 86, is the same as in the other branch.
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_clean_bookshelf,
                        R.drawable.cmcc_toolbar_download, R.drawable.cmcc_toolbar_refresh,
                        R.drawable.cmcc_toolbar_local_file_import,
                        R.drawable.cmcc_toolbar_night, R.drawable.cmcc_toolbar_check_refresh,
                        R.drawable.cloud_bak_icon, R.drawable.bottom_bar_setting };
                titleIds = new Integer[] { R.string.menu_bookshelf_clear_up,
                        R.string.menu_file_download_allPause, R.string.menu_refresh,
                        R.string.menu_local_import, R.string.menu_change_to_night,
                        R.string.menu_check_refresh, R.string.menu_cloud_sync,
                        R.string.menu_system_setting };
            }
            break;

        case menuTypeCode33:
            actionCodes = new Integer[] { 0 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
            titleIds = new Integer[] { R.string.menu_refresh };
            break;

        // Four entries with codes 0, 2, 3 and 46; types 40, 41 and 71 repeat these exact arrays in
        // their own cases rather than sharing labels.
        case menuTypeCode34:
            actionCodes = new Integer[] { 0, 2, 3, 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_recommend, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_night };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_recommed_operate,
                    R.string.menu_user_feedback, R.string.menu_change_to_night };
            break;

        case 40:
            actionCodes = new Integer[] { 0, 2, 3, 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_recommend, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_night };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_recommed_operate,
                    R.string.menu_user_feedback, R.string.menu_change_to_night };
            break;

        // Identical to types 34 and 40; a change to one of these menus does not carry over to the
        // others, since each case builds its own arrays.
        case 41:
            actionCodes = new Integer[] { 0, 2, 3, 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_recommend, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_night };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_recommed_operate,
                    R.string.menu_user_feedback, R.string.menu_change_to_night };
            break;

        case menuTypeCode42:
            actionCodes = new Integer[] { 0 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
            titleIds = new Integer[] { R.string.menu_refresh };
            break;

        case menuTypeCode43:
            actionCodes = new Integer[] { 0 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
            titleIds = new Integer[] { R.string.menu_refresh };
            break;

        // Same arrays as type 5, built again here rather than reached through a shared label.
        case menuTypeCode46:
            actionCodes = new Integer[] { 0, 7, 46, 85 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_clearall, R.drawable.cmcc_toolbar_night,
                    R.drawable.cmcc_toolbar_check_refresh };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_clear_message,
                    R.string.menu_change_to_night, R.string.menu_check_refresh };
            break;

        case menuTypeCode47:
            actionCodes = new Integer[] { 0 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
            titleIds = new Integer[] { R.string.menu_refresh };
            break;

        // Daytime counterpart of type 31: identical action codes and download-flag handling, with
        // cmcc_toolbar_daytime and menu_change_to_daytime at index 4.
        case 48:
            actionCodes = new Integer[] { 83, 86, 0, 39, 46, 85, 82, 4 };
            if (downloadAllStarted) {
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_clean_bookshelf,
                        R.drawable.cmcc_toolbar_download_list, R.drawable.cmcc_toolbar_refresh,
                        R.drawable.cmcc_toolbar_local_file_import, R.drawable.cmcc_toolbar_daytime,
                        R.drawable.cmcc_toolbar_check_refresh, R.drawable.cloud_bak_icon,
                        R.drawable.bottom_bar_setting };
                titleIds = new Integer[] { R.string.menu_bookshelf_clear_up,
                        R.string.menu_file_download_allStart, R.string.menu_refresh,
                        R.string.menu_local_import, R.string.menu_change_to_daytime,
                        R.string.menu_check_refresh, R.string.menu_cloud_sync,
                        R.string.menu_system_setting };
            } else {
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_clean_bookshelf,
                        R.drawable.cmcc_toolbar_download, R.drawable.cmcc_toolbar_refresh,
                        R.drawable.cmcc_toolbar_local_file_import, R.drawable.cmcc_toolbar_daytime,
                        R.drawable.cmcc_toolbar_check_refresh, R.drawable.cloud_bak_icon,
                        R.drawable.bottom_bar_setting };
                titleIds = new Integer[] { R.string.menu_bookshelf_clear_up,
                        R.string.menu_file_download_allPause, R.string.menu_refresh,
                        R.string.menu_local_import, R.string.menu_change_to_daytime,
                        R.string.menu_check_refresh, R.string.menu_cloud_sync,
                        R.string.menu_system_setting };
            }
            break;

        // One-entry refresh menu, the same as type 25.
        case menuTypeCode52:
            actionCodes = new Integer[] { 0 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
            titleIds = new Integer[] { R.string.menu_refresh };
            break;

        // Four entries with codes 0, 7, 3 and 46 in the night form; type 56 repeats them, while
        // types 155 and 156 hold the same codes with the daytime icon and title last.
        case menuTypeCode55:
            actionCodes = new Integer[] { 0, 7, 3, 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_clearall, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_night };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_clear_message,
                    R.string.menu_user_feedback, R.string.menu_change_to_night };
            break;

        case menuTypeCode56:
            actionCodes = new Integer[] { 0, 7, 3, 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_clearall, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_night };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_clear_message,
                    R.string.menu_user_feedback, R.string.menu_change_to_night };
            break;

        // Three entries, codes 0, 7 and 46, with the night option last; types 70, 162 and 181 give
        // the daytime form and type 180 repeats this night form.
        case 62:
            actionCodes = new Integer[] { 0, 7, 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_clearall, R.drawable.cmcc_toolbar_night };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_clear_message,
                    R.string.menu_change_to_night };
            break;

        // Labels 63, 64 and 65 fall through to one shared body, so all three types yield the same
        // two entries, codes 0 and 46; types 77 and 78 build this same night pair in separate
        // cases, and 91 and 92 build the daytime pair.
        case 63:
        case 64:
        case 65:
            actionCodes = new Integer[] { 0, 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_night };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_change_to_night };
            break;

        case menuTypeCode66:
            actionCodes = new Integer[] { 0 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
            titleIds = new Integer[] { R.string.menu_refresh };
            break;

        case menuTypeCode67:
            actionCodes = new Integer[] { 0 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
            titleIds = new Integer[] { R.string.menu_refresh };
            break;

        case menuTypeCode68:
            actionCodes = new Integer[] { 0 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
            titleIds = new Integer[] { R.string.menu_refresh };
            break;

        case menuTypeCode69:
            actionCodes = new Integer[] { 0 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
            titleIds = new Integer[] { R.string.menu_refresh };
            break;

        // Daytime form of type 62: the same codes 0, 7 and 46, with cmcc_toolbar_daytime and
        // menu_change_to_daytime in the third slot.
        case 70:
            actionCodes = new Integer[] { 0, 7, 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_clearall, R.drawable.cmcc_toolbar_daytime };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_clear_message,
                    R.string.menu_change_to_daytime };
            break;

        case menuTypeCode71:
            actionCodes = new Integer[] { 0, 2, 3, 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_recommend, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_night };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_recommed_operate,
                    R.string.menu_user_feedback, R.string.menu_change_to_night };
            break;

        // Two entries, codes 40 and 46, whose first icon and title are chosen by
        // downloadAllStarted in the same way as the second entry of type 31; type 73 is the same
        // except for the daytime option in the second slot.
        case 72:
            actionCodes = new Integer[] { 40, 46 };
            if (downloadAllStarted) {
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_download_list,
                        R.drawable.cmcc_toolbar_night };
                titleIds = new Integer[] { R.string.menu_file_download_allStart,
                        R.string.menu_change_to_night };
            } else {
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_download,
                        R.drawable.cmcc_toolbar_night };
                titleIds = new Integer[] { R.string.menu_file_download_allPause,
                        R.string.menu_change_to_night };
            }
            break;

        // Same flag-dependent first entry as type 72; only the second slot differs, showing the
        // daytime icon and title instead of night.
        case 73:
            actionCodes = new Integer[] { 40, 46 };
            if (downloadAllStarted) {
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_download_list,
                        R.drawable.cmcc_toolbar_daytime };
                titleIds = new Integer[] { R.string.menu_file_download_allStart,
                        R.string.menu_change_to_daytime };
            } else {
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_download,
                        R.drawable.cmcc_toolbar_daytime };
                titleIds = new Integer[] { R.string.menu_file_download_allPause,
                        R.string.menu_change_to_daytime };
            }
            break;

        // Three entries, codes 0, 46 and 85, in night form; types 76, 190 and 192 repeat it, while
        // 79, 80, 191 and 193 show daytime in the middle slot.
        case 75:
            actionCodes = new Integer[] { 0, 46, 85 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_night, R.drawable.cmcc_toolbar_check_refresh };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_change_to_night,
                    R.string.menu_check_refresh };
            break;

        case 76:
            actionCodes = new Integer[] { 0, 46, 85 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_night, R.drawable.cmcc_toolbar_check_refresh };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_change_to_night,
                    R.string.menu_check_refresh };
            break;

        case 77:
            actionCodes = new Integer[] { 0, 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_night };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_change_to_night };
            break;

        case menuTypeCode78:
            actionCodes = new Integer[] { 0, 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_night };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_change_to_night };
            break;

        // Daytime form of type 75: codes 0, 46 and 85 are unchanged, with the middle icon and
        // title switched to daytime.
        case 79:
            actionCodes = new Integer[] { 0, 46, 85 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_daytime, R.drawable.cmcc_toolbar_check_refresh };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_change_to_daytime,
                    R.string.menu_check_refresh };
            break;

        case 80:
            actionCodes = new Integer[] { 0, 46, 85 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_daytime, R.drawable.cmcc_toolbar_check_refresh };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_change_to_daytime,
                    R.string.menu_check_refresh };
            break;

        // Daytime form of types 5 and 46; the switch is only at index 2, e.g. iconIds[2] is
        // cmcc_toolbar_daytime here versus cmcc_toolbar_night there.
        case menuTypeCode81:
            actionCodes = new Integer[] { 0, 7, 46, 85 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_clearall, R.drawable.cmcc_toolbar_daytime,
                    R.drawable.cmcc_toolbar_check_refresh };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_clear_message,
                    R.string.menu_change_to_daytime, R.string.menu_check_refresh };
            break;

        case menuTypeCode82:
            actionCodes = new Integer[] { 0, 7, 46, 85 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_clearall, R.drawable.cmcc_toolbar_daytime,
                    R.drawable.cmcc_toolbar_check_refresh };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_clear_message,
                    R.string.menu_change_to_daytime, R.string.menu_check_refresh };
            break;

        // Codes 0, 46 and 70, where code 70 is paired with the download-list icon and the
        // menu_download_manage title; type 90 is the daytime form.
        case 89:
            actionCodes = new Integer[] { 0, 46, 70 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_night, R.drawable.cmcc_toolbar_download_list };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_change_to_night,
                    R.string.menu_download_manage };
            break;

        case 90:
            actionCodes = new Integer[] { 0, 46, 70 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_daytime, R.drawable.cmcc_toolbar_download_list };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_change_to_daytime,
                    R.string.menu_download_manage };
            break;

        case 91:
            actionCodes = new Integer[] { 0, 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_daytime };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_change_to_daytime };
            break;

        case 92:
            actionCodes = new Integer[] { 0, 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_daytime };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_change_to_daytime };
            break;

        // Types 93 to 96 have no refresh entry, only codes 46 and 85; 93 and 95 use the night icon
        // and title, 94 and 96 the daytime ones.
        case 93:
            actionCodes = new Integer[] { 46, 85 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_night,
                    R.drawable.cmcc_toolbar_check_refresh };
            titleIds = new Integer[] { R.string.menu_change_to_night,
                    R.string.menu_check_refresh };
            break;

        case 94:
            actionCodes = new Integer[] { 46, 85 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_daytime,
                    R.drawable.cmcc_toolbar_check_refresh };
            titleIds = new Integer[] { R.string.menu_change_to_daytime,
                    R.string.menu_check_refresh };
            break;

        case 95:
            actionCodes = new Integer[] { 46, 85 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_night,
                    R.drawable.cmcc_toolbar_check_refresh };
            titleIds = new Integer[] { R.string.menu_change_to_night,
                    R.string.menu_check_refresh };
            break;

        case 96:
            actionCodes = new Integer[] { 46, 85 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_daytime,
                    R.drawable.cmcc_toolbar_check_refresh };
            titleIds = new Integer[] { R.string.menu_change_to_daytime,
                    R.string.menu_check_refresh };
            break;

        // Daytime form of type 55: the fourth entry, code 46, carries the daytime icon and title.
        case menuTypeCode155:
            actionCodes = new Integer[] { 0, 7, 3, 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_clearall, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_daytime };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_clear_message,
                    R.string.menu_user_feedback, R.string.menu_change_to_daytime };
            break;

        case menuTypeCode156:
            actionCodes = new Integer[] { 0, 7, 3, 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_clearall, R.drawable.cmcc_toolbar_feedback,
                    R.drawable.cmcc_toolbar_daytime };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_clear_message,
                    R.string.menu_user_feedback, R.string.menu_change_to_daytime };
            break;

        case 162:
            actionCodes = new Integer[] { 0, 7, 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_clearall, R.drawable.cmcc_toolbar_daytime };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_clear_message,
                    R.string.menu_change_to_daytime };
            break;

        // Code 70 comes first here, before refresh, and its title is R.string.download_manage, a
        // different resource from the menu_download_manage used by types 89 and 90; the getters
        // hand out the entries in exactly this order.
        case menuTypeCode178:
            actionCodes = new Integer[] { 70, 0, 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_download_list,
                    R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_daytime };
            titleIds = new Integer[] { R.string.download_manage, R.string.menu_refresh,
                    R.string.menu_change_to_daytime };
            break;

        // Repeats the night form of type 62 under a separate label.
        case 180:
            actionCodes = new Integer[] { 0, 7, 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_clearall, R.drawable.cmcc_toolbar_night };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_clear_message,
                    R.string.menu_change_to_night };
            break;

        case 181:
            actionCodes = new Integer[] { 0, 7, 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_clearall, R.drawable.cmcc_toolbar_daytime };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_clear_message,
                    R.string.menu_change_to_daytime };
            break;

        // Types 182 and 194 yield one entry, code 46 with the night icon and title; 195 and 196
        // give the same code with the daytime pair.
        case 182:
            actionCodes = new Integer[] { 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_night };
            titleIds = new Integer[] { R.string.menu_change_to_night };
            break;

        // Same night-form arrays as types 75 and 76.
        case 190:
            actionCodes = new Integer[] { 0, 46, 85 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_night, R.drawable.cmcc_toolbar_check_refresh };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_change_to_night,
                    R.string.menu_check_refresh };
            break;

        case 191:
            actionCodes = new Integer[] { 0, 46, 85 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_daytime, R.drawable.cmcc_toolbar_check_refresh };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_change_to_daytime,
                    R.string.menu_check_refresh };
            break;

        case 192:
            actionCodes = new Integer[] { 0, 46, 85 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_night, R.drawable.cmcc_toolbar_check_refresh };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_change_to_night,
                    R.string.menu_check_refresh };
            break;

        case 193:
            actionCodes = new Integer[] { 0, 46, 85 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh,
                    R.drawable.cmcc_toolbar_daytime, R.drawable.cmcc_toolbar_check_refresh };
            titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_change_to_daytime,
                    R.string.menu_check_refresh };
            break;

        case 194:
            actionCodes = new Integer[] { 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_night };
            titleIds = new Integer[] { R.string.menu_change_to_night };
            break;

        // Single daytime entry with code 46; type 196 builds the same arrays.
        case 195:
            actionCodes = new Integer[] { 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_daytime };
            titleIds = new Integer[] { R.string.menu_change_to_daytime };
            break;

        case 196:
            actionCodes = new Integer[] { 46 };
            iconIds = new Integer[] { R.drawable.cmcc_toolbar_daytime };
            titleIds = new Integer[] { R.string.menu_change_to_daytime };
            break;

        // Unknown types, including zero and negatives, reach here and change nothing; e.g.
        // loadMenu(31) followed by loadMenu(99) still leaves the eight entries of type 31 in
        // place, and after clearMenus an unknown type leaves all three arrays null.
        default:
            break;
        }
    }

    /**
     * Drops all three arrays so every getter returns null until a later loadMenu call matches a
     * case; the static downloadAllStarted flag is left untouched.
     */
    public void clearMenus() {
        iconIds = null;
        actionCodes = null;
        titleIds = null;
    }

    /**
     * Returns the stored array itself, not a copy, so writes through the result change what later
     * calls return until the next matched loadMenu or clearMenus; null if no matched menu is
     * loaded.
     */
    public Integer[] getIconIds() {
        return iconIds;
    }

    /**
     * Like getIconIds, returns the live titleIds reference, index-aligned with the icons and
     * action codes, or null before a matched load or after clearMenus.
     */
    public Integer[] getTitleIds() {
        return titleIds;
    }

    /**
     * Returns the live actionCodes array or null; when non-null its length always equals that of
     * the other two, since every matched case and clearMenus set all three together.
     */
    public Integer[] getActionCodes() {
        return actionCodes;
    }
}
