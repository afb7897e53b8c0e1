/*
 * Screen for writing a new note on a passage or editing an existing one, driven by extras in the
 * starting Intent. Save shows a loading dialog, then either sends an update request or, for an add
 * started from the book reader, first deletes the notes already on that passage one at a time and
 * only then sends the add. Every request reports back through resultHandler, keyed by message what
 * (88 update, 89 add, 90 delete), which updates the BookReader copy of the notes and finishes the
 * screen. finish and clear set state that makes the handler drop late results, and the
 * ResizeListener callback shifts the content up while the keyboard is open.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.presenter.AddUserNotesPresenter;
import com.obletec.bplusc.presenter.NoteDataLoader;
import com.obletec.bplusc.presenter.UpdateUserNotePresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.Cancellable;
import com.obletec.bplusc.view.LoadingDialog;
import com.evnoto.client.R;

import java.util.Iterator;
import java.util.List;

public class BookNoteEditActivity extends CMActivity implements ResizeListener{

    private final String tag = "BookNoteEditActivity";
    private BookNoteEditActivity currentActivity;
    private AdjustResizedLayout rootLayout;
    private View contentLayout;
    private Button saveButton;
    private TextView booknoteTextView;
    private TextView digestTextView;
    /**
     * Set by finish and clear; resultHandler drops every message once it is true.
     */
    boolean finished = false;
    private String fromWhere;
    /**
     * add unless the Intent names another EditOperation; any other value takes the update branch
     * of the save button.
     */
    EditOperation operation;
    TextView noteEditText;
    String contentId;
    String chapterId;
    int startPosition;
    int endPosition;
    String noteId;
    String digest;
    String content;
    String clientVerType;
    /**
     * Notes already on the passage, taken from BookReader's current note; shrinks as each delete
     * result comes back.
     */
    List notes;
    /**
     * The note whose delete request is in flight, so the 90 result knows which entry to remove.
     */
    BookNote deletingNote;
    Context context;
    /**
     * Created on the first save and reused; not cancelable, so it stays up until dismissLoading
     * runs.
     */
    LoadingDialog loadingDialog = null;
    private DisplayMetrics mDisplayMetrics;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.booknote_edit_activity_layout);
        mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // 保证界面单例
        if (currentActivity != null) {
            if (currentActivity != this) {
                currentActivity.finish();
                currentActivity = null;
            }
        }
        currentActivity = this;
        finished = false;
        context = this;
        // Keyboard detection comes from this layout's size changes, reported to onKeyboardChanged.
        rootLayout = (AdjustResizedLayout)findViewById(R.id.booknote_edit_root_layout);
        rootLayout.setResizeListener(this);
        //键盘弹出时整体上移的内容布局
        contentLayout = findViewById(R.id.booknote_edit_content_layout);
        booknoteTextView = (TextView)findViewById(R.id.booknote_text);;
        digestTextView = (TextView)findViewById(R.id.booknote_edit_digest_text);
        digestTextView.setLineSpacing(0, 1.25f);
        noteEditText = (TextView)findViewById(R.id.booknote_edit_conent_text);
        saveButton = (Button)findViewById(R.id.booknote_edit_save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存，可分为添加笔记和修改笔记
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(BookNoteEditActivity.this);
                    loadingDialog.setMessage(getString(R.string.loading_inprocess));
                    loadingDialog.setCancelable(false);
                    loadingDialog.setListener(new Cancellable() {
                        public void cancel() {
                        }
                    });
                }
                // Stays up through the whole delete-then-add chain and is dismissed when the final
                // update or add result arrives.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                
                switch (operation) {
                    case add:
                        //从阅读器进入时，先删除该段文字上已有的笔记，再添加
                        if (isFromBookReader()) {
                            // deleteExistingNote returns true when it has sent a delete; the add
                            // then comes from the 90 result once no note with an id remains, so
                            // the add here runs only when there was nothing to delete.
                            if (!deleteExistingNote()) {
                                addNote();
                            }
                        } else {
                            //直接添加笔记
                            addNote();
                        }
                        break;
                    default:
                        //需要做笔记编辑操作：更新
                        boolean idNull = (noteId == null || noteId.length() == 0);
                        // With no id from the Intent, a reader launch looks the id up from the
                        // chapter and offsets; otherwise the request goes out with the null or
                        // empty id.
                        if (idNull) {
                            if (isFromBookReader()) {
                                noteId = BookReader.getInstance().findNoteContent(chapterId, startPosition, endPosition);
                            }
                        }
                        String userCustomNote = noteEditText.getText().toString();
                        if (userCustomNote == null) {
                            userCustomNote = "";
                        }
                        // Lengths above 256 are cut to the first 255 chars: a 300-char digest
                        // becomes 255 chars, while one of exactly 256 is kept whole. The note text
                        // below and in addNote follows the same rule.
                        if (digest.length() > 256) {
                            digest = digest.substring(0, 255);
                        }
                        if (userCustomNote.length() > 256) {
                            content = userCustomNote.substring(0, 255); 
                        } else {
                            content = userCustomNote;
                        }

                        //对客户端发送请求数据中出现的特殊字符(&amp;与号 &lt;小于号 &gt;大于号 &quot;双引号)进行转义
                        String quote = digest.replaceAll("&", "&amp;");
                        // The & pass ran first so the entities added here are not escaped again:
                        // a<b becomes a&lt;b, whereas escaping & afterwards would turn it into
                        // a&amp;lt;b.
                        quote = quote.replaceAll("<", "&lt;");
                        quote = quote.replaceAll(">", "&gt;");
                        quote = quote.replaceAll("\"", "&quot;");
                        String escapedContent = content.replaceAll("&", "&amp;");
                        escapedContent = escapedContent.replaceAll("<", "&lt;");
                        escapedContent = escapedContent.replaceAll(">", "&gt;");
                        escapedContent = escapedContent.replaceAll("\"", "&quot;");
                        // The escaped quote directly followed by the escaped note, with no
                        // separator, sent alongside the two parts.
                        String noteContent = quote + escapedContent;
                        
                        Bundle noteDataParams = new Bundle();
                        noteDataParams.putString("contentId", contentId);
                        noteDataParams.putString("noteId", noteId);
                        noteDataParams.putString("chapterId", chapterId);
                        noteDataParams.putString("startPosition", "" + startPosition);
                        noteDataParams.putString("endPosition", "" + endPosition);
                        noteDataParams.putString("clientVerType", clientVerType);
                        noteDataParams.putString("quote", quote);
                        noteDataParams.putString("content", escapedContent);
                        noteDataParams.putString("noteContent", noteContent);
                        // Its reply comes back to resultHandler as what 88.
                        UpdateUserNotePresenter updateUserNotePresenter = new UpdateUserNotePresenter(resultHandler);
                        updateUserNotePresenter.sendRequest(noteDataParams);
                        Logger.debug("CMActivity", "sendGetUpdateUserNoteRequest");
                        break;
                }
                
            }
        });
        Intent intent = getIntent();
        // Missing string extras stay null and missing positions become 0.
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        startPosition = intent.getIntExtra("startPosition", 0);
        endPosition = intent.getIntExtra("endPosition", 0);
        noteId = intent.getStringExtra("NOTE_ID_TAG");
        digest = intent.getStringExtra("digest");
        content = intent.getStringExtra("content");
        clientVerType = intent.getStringExtra("clientVerType");
        fromWhere = intent.getStringExtra("from_Where");
        String operateName = intent.getStringExtra("operate");
        // An absent, empty or unknown operation name falls back to add; valueOf throws
        // IllegalArgumentException for a name with no matching constant, and the catch turns that
        // into add.
        if (operateName == null || operateName.length() == 0) {
            operation = EditOperation.add;
        } else {
            try {
                operation = EditOperation.valueOf(operateName);
            } catch (Exception e) {
                operation = EditOperation.add;
            }
        }
        if (operation == EditOperation.add) {
            // Only adds from the reader collect the passage's existing notes, which drive the
            // delete chain on save.
            if (isFromBookReader()) {
                notes = BookReader.getInstance().getCurrentNote().noteList;
            }
            setTitleBarText(R.string.booknote_edit_title);
        } else {
            setTitleBarText(R.string.booknote_edit_modify);
        }
        if (digestTextView != null) {
            digestTextView.setText(digest);
        }
        if (noteEditText != null) {
            noteEditText.setText(content);
        }
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clear();
    }
    
    /**
     * Sends the add request built from the current editor text. It also writes the truncated text
     * back into digest and content, which the 89 result uses to build the reader's copy. Called
     * from save, after the last delete result, and again when the 7071 dialog asks for a resend.
     */
    final void addNote() {
        AddUserNotesPresenter addUserNotesPresenter = new AddUserNotesPresenter(resultHandler);
        String userCustomNote = noteEditText.getText().toString();
        if (userCustomNote == null) {
            userCustomNote = "";
        }
        if (digest.length() > 256) {
            digest = digest.substring(0, 255);
        }
        if (userCustomNote.length() > 256) {
            content = userCustomNote.substring(0, 255); 
        } else {
            content = userCustomNote;
        }

        //对客户端发送请求数据中出现的特殊字符(&amp;与号 &lt;小于号 &gt;大于号 &quot;双引号)进行转义
        String quote = digest.replaceAll("&", "&amp;");
        quote = quote.replaceAll("<", "&lt;");
        quote = quote.replaceAll(">", "&gt;");
        quote = quote.replaceAll("\"", "&quot;");
        String escapedContent = content.replaceAll("&", "&amp;");
        escapedContent = escapedContent.replaceAll("<", "&lt;");
        escapedContent = escapedContent.replaceAll(">", "&gt;");
        escapedContent = escapedContent.replaceAll("\"", "&quot;");
        String noteContent = quote + escapedContent;
        
        Bundle addUserNotesParams = new Bundle();
        addUserNotesParams.putString("contentId", contentId);
        addUserNotesParams.putString("chapterId", chapterId);
        addUserNotesParams.putString("startPosition", "" + startPosition);
        addUserNotesParams.putString("endPosition", "" + endPosition);
        addUserNotesParams.putString("clientVerType", clientVerType);
        addUserNotesParams.putString("quote", quote);
        addUserNotesParams.putString("content", escapedContent);
        addUserNotesParams.putString("noteContent", noteContent);
        addUserNotesPresenter.sendRequest(addUserNotesParams);
        Logger.debug("CMActivity", "zxc sendAddUserNoteRequest() quoteCount = " + digest.length() + " contentContent = " + content.length());
    }
    
    /**
     * Sends a delete for the first note in notes with a non-null noteId and returns true, or
     * returns false when there is none; notes without an id are skipped and stay in the list.
     * Example: for [A(id a), B(no id), C(id c)] it deletes a; once that result removes A it
     * deletes c; once C is removed it returns false and the caller adds the new note.
     */
    final boolean deleteExistingNote() {
        if (notes == null || notes.size() == 0) {
            return false;
        }
        //每次只删除一条带ID的笔记，删除结果返回后再继续处理
        BookNote note;
        Iterator it = notes.iterator();
        while (it.hasNext()) {
            note = (BookNote)it.next();
            if (note != null && note.noteId != null) {
                final String id = note.noteId;
                // Remembered so the 90 result can remove this exact object from notes and from the
                // reader.
                deletingNote = note;
                Bundle deleteNoteDataParams = new Bundle();
                deleteNoteDataParams.putInt("type", 3);
                deleteNoteDataParams.putString("contentId", contentId);
                deleteNoteDataParams.putString("noteId", id);
                NoteDataLoader noteDataLoader = new NoteDataLoader(resultHandler);
                noteDataLoader.sendRequest(deleteNoteDataParams);
                Logger.debug("CMActivity", "sendGetDeleteUserNoteRequest");
                return true;
            }
        }
        return false;
    }

    Handler resultHandler = new Handler() {
        // Runs on the thread that created the handler; msg.what picks the request, arg1 carries
        // the status code and obj the response data.
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results that arrive after finish or clear are dropped without dismissing anything.
            if (finished || resultHandler == null) {
                return;
            }
            // status comes from an int, so it is never null and the parseInt below cannot fail.
            String status = String.valueOf(msg.arg1);
            Logger.debug("CMActivity", "mHandleResultHandlerSelf status = " + status);
            Object params = msg.obj;
            int request = msg.what;
            Logger.debug("CMActivity", "mHandleResultHandlerSelf request = " + resultHandler);
            switch (request) {
                case 88://update note
                    dismissLoading();
                    // On success the reader's copy gets the id, digest and content that were sent,
                    // then the screen closes; on failure the screen stays open, and a toast
                    // appears only when the code has a non-empty message.
                    if (status != null && status.equalsIgnoreCase("0")) {
                        if (isFromBookReader()) {
                            BookReader.getInstance().updateBookNote(noteId, digest, content);
                        }
                        ToastUtil.showToastResource(BookNoteEditActivity.this, R.string.note_issue_success_no_share, Toast.LENGTH_LONG);//笔记修改成功
                        finish();
                    } else {
                        if (ErrorMessages.getErrorMessage(status) != null && !"".equals(ErrorMessages.getErrorMessage(status))) {
                            ToastUtil.showToastWithDuration(BookNoteEditActivity.this, ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT);
                        }
                    }
                    break;
                case 89://add note
                    Logger.info("BookNoteEditActivity", "zxc processAddUserNoteResult status = " + status + " request = " + request);
                    switch (Integer.parseInt(status)) {
                        case 0:
                            dismissLoading();
                            ToastUtil.showToastResource(BookNoteEditActivity.this, R.string.note_issue_success_no_share, Toast.LENGTH_LONG);
                            if (isFromBookReader()) {
                                // The note added to the reader takes the noteId the portal answered, and shareStatus "0".
                                BookNote note = new BookNote(contentId, chapterId, startPosition, endPosition, digest, content, "0");
                                // noteId is the value of the first noteId node in the response, or
                                // null when no response object came back.
                                List ids = params == null ? null : ((ResponseData) params).getNodes("Response.AddUserNotesRsp.noteId");
                                note.setNoteId(ids == null ? null : ((ResponseNode) ids.get(0)).getValue());
                                BookReader.getInstance().addBookNote(note);
                            }
                            finish();
                            break;
                        case 7071:
                            // For 7071 the dialog decides: resendRequest(true) sends the add again
                            // with the loading dialog still up, while false dismisses it and shows
                            // a network error unless the password is missing.
                            ErrorDialog errorDialog = new ErrorDialog(BookNoteEditActivity.this);
                            errorDialog.handleError(status, new ResendRequestCallback() {
                                public final void resendRequest(boolean resendLogin) {
                                    if (resendLogin) {
                                        addNote();
                                    } else {
                                        dismissLoading();
                                        if (!LoginModel.getOrCreate().isPasswordMissing()) {
                                            ToastUtil.showToastWithDuration(context, BookNoteEditActivity.this.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);//网络错误
                                        }
                                    }
                                }
                            });
                            break;
                        case 7103:
                            dismissLoading();
                            ToastUtil.showToastWithDuration(BookNoteEditActivity.this, ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT);
                            break;
                        case -2:
                        // Both codes get the same network error text.
                        case -1:
                            dismissLoading();
                            ToastUtil.showToastWithDuration(context, BookNoteEditActivity.this.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);//网络错误
                            break;
                        default:
                            dismissLoading();
                            if (ErrorMessages.getErrorMessage(status) != null && !"".equals(ErrorMessages.getErrorMessage(status))) {
                                ToastUtil.showToastWithDuration(BookNoteEditActivity.this, ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT);
                            }
                    }
                    break;
                case 90://notes operate 
                    //将此笔记删除
                    if (notes != null) {
                        // The reader's copy is removed only on success, but the entry leaves notes
                        // either way, so the chain moves on to the next note instead of resending
                        // the same delete.
                        BookNote targetNote = deletingNote;
                        if (null != targetNote) {
                            if (isFromBookReader()) {
                                if (status != null && status.equalsIgnoreCase("0")) {
                                    BookReader.getInstance().removeBookNote(targetNote);
                                }
                            }
                            notes.remove(targetNote);
                        }
                    }
                    // Continues the chain: sends the next delete, or the add once none is left.
                    if (!deleteExistingNote()) {
                        addNote();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    public final void onKeyboardChanged(boolean keyboardShown) {
        // rootLayout is null after clear, which makes a late callback do nothing.
        if (rootLayout != null) {
            int[] rootLoc = new int[2];
            rootLayout.getLocationOnScreen(rootLoc);
            
            int[] contentLoc = new int[2];
            contentLayout.getLocationOnScreen(contentLoc);
            
            int padLen = 0;
            if (mDisplayMetrics.widthPixels == 320 && mDisplayMetrics.heightPixels == 480) {
                padLen = booknoteTextView.getHeight() + digestTextView.getHeight();
            } else {
                padLen = booknoteTextView.getHeight() + digestTextView.getHeight() + getResources().getDimensionPixelSize(R.dimen.booknote_move_len);
            }
            if (keyboardShown) {
                contentLayout.setPadding(0, -padLen, 0, 0);
            } else {
                contentLayout.setPadding(0, 0, 0, 0);
            }
        }
    }
    
    @Override
    public void onBackClickListener() {
        finish();
    }

    final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set here so resultHandler ignores replies that arrive after the screen starts closing.
        finished = true;
    }

    final boolean isFromBookReader() {
        // True only when the Intent said BookReader, in any letter case, and a reader instance
        // exists; every reader-side update checks this first.
        return fromWhere != null && fromWhere.equalsIgnoreCase("BookReader") && BookReader.getInstance() != null;
    }
    
    @Override
    public void clear() {
        currentActivity = null;
        finished = true;
        context = null;
        contentLayout = null;
        if (rootLayout != null) {
            rootLayout.release();
            rootLayout = null;
        }
        rootLayout = null;
        if (loadingDialog != null) {
            loadingDialog.release();
            loadingDialog = null;
        }
        if (saveButton != null) {
            saveButton.setBackgroundDrawable(null);
            saveButton = null;
        }
        digestTextView = null;
        booknoteTextView = null;
        noteEditText = null;
        contentId = null;
        chapterId = null;
        noteId = null;
        digest = null;
        content = null;
        clientVerType = null;
        notes = null;
        operation = null;
        fromWhere = null;
        mDisplayMetrics = null;
        resultHandler = null;
    }
}
