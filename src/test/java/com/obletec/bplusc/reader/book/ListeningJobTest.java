/*
 * Drives BookReader through listening under Robolectric. A store page call makes the app start the
 * reader, and the shared opener waits first for the chapter and then for the voice-plugin offer
 * dialog. Each test answers that dialog. Cancel leads to speech through the reader's
 * speechSynthesizer, and the tests follow its parameters and private fields to check progress,
 * voice choice and chapter changes. Accepting leads to the voice management screen, with no
 * synthesizer created.
 */
package com.obletec.bplusc.reader.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnoto.client.R;
import com.evnoto.client.TestSupport;
import com.iflytek.cloud.SpeechSynthesizer;
import com.obletec.bplusc.plugin.TTSManagement;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J19: a store page opens a book for listening (startTTSReader); speaking starts once the chapter is shown. */
@RunWith(RobolectricTestRunner.class)
public class ListeningJobTest {

  /** Opens the data file's first book for listening from the store and waits for the first-use voice offer. */
  private static BookReader openForListening() throws Exception {
    // The reader is never built directly. The JS action makes the app build the Intent, and
    // nextStarted picks up the one aimed at BookReader.
    TestSupport.callPage(TestSupport.storePage(), "startTTSReader",
        "{\"contentID\":\"400000001\",\"chapterID\":\"500000101\",\"contentName\":\"山居笔记\"}");
    Intent start = TestSupport.nextStarted(BookReader.class);
    assertNotNull(start);
    // setup runs the whole create, start and resume sequence, so the reader begins loading the
    // chapter here.
    BookReader reader = Robolectric.buildActivity(BookReader.class, start).setup().get();
    // The order matters: the chapter must be shown before the offer is looked for, because speech
    // is tied to the shown chapter.
    TestSupport.idleUntil("the chapter shown", 20_000, () -> reader.firstPageShown);
    // on first use without a voice plugin the app offers one before reading
    TestSupport.idleUntil("the voice offer", 5_000, () -> reader.progressDialog != null && reader.progressDialog.isShowing());
    // pendingStart is already false while the offer is up, so only the answer given to the dialog
    // decides whether speech begins.
    assertFalse(reader.pendingStart);
    return reader;
  }

  @Test
  public void listeningStartsAndProgressesOnceChapterIsShown() throws Exception {
    BookReader reader = openForListening();
    // "cancel" reads with what is there
    TestSupport.fingerTap(TestSupport.shown(reader.progressDialog.getWindow().getDecorView(),
        reader.getString(R.string.tts_first_read_dialog_cancel)));
    // The null check comes first, so the poll does not throw before the synthesizer exists. It
    // then waits for tts_play_state to read "2".
    TestSupport.idleUntil("speaking to start", 5_000, () -> reader.speechSynthesizer != null
        && "2".equals(reader.speechSynthesizer.getParameter("tts_play_state")));
    assertTrue(reader.ttsStarted);
    // the stand-in's progress reaches the app's listener, which moves the spoken highlight on
    TestSupport.idleUntil("speech progress", 10_000, () -> reader.highlightIndex > 0);
    // a tap in the page's middle shows the listening panel
    TestSupport.fingerTap(reader.pageFlipWidget);
    TestSupport.idleFor(1000);
    View voices = reader.contentHelper.findViewById(R.id.reader_scroll_voice_type);
    // Twenty rounds of a frame plus 20 ms idle give the voice list about 400 ms of simulated
    // frames to finish its slide.
    for (int i = 0; i < 20; i++) {
      voices.computeScroll(); // frames end the voice list's slide to the voice in use
      TestSupport.idleFor(20);
    }
    // a cloud voice picked in the panel (小玲, the fifth) is the one that speaks
    View xiaoling = ((ViewGroup) reader.contentHelper.findViewById(R.id.reader_layout_voice_type)).getChildAt(4);
    assertTrue(TestSupport.showsText(xiaoling, "小玲"));
    TestSupport.fingerTap(xiaoling);
    TestSupport.idleFor(1000);
    assertEquals("xiaoling", reader.speechSynthesizer.getParameter("voice_name"));
    // the panel's timer button opens the sleep timer's choices; 30分钟 sets the timer going
    TestSupport.fingerTap(reader.contentHelper.findViewById(R.id.tts_timer_button));
    TestSupport.idleFor(1000);
    assertEquals(View.VISIBLE, reader.contentHelper.findViewById(R.id.tts_timer_layout).getVisibility());
    TestSupport.fingerTap(reader.contentHelper.findViewById(R.id.tts_timer_30minutes_button));
    TestSupport.idleFor(1000);
    // Either 30:00 or 29:xx is accepted, because the countdown may already have ticked during the
    // one-second idle.
    assertTrue(((TextView) reader.contentHelper.findViewById(R.id.tts_timer_show)).getText().toString().matches("(30:00|29:\\d\\d)"));
  }

