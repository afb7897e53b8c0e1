/*
 * Shows a dialog with a five-star rating bar and sends the chosen whole-star score for one content
 * id. newInstance stores the id in the fragment arguments, and onCreateDialog reads it back along
 * with the activity context. submitScore checks the network and then sends contentId and mark
 * through a new MarkContentPresenter. Replies come through ScoringHandler to handleResult, which
 * shows a success toast, shows an already-rated message, or passes any other code to ErrorDialog.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.MarkContentPresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;

/**
 * 为书籍评分：1至5星，提交后通过MarkContentPresenter发给服务器
 */
public class ReaderBottomBarScoring extends DialogFragment {

    /**
     * Used only for the fragment arguments; the request bundle in submitScore writes its own
     * literal key.
     */
    private static final String KEY_CONTENT_ID = "contentId";

    /** MarkContentPresenter返回消息的what */
    private static final int MSG_MARK = 65;

    /**
     * Set to the activity in onCreateDialog; handleResult ignores replies while it is null.
     */
    Context context;

    /** 选择的分数，0表示未选 */
    int score;

    private String contentId;

    private MarkContentPresenter presenter;

    /**
     * Built with this fragment, and per its javadoc it is the route by which presenter replies
     * reach handleResult.
     */
    private final Handler handler = new ScoringHandler(this);

    public static ReaderBottomBarScoring newInstance(String contentId) {
        ReaderBottomBarScoring fragment = new ReaderBottomBarScoring();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT_ID, contentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();
        // With missing arguments contentId stays null and is sent as null.
        contentId = getArguments() != null ? getArguments().getString(KEY_CONTENT_ID) : null;
        ReaderDialog dialog = new ReaderDialog(context, 2);
        dialog.setTitleText("评分");
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView scoreText = new TextView(context);
        scoreText.setGravity(Gravity.CENTER);
        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // Step size 1 keeps ratings whole, so the int cast in the listener loses nothing; for
        // example, 3.0 becomes 3.
        ratingBar.setStepSize(1.0f);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // Every rating change overwrites score and the label, whether or not it came from
                // the user.
                score = (int) rating;
                scoreText.setText(score + "分");
            }
        });
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(scoreText);
        dialog.addContentView(layout);
        dialog.setPositiveButton("提交", new ScoringSubmitListener(this, dialog));
        dialog.setNegativeButton("取消", new ScoringCancelListener(this, dialog));
        return dialog;
    }

    /**
     * 提交前检查网络
     */
    final boolean checkNetwork() {
        // Without a network, a short toast shows the message ErrorMessages gives for code -1, and
        // no request is sent.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(context, ErrorMessages.getErrorMessage("-1"), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 发送评分
     */
    final void submitScore() {
        if (!checkNetwork()) {
            return;
        }
        // A new presenter is created for each submission and replaces any earlier one.
        presenter = new MarkContentPresenter(handler);
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putInt("mark", score);
        presenter.sendRequest(bundle);
    }

    /**
     * ScoringHandler收到的评分结果
     */
    final void handleResult(String code, int what, ResponseData data) {
        // Replies with any other what value are ignored, and so are replies that arrive while
        // context is null.
        if (what != MSG_MARK || context == null) {
            return;
        }
        // The presenter reference is dropped once its reply arrives.
        presenter = null;
        if ("0".equals(code)) {
            ToastUtil.showToastWithDuration(context, "评分成功", Toast.LENGTH_SHORT);
        } else if ("7102".equals(code)) {
            // 已经评过分
            ToastUtil.showToastWithDuration(context, ErrorMessages.getErrorMessage(code), Toast.LENGTH_SHORT);
        } else {
            // Any code other than 0 and 7102 goes to ErrorDialog, together with a
            // ScoringLoginCallback that holds this fragment.
            new ErrorDialog(context).handleError(code, new ScoringLoginCallback(this));
        }
    }
}
