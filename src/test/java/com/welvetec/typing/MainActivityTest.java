/*
 * Robolectric tests that drive the launched typing screen through its views. They pick lessons,
 * type into the input and press reset, then check the card's colour spans, the stats line, the
 * layout direction and the per-lesson bests in the "typing" preferences. Before each test, open
 * relaunches the activity through Start.launch. The helpers find views by their position in the
 * root layout, so a change in child order breaks them. The timer is checked by reading the private
 * startMs field, and the last test calls TypingContent's scoring directly.
 */
package com.welvetec.typing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Stats text shown while no run is under way, checked as an exact match.
     */
    static final String PROMPT = "ابدأ الكتابة... تُحسب السرعة من أول حرف.";
    static final String TEXT0 = TypingContent.TEXTS[0];

    Activity activity;
    ViewGroup root;

    @Before
    public void open() throws Exception {
        activity = Start.launch();
        // The root is the first child of the first child of the content frame; every view helper
        // below indexes into it.
        root = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    /**
     * The fixed positions are spinner 2, hint 3, card 4, input 5, reset 6 and stats 7.
     */
    Spinner lessons() { return (Spinner) root.getChildAt(2); }
    TextView hint() { return (TextView) root.getChildAt(3); }
    TextView card() { return (TextView) root.getChildAt(4); }
    EditText input() { return (EditText) root.getChildAt(5); }
    String stats() { return ((TextView) root.getChildAt(7)).getText().toString(); }
    /**
     * Bests are kept per lesson under best_wpm_N and best_acc_N, where N is the lesson index.
     */
    SharedPreferences prefs() { return RuntimeEnvironment.getApplication().getSharedPreferences("typing", Context.MODE_PRIVATE); }

    void choose(int lesson) {
        lessons().setSelection(lesson);
        // Idling the main looper lets the spinner's selection callback run before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * By the tests below, startMs is -1 when no run is timed and positive once the first character
     * is typed.
     */
    long startMs() throws Exception {
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField("startMs");
        f.setAccessible(true);
        return f.getLong(activity);
    }

    /** Types the whole text of the given lesson with one mistake in its first place; returns it. */
    String finishWithMistake(int lesson) {
        // The typed text is as long as the lesson text, so one setText reaches the end and
        // finishes the run.
        String typed = "x" + TypingContent.TEXTS[lesson].substring(1);
        input().setText(typed);
        return typed;
    }

    @Test
    public void opensOnFirstLessonRightToLeft() {
        assertEquals(0, lessons().getSelectedItemPosition());
        assertEquals("مفاتيح الدرس: " + TypingContent.KEYS[0], hint().getText().toString());
        assertEquals(TEXT0, card().getText().toString());
        assertEquals(PROMPT, stats());
        assertEquals(View.LAYOUT_DIRECTION_RTL, root.getLayoutDirection());
    }

    @Test
    public void choosingLessonShowsItsHintCardAndPrompt() {
        choose(1);
        assertEquals("مفاتيح الدرس: " + TypingContent.KEYS[1], hint().getText().toString());
        assertEquals(TypingContent.TEXTS[1], card().getText().toString());
        choose(3);
        // Lesson 3 is expected to show an empty hint line.
        assertEquals("", hint().getText().toString());
        assertEquals(TypingContent.TEXTS[3], card().getText().toString());
        assertEquals(PROMPT, stats());
    }

    @Test
    public void typingColoursPlacesAndShowsStats() {
        input().append(TEXT0.substring(0, 1));
        input().append("x");
        Spanned card = (Spanned) card().getText();
        // After one right and one wrong character, place 0 is green and place 1 is red.
        assertEquals(0xFF66BB6A, card.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(0xFFEF5350, card.getSpans(1, 2, ForegroundColorSpan.class)[0].getForegroundColor());
        BackgroundColorSpan next = card.getSpans(0, card.length(), BackgroundColorSpan.class)[0];
        // The background span marks the next place to type, index 2; accuracy is 1 of 2, so 50%.
        assertEquals(2, card.getSpanStart(next));
        assertTrue(stats(), stats().matches("السرعة: \\d+ كلمة/دقيقة • الدقة: 50% • التقدم: 2/" + TEXT0.length()));
    }

    @Test
    public void finishingStoresBestAndFreezesRun() {
        // The expected accuracy comes from TypingContent itself, so it holds for any lesson text.
        int acc = (int) Math.round(TypingContent.accuracy(TEXT0, finishWithMistake(0)));
        String done = stats();
        assertTrue(done, done.matches("انتهيت! السرعة: \\d+ كلمة/دقيقة • الدقة: " + acc + "% — رقم قياسي جديد!"));
        // Only the presence of a stored speed is checked, since elapsed time under Robolectric
        // varies.
        assertTrue(prefs().getInt("best_wpm_0", -1) >= 0);
        assertEquals(acc, prefs().getInt("best_acc_0", -1));
        CharSequence card = card().getText();
        // Once finished, further typing or clearing must leave both the stats and the card as they
        // were.
        input().append("ش");
        input().setText("");
        assertEquals(done, stats());
        assertEquals(card, card().getText());
    }

    @Test
    public void resetReloadsSameLesson() throws Exception {
        choose(1);
        finishWithMistake(1);
        root.getChildAt(6).performClick();
        assertEquals(1, lessons().getSelectedItemPosition());
        assertEquals("", input().getText().toString());
        // Reset clears the timer, and stats then shows the best just saved for lesson 1.
        assertEquals(-1, startMs());
        assertTrue(stats().startsWith("أفضل نتيجة في هذا الدرس: "));
        input().append("ض");
        assertTrue(stats(), stats().endsWith("التقدم: 1/" + TypingContent.TEXTS[1].length()));
    }

    @Test
    public void bestShowsOnItsOwnLessonAfterRestart() throws Exception {
        prefs().edit().putInt("best_wpm_2", 40).putInt("best_acc_2", 90).commit();
        // Relaunching makes the new activity read the stored values; lesson 0 has none, so the
        // prompt shows.
        open();
        assertEquals(PROMPT, stats());
        choose(2);
        assertEquals("أفضل نتيجة في هذا الدرس: 40 كلمة/دقيقة بدقة 90%", stats());
    }

    @Test
    public void clearingInputMidRunStopsTimer() throws Exception {
        input().append("ش");
        assertTrue(startMs() > 0);
        input().setText("");
        assertEquals(-1, startMs());
        assertEquals(PROMPT, stats());
    }

    @Test
    public void finishNotBeatingBestKeepsIt() {
        // With an unbeatable stored speed, both stored values stay, even though the run's accuracy
        // may differ from 7.
        prefs().edit().putInt("best_wpm_0", Integer.MAX_VALUE).putInt("best_acc_0", 7).commit();
        finishWithMistake(0);
        assertFalse(stats(), stats().contains("رقم قياسي"));
        assertEquals(Integer.MAX_VALUE, prefs().getInt("best_wpm_0", -1));
        assertEquals(7, prefs().getInt("best_acc_0", -1));
    }

    @Test
    public void scoringRules() {
        // Of 5 typed characters, a and b match, giving 2, and x, y and z give 3.
        assertEquals(2, TypingContent.score("abc", "abxyz")[0]);
        assertEquals(3, TypingContent.score("abc", "abxyz")[1]);
        // Zero or negative elapsed time yields 0; 50 characters in 30000 ms gives 20, as 10
        // five-character words in half a minute.
        assertEquals(0, TypingContent.wpm(50, 0), 0);
        assertEquals(0, TypingContent.wpm(50, -1), 0);
        assertEquals(20, TypingContent.wpm(50, 30000), 1e-9);
        // Nothing typed counts as 100; "abcx" has 3 of 4 right, giving 75.
        assertEquals(100, TypingContent.accuracy("abc", ""), 0);
        assertEquals(75, TypingContent.accuracy("abc", "abcx"), 1e-9);
    }
}