  /** J19: listening goes on from 第一章 through 第二章 into 第三章 (one page each), each chapter's text spoken once. */
  @Test
  public void listeningGoesOnAcrossChapters() throws Exception {
    BookReader reader = openForListening();
    TestSupport.fingerTap(TestSupport.shown(reader.progressDialog.getWindow().getDecorView(),
        reader.getString(R.string.tts_first_read_dialog_cancel)));
    // what the speech engine speaks: a new text, or the same one from its start again
    Field text = SpeechSynthesizer.class.getDeclaredField("text");
    Field position = SpeechSynthesizer.class.getDeclaredField("position");
    text.setAccessible(true);
    position.setAccessible(true);
    List<String> spoken = new ArrayList<>();
    // last starts at Integer.MAX_VALUE, so the first position read never counts as a restart. It
    // is a one-element array so the lambda can update it.
    int[] last = {Integer.MAX_VALUE};
    TestSupport.idleUntil("第三章 spoken to its end", 60_000, () -> {
      try {
        Object now = reader.speechSynthesizer == null ? null : text.get(reader.speechSynthesizer);
        int at = now == null ? 0 : position.getInt(reader.speechSynthesizer);
        // An entry is recorded when the text differs from the last recorded one, or when the
        // position fell back. For example, positions 10 then 40 then 5 on the same text add that
        // text a second time, as a repeat.
        if (now != null && (spoken.isEmpty() || !now.equals(spoken.get(spoken.size() - 1)) || at < last[0])) {
          spoken.add((String) now);
        }
        last[0] = at;
        // The poll ends only when the spoken text starts with 第三章 and the play state reads "4".
        return String.valueOf(now).startsWith("第三章") && "4".equals(reader.speechSynthesizer.getParameter("tts_play_state"));
      } catch (IllegalAccessException e) {
        throw new AssertionError(e);
      }
    });
    // spoken is no longer updated during this wait; only what was gathered while polling is
    // checked.
    TestSupport.idleFor(3000);
    // There must be exactly one entry per chapter, so any repeat or restart of a chapter makes the
    // count larger than three.
    assertEquals(3, spoken.size());
    assertTrue(spoken.toString(), spoken.get(0).startsWith("第一章 春雨") && spoken.get(1).startsWith("第二章 夏夜")
        && spoken.get(2).startsWith("第三章 秋山"));
  }

  /** Taking the voice offer opens voice management instead of reading. */
  @Test
  public void takingTheVoiceOfferOpensManagementWithoutSpeaking() throws Exception {
    BookReader reader = openForListening();
    TestSupport.fingerTap(TestSupport.shown(reader.progressDialog.getWindow().getDecorView(),
        reader.getString(R.string.tts_first_read_dialog_ok)));
    TestSupport.idleFor(1000);
    // Accepting the offer must start TTSManagement while leaving the synthesizer unset and
    // ttsStarted false.
    assertNotNull(TestSupport.nextStarted(TTSManagement.class));
    assertNull(reader.speechSynthesizer);
    assertFalse(reader.ttsStarted);
  }
}
