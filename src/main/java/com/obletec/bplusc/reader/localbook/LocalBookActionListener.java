/*
 * Handles ReaderAction callbacks for a LocalBookReader. The branch is picked by the value stored
 * in ReaderEnumSwitchMap at the action's ordinal. Values 37 to 42 pass the action to selectTimer
 * and set reader.timerRunning. Value 43 clears that flag, stopping speech only if it was set. Both
 * branches return the controller to its selection panel and redraw the current page.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.book.TimerChangeListener;

final class LocalBookActionListener implements TimerChangeListener
{
    final LocalBookReader reader;

    LocalBookActionListener(final LocalBookReader reader)
    {
        this.reader = reader;
    }

    @Override
    public final void onTimerChanged(final ReaderAction timerType)
    {
        // The cases compare mapped values, not ordinals, so changing ReaderAction's order or the
        // map changes which case runs.
        switch (ReaderEnumSwitchMap.$SwitchMap$com$obletec$bplusc$reader$ad
                [timerType.ordinal()])
        {
        // Any action that maps outside 37 to 43 changes nothing here.
        default:
            break;

        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        case 42:
            if (this.reader.ttsController != null)
            {
                this.reader.ttsController.showTimerSelected();
            }

            if (this.reader.ttsController != null)
            {
                this.reader.ttsController.switchToSelectPanel();
            }

            this.reader.selectTimer(timerType);
            this.reader.timerRunning = true;

            this.reader.refreshCurrentPage();
            break;

        case 43:
            // Speech is stopped and the timer view reset only when a timer was running, so a
            // repeated cancel only switches panels and redraws.
            if (this.reader.timerRunning)
            {
                this.reader.timerRunning = false;

                this.reader.stopSpeaking();

                if (this.reader.ttsController != null)
                {
                    this.reader.ttsController.resetTimerView();
                }
            }

            if (this.reader.ttsController != null)
            {
                this.reader.ttsController.switchToSelectPanel();
            }
            this.reader.refreshCurrentPage();
            break;
        }
    }
}
