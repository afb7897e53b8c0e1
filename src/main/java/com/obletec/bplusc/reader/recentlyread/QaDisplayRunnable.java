/*
 * Switches the parent screen of the owning SecurityQuestionHandler to its completeView. It fills
 * the question and answer labels from the parent's fields, each after its localized caption.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.evnoto.client.R;

final class QaDisplayRunnable implements Runnable {
    final SecurityQuestionHandler owner;

    QaDisplayRunnable(SecurityQuestionHandler handler) {
        owner = handler;
    }

    @Override
    public final void run() {
        owner.parent.setContentView(owner.parent.completeView);
        owner.parent.questionText.setText(owner.parent.getResources().getString(R.string.question_with_colon) + owner.parent.question);
        owner.parent.answerText.setText(owner.parent.getResources().getString(R.string.answer_with_colon) + owner.parent.answer);
    }
}
