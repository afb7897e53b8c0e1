package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetworkState;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginState;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.presenter.UrlRequestPresenter;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.reader.BookNoteOwner;
import com.obletec.bplusc.reader.ChapterListViewBook;
import com.obletec.bplusc.reader.MonthTicketInfo;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ReaderContainerLayout;
import com.obletec.bplusc.reader.TtsController;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.TtsStateListener;
import com.obletec.bplusc.reader.UserDataSync;
import com.obletec.bplusc.reader.VoiceItemView;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteLoader;
import com.obletec.bplusc.reader.listeningbook.AudioFocusManager;
import com.obletec.bplusc.reader.listeningbook.CountdownListener;
import com.obletec.bplusc.reader.listeningbook.CountdownTimer;
import com.obletec.bplusc.reader.page.Page;
import com.obletec.bplusc.reader.recentlyread.BookmarkLoader;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.neusoft.html.view.annotion.BookNoteAnnotation;
import com.neusoft.reader.ui.pageflip.PageBitmapCache;
import com.neusoft.reader.ui.pageflip.PageFlipDirection;
import com.neusoft.reader.ui.pageflip.PageFlipWidget;
import com.evnoto.client.R;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BookReader extends CMActivity implements BookNoteOwner {
    private static final int msg_cancel_time_idle = 3;

    public static boolean isActive = true;
    public static BookReader instance = null;

    ChapterInfo2Rsp currentChapter;
    ChapterInfo2Rsp chapterInfo;
    ChapterInfo2Rsp chapterInfoCache3;
    ChapterInfo2Rsp chapterInfoCache4;
    ChapterInfo2Rsp nextChapter;
    Page currentPage;
    ChapterPager annotationRefresher;
    TtsController contentHelper;
    boolean isAudioFocused;
    private String blockId2;
    PageFlipWidget pageFlipWidget;
    ContentDisplayView contentView;
    Rect centerRect;
    private MonthTicketInfo gestureHandler;
    String bookFileName;
    String bookAuthor;
    Context context;
    SpeechSynthesizer speechSynthesizer;
    ReaderDialog dialog2;
    ReaderContainerLayout chapterBodyView;
    ChapterListViewBook chapterListView;
    OffsetInfo currentPage2;
    boolean isClearing;
    private BookmarkLoader recentlyReadManager;
    ArrayList bookmarks;
    ArrayList removedBookmarks;
    CountdownTimer listeningBookManager;
    private VoiceItemView voiceOptionView;
    ReaderDialog progressDialog;
    private BookNoteLoader bookNoteLoader;
    List bookNotes;
    BookNote bookNote;
    boolean bookNotesLoaded;
    long listeningDurationMs;
    ReaderAction listeningTimerMode;
    boolean ttsSuspended;
    private boolean isDeleteRequest;
    private boolean hasPageInRange = false;
    private boolean isChapterLoading = false;
    public boolean autoScroll = false;
    private boolean comeFromOffline = false;
    boolean flipAnimation = false;
    LoadingDialog loadingView2 = null;
    protected Thread loadThread = null;
    String bigLogoUrl = null;
    private String authorName = null;
    String contentId = null;
    private LinkedList downloadQueue = new LinkedList<>();
    private ChapterInfo2Rsp cachedChapter = null;
    private ChapterInfo2Rsp cachedChapterInfo = null;
    boolean readingPaused = false;
    private final float minFontRatio;
    int currentOffset;
    ReaderAction selectedAction;
    boolean firstPageShown;
    boolean recentlyReadVisible;
    int currentPageIndex;
    boolean notesChanged;
    List requestedUrls;
    boolean hasAutoFetch;
    private boolean isIdleTimerPending;
    boolean isTtsStarting;
    boolean ttsResumeEnabled;
    Handler handler2;
    LoginCallback loginCallback;
    TtsStateListener bookPresenter;
    boolean finishing;
    Handler bookHandler;
    CountdownListener listeningCallback;

    // Shows the notice that the reader is already at the first chapter.
    final void showFirstPageDialog() {
        // The dialog is built once and reused on later calls. Touching outside does not close it,
        // so it ends through a button or a cancel.
        if (dialog2 == null) {
            final String message = instance.getResources().getString(
                    R.string.readlocal_first_chapter);
            LayoutInflater mFactory = LayoutInflater.from(context);
            View layout = mFactory.inflate(R.layout.bookstore_dialog, null);
            TextView title = (TextView) layout.findViewById(R.id.TitleText);
            title.setTextColor(ThemeResources.getThemeColor(R.color.blue));
            title.setText(context.getResources().getString(R.string.book_reader_fist_page_title));
            TextView Dialogtext = (TextView) layout.findViewById(R.id.DialogText);
            Dialogtext.setTextColor(ThemeResources.getThemeColor(R.color.black));
            RelativeLayout mDialogLinearLayoutcheckbox = (RelativeLayout) layout
                    .findViewById(R.id.DialogLinearLayout_checkbox);
            TextView dialog_text_checkbox = (TextView) layout.findViewById(R.id.DialogText_checkbox);
            dialog_text_checkbox.setTextColor(ThemeResources.getThemeColor(R.color.black));
            Dialogtext.setText(message);
            mDialogLinearLayoutcheckbox.setVisibility(View.GONE);
            dialog2 = new ReaderDialog(context, 2);
            dialog2.addTitleView(layout);
            dialog2.setCanceledOnTouchOutside(false);
            dialog2.setPositiveButton(R.string.readlocal_confirm, new DialogDismissClickListener(this))
                    .setNegativeButton(R.string.readlocal_cancel, new DialogExitClickListener(this));
            dialog2.setOnCancelListener(new DialogExitCancelListener(this));
        }

        // Guards against showing the same dialog twice.
        if (!dialog2.isShowing()) {
            dialog2.show();
        }
    }

    public final boolean isChapterListReady() {
        // Returns true when there is no chapter list view.
        return chapterListView != null ? ChapterListViewBook.sScrollEnabled : true;
    }

    public final boolean isPlayerActive() {
        // False when there is no body view, or while it is rendering.
        return chapterBodyView != null && !chapterBodyView.isRendering();
    }

    // Registers the speech service with its app id and server address.
    final boolean initSpeechUtility() {
        SpeechUtility.createUtility(this,
                new StringBuffer().append("appid=YOUR_APP_ID")
                        .append(new StringBuilder(",besturl_search=0,server_url=")
                                .append("http://tts.example/msp.do").toString()).toString());
        return true;
    }

    public final boolean isRecentlyReadShown() {
        return recentlyReadManager != null && recentlyReadVisible;
    }

    /**
     * An earlier loader is cancelled and dropped before a new one replaces it, so only one loader
     * is held at a time.
     */
    public final void reloadBookNotes() {
        if (bookNoteLoader != null) {
            bookNoteLoader.cancel();
            bookNoteLoader = null;
        }

        // hasBookNotesLoaded reports true as soon as a reload starts, before the loader's callback
        // runs.
        bookNotesLoaded = true;
        notesChanged = false;
        bookNoteLoader = new BookNoteLoader(this, contentId, new BookNoteLoadCallback(this));
    }

    private static void applyPageAnnotations(Page page, List notes) {
        if (page != null && page.getPageContent() != null) {
            applyNoteAnnotations(page.getPageContent(), notes);
        }
    }

    // Attaches the notes that overlap the page's text range as annotations.
    private static void applyNoteAnnotations(com.neusoft.reader.core.Page page, List notes) {
        page.clearExtraAnnotations();
        if (notes != null) {
            String chapterId = page.getChapterId();
            // The page bounds go through transformOffset(..., true) so they can be compared with
            // the stored note positions; the note positions are mapped back with false when the
            // annotation is built.
            int pageStart = page.transformOffset(page.getOffset(), true);
            int pageEnd = page.transformOffset(page.getContentLength() + page.getOffset(), true);
            for (BookNote note : (List<BookNote>) notes) {
                if (note.getChapterId() != null && note.getChapterId().equalsIgnoreCase(chapterId)) {
                    int noteStart = note.getStartPosition();
                    int noteEnd = note.getEndPosition();
                    // Overlap test on half-open ranges. For a page spanning 100 to 300, a note at
                    // 250 to 400 is attached, but a note at 300 to 350 is not, because it only
                    // touches the page end.
                    if (pageStart < noteEnd && pageEnd > noteStart) {
                        int annotationStart = page.transformOffset(noteStart, false);
                        int annotationEnd = page.transformOffset(noteEnd, false);
                        BookNoteAnnotation annotation = new BookNoteAnnotation(note.getNoteId(),
                                annotationStart, annotationEnd, note.getDigestText(), note.getNoteContent());
                        annotation.setRelatedData(note);
                        page.addExtraAnnotion(annotation);
                    }
                }
            }
        }

        // Set even when notes is null, so a page with no notes still counts as filled.
        page.setHasFillExtraAnt(true);
    }

    public final boolean hasBookNotesLoaded() {
        return bookNotesLoaded;
    }

    public final void removeBookNote(BookNote bookNote) {
        // Unlike deleteBookNote, this marks the notes as changed.
        if (bookNotes != null && bookNote != null && bookNotes.contains(bookNote)) {
            bookNotes.remove(bookNote);
            refreshNoteView();
            notesChanged = true;
            if (chapterListView != null) {
                chapterListView.refreshBooknotes("0");
            }
        }
    }

    public final String findNoteContent(String chapterId, int startPos, int endPos) {
        if (bookNotes == null || bookNotes.size() == 0) {
            return null;
        }
        Iterator iterator = bookNotes.iterator();
        while (iterator.hasNext()) {
            BookNote item = (BookNote) iterator.next();
            // Chapter ids match case-insensitively and both positions must match exactly. Returns
            // the note id, or null when chapterId is null or nothing matches.
            if (chapterId != null && chapterId.equalsIgnoreCase(item.getChapterId())
                    && (startPos == item.getStartPosition())
                    && (endPos == item.getEndPosition())) {
                return item.getNoteId();
            }
        }
        return null;
    }

    public final void addBookNote(BookNote bookNote) {
        if (bookNotes == null) {
            bookNotes = new ArrayList();
        }
        // Duplicates by equals are ignored. New notes go first, so the list runs newest first.
        if (!bookNotes.contains(bookNote)) {
            bookNotes.add(0, bookNote);
            refreshNoteView();
            notesChanged = true;
            if (chapterListView != null) {
                chapterListView.refreshBooknotes("0");
            }
        }
    }

    public final void updateBookNote(String noteId, String digest, String noteText) {
        if (noteId != null && bookNotes != null) {

            if (null == bookNotes) {
                bookNotes = new ArrayList();
            }
            Iterator iterator = bookNotes.iterator();
            BookNote note;
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                note = (BookNote) iterator.next();
            } while (!noteId.equalsIgnoreCase(note.getNoteId()));
            note.setDigestText(digest);
            note.setNoteContent(noteText);
            // The edited note is moved to the front, the same place addBookNote puts new notes.
            bookNotes.remove(note);
            bookNotes.add(0, note);
            refreshNoteView();
            if (chapterListView != null) {
                chapterListView.refreshBooknotes("0");
            }
        }
    }

    /**
     * Removes the note without setting notesChanged. A note that is not in the list is ignored.
     */
    public final void deleteBookNote(BookNote bookNote) {
        if (bookNote != null) {
            if (bookNotes == null) {
                bookNotes = new ArrayList();
            }

            if (bookNotes != null) {
                if (bookNotes.contains(bookNote)) {
                    bookNotes.remove(bookNote);
                    refreshNoteView();
                    if (chapterListView != null) {
                        chapterListView.refreshBooknotes("0");
                    }
                }
            }
        }
    }

    final void refreshNoteView() {
        if (annotationRefresher != null) {
            annotationRefresher.clearAnnotations();
        }

        applyPageAnnotations(currentPage, bookNotes);
        if (PageBitmapCache.getInstance() != null) {
            // During a flip the neighbouring page is already cached, so its annotations are
            // applied again and redrawn along with the current one.
            if (pageFlipWidget != null && !pageFlipWidget.isIdle()) {
                contentView.setPage(PageBitmapCache.getInstance().getPage(currentPageIndex));
                Page nextPage = (Page) PageBitmapCache.getInstance()
                        .getPageInDirection(PageFlipDirection.NEXT).getPage();
                applyPageAnnotations(nextPage, bookNotes);
                contentView.setPageWithContent(
                        PageBitmapCache.getInstance().getPageInDirection(PageFlipDirection.NEXT), nextPage, true);
            } else {
                contentView.setPage(PageBitmapCache.getInstance().getPageInDirection(PageFlipDirection.NEXT));
                updatePageFlip(true);
            }
        }

        contentView.refresh();
    }

    public final List getBookNotes() {
        return bookNotes;
    }

    public final boolean hasNotesChanged() {
        return notesChanged;
    }

    public final BookNote getCurrentNote() {
        return bookNote;
    }

    final void resumeAfterTts() {
        // Does nothing while clearing. The page is reloaded only once the first page has been
        // shown.
        if (!isClearing) {
            finishing = false;
            if (firstPageShown) {
                reloadCurrentPage();
            }
        }
    }

    // Starts a request for the url unless one was already made; returns whether it was started.
    public final boolean requestUrl(String url) {
        if (requestedUrls == null) {
            requestedUrls = new ArrayList<>();
        }
        boolean requested;
        // A url already in requestedUrls is not sent again. Entries are added here and never
        // removed, so each url is sent at most once per list.
        if (!requestedUrls.contains(url)) {
            requestedUrls.add(url);
            UrlRequestPresenter presenter = new UrlRequestPresenter(bookHandler, url);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            presenter.sendRequest(bundle);
            requested = true;
        } else {
            requested = false;
        }
        return requested;
    }

    final void startTts() {
        isTtsStarting = false;
        requestAudioFocus(true);
        TtsNotificationManager.getInstance(context).addListener(bookPresenter);
        Logger.info("reader_tts", "startTTS");

        // On the first use without any voice plugin, offer to pick one before reading.
        if (AppPrefs.isTtsFirstRead()) {
            AppPrefs.clearTtsFirstRead();
            AppPrefs.commit();
            if (!PluginUtils.isAnyPluginFilePresent()) {
                TtsFirstReadDialog ttsFirstReadDialog = new TtsFirstReadDialog(this);
                progressDialog = new ReaderDialog(this, 2);
                progressDialog.addTitleView(ttsFirstReadDialog)
                        .setPositiveButton(R.string.tts_first_read_dialog_ok, new SettingsResetClickListener(this))
                        .setNegativeButton(R.string.tts_first_read_dialog_cancel, new SettingsCloseClickListener(this));
                progressDialog.setCancelable(true);
                progressDialog.show();
                // With the dialog shown, startReading is not called from here.
                return;
            }
        }

        startReading();
    }

    public static BookReader getInstance2() {
        return instance;
    }

    public final boolean isClearing() {
        return isClearing;
    }

    // Restarts the 15 second idle timeout.
    public final void scheduleIdleTimeout() {
        // Pending idle messages are removed first, so at most one timeout is queued.
        if (handler2 != null) {
            handler2.removeMessages(msg_cancel_time_idle);
            handler2.sendEmptyMessageDelayed(msg_cancel_time_idle, 15000L);
        }
    }

    public final void cancelIdleTimeout() {
        if (handler2 != null) {
            handler2.removeMessages(msg_cancel_time_idle);
            // The pending flag is cleared only when a handler exists.
            isIdleTimerPending = false;
        }
    }

    public final void stopListeningTimer() {
        if (listeningBookManager != null) {
            listeningBookManager.stop();
        }

        if (contentHelper != null) {
            contentHelper.resetTimerView();
        }

        // The current mode has to be read and handed to contentHelper before listeningTimerMode is
        // cleared below; in the other order, null would be passed.
        ReaderAction previousMode = listeningTimerMode;
        if (contentHelper != null) {
            contentHelper.setTimerVoiceType(previousMode);
        }

        listeningTimerMode = null;
        hasAutoFetch = false;
    }

    /**
     * Marks the colors dirty on every chapter reference held, skipping nulls.
     */
    final void recycleChapterInfos() {
        if (currentChapter != null) {
            currentChapter.markColorsDirty();
        }

        if (chapterInfo != null) {
            chapterInfo.markColorsDirty();
        }

        if (chapterInfoCache3 != null) {
            chapterInfoCache3.markColorsDirty();
        }

        if (chapterInfoCache4 != null) {
            chapterInfoCache4.markColorsDirty();
        }

        if (nextChapter != null) {
            nextChapter.markColorsDirty();
        }

        if (cachedChapter != null) {
            cachedChapter.markColorsDirty();
        }

        if (cachedChapterInfo != null) {
            cachedChapterInfo.markColorsDirty();
        }
    }

    public final void setVoiceSwitcher(VoiceItemView localVoice) {
        this.voiceOptionView = localVoice;
    }

    private void updateVoiceState(ReaderAction voiceId) {
        // Tags are compared by identity with enum constants. Only the two local voices get the
        // local state; any other tag gets the unselected state.
        if (voiceOptionView != null && voiceOptionView.getTag() != voiceId) {
            Object currentTag = voiceOptionView.getTag();
            if (currentTag != ReaderAction.LOC_VOICE_FEMALE && currentTag != ReaderAction.LOC_VOICE_MALE) {
                voiceOptionView.showUnselectedState();
            } else {
                voiceOptionView.showLocalVoiceState();
            }
        }
    }

    final void requestAudioFocus(boolean preferTts) {
        // The focus request always uses the application context. The extra action is sent only
        // when TTS is preferred.
        AudioFocusManager.getInstance(getApplicationContext()).requestAudioFocus(preferTts);
        if (preferTts) {
            AudioFocusManager.getInstance(context).sendAction("action_audiofucusnamager_getcom.evnoto.client");
        }
    }

    protected final void onTtsRequested() {
        startTts();
    }

    // Sets the listening countdown for the chosen timer option; the last option cancels it.
    static void applyListeningTimer(BookReader reader, ReaderAction mode) {
        // The case numbers come from the switch map for ReaderAction. The durations are 10, 30,
        // 60, 120, 20 and 90 minutes; for example, 600000 ms is 10 × 60 × 1000.
        switch (ReaderActionSwitchMap.$SwitchMap$com$obletec$bplusc$reader$ReaderAction[mode.ordinal()]) {
            case 44:
                reader.listeningDurationMs = 600000L;
                break;
            case 45:
                reader.listeningDurationMs = 1800000L;
                break;
            case 46:
                reader.listeningDurationMs = 3600000L;
                break;
            case 47:
                reader.listeningDurationMs = 7200000L;
                break;
            case 48:
                reader.listeningDurationMs = 1200000L;
                break;
            case 49:
                reader.listeningDurationMs = 5400000L;
                break;
            case 50:
                reader.stopListeningTimer();
                return;
            // Any other mode keeps the previous listeningDurationMs and still restarts the timer
            // with it.
            default:
                break;
        }
        // One timer is reused across choices. The listener is set again before each start.
        if (reader.listeningBookManager == null) {
            reader.listeningBookManager = new CountdownTimer();
        }
        reader.listeningBookManager.setListener(reader.listeningCallback);
        reader.listeningBookManager.start(reader.listeningDurationMs);
        reader.listeningTimerMode = mode;
    }

    // Pauses reading when audio focus is lost and resumes it when focus comes back.
    static void handleAudioFocusIntent(BookReader reader, Intent intent) {
        String action = intent.getAction();
        // A null or empty action is ignored.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("com.evnoto.client.linsteningbook.audiofocusManager.losefocus_bplusc")) {
                Logger.info("reader_focus", "LOSE_FOCUS=7454=" + reader.isAudioFocused);
                if (reader.isAudioFocused) {
                    reader.pauseReading();
                }
            } else if (action.equals("com.evnoto.client.linsteningbook.audiofocusManager.getfocus_bplusc")) {
                Logger.info("reader_focus", "GET_FOCUS=7463=" + reader.isAudioFocused);
                if (reader.speechSynthesizer != null) {
                    // Reading resumes only if the play state is neither "1" nor "2", the user has
                    // not paused, focus was held before, and TTS is not suspended.
                    String playState = reader.speechSynthesizer.getParameter("tts_play_state");
                    if (!playState.equals("2") && !playState.equals("1") && !reader.readingPaused
                            && reader.isAudioFocused && !reader.ttsSuspended) {
                        // ttsResumeEnabled is false only while resumeReading runs, and afterwards
                        // it is always set to true, whatever it was before.
                        reader.ttsResumeEnabled = false;
                        reader.resumeReading();
                        reader.ttsResumeEnabled = true;
                    }
                }
            }
        }
    }

    static void checkLoginAndSync(BookReader reader) {
        // Syncs only when the network is connected and the user is logged in.
        if (NetworkState.getInstance().isConnected() && LoginState.isLoggedIn()) {
            new UserDataSync(reader, new UserDataSyncCallback(reader));
        }
    }

    private void superFinish() {
        super.finish();
    }
}
