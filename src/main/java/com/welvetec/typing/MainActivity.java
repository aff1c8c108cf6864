/*
 * Builds a single-screen Arabic typing drill in code: a lesson spinner, key hint, target text
 * card, input field, reset button and a stats line, all inside a scroll view with right-to-left
 * layout. Picking a lesson or pressing reset calls loadLesson, which clears the input and shared
 * state and then redraws. Each edit of the input runs onType, which starts the timer on the first
 * character, recolors the target, and shows live speed and accuracy from TypingContent. When the
 * typed length reaches the target length the run is frozen and the best score per lesson is stored
 * in SharedPreferences.
 */
package com.welvetec.typing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;

public class MainActivity extends Activity {

    // Dark palette
    private static final int BG = 0xFF22142E, CARD = 0xFF352040,
            TXT = 0xFFF3E5F5, DIM = 0xFFB39DDB, ACCENT = 0xFFCE93D8;

    private EditText input;
    private TextView target, stats, keysHint;
    private Spinner lessons;
    private int lesson = 0;
    /**
     * Start time in epoch milliseconds of the current run, or -1 while nothing has been typed yet.
     */
    private long startMs = -1;
    /**
     * Set once the input reaches the target length; while true, onType ignores further edits until
     * loadLesson clears it.
     */
    private boolean done = false;
    private SharedPreferences prefs;

    /**
     * Creates a padded label; a style of 0 keeps the default typeface, and any other Typeface
     * style constant is applied.
     */
    private TextView tv(String s, float size, int color, int style) {
        TextView t = new TextView(this);
        t.setText(s); t.setTextSize(size); t.setTextColor(color);
        if (style != 0) t.setTypeface(null, style);
        t.setPadding(0, dp(6), 0, dp(6));
        return t;
    }

    /**
     * Converts density-independent pixels to pixels, truncating; for example 18 dp at density 2.0
     * gives 36 px.
     */
    private int dp(int v) { return (int) (v * getResources().getDisplayMetrics().density); }

    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);
        // Holds "best_wpm_" and "best_acc_" keys suffixed with the lesson index, written only when
        // a run finishes with a new record.
        prefs = getSharedPreferences("typing", MODE_PRIVATE);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(18), dp(18), dp(18), dp(18));
        root.setBackgroundColor(BG);

        root.addView(tv("أستاذ الكيبورد العربي", 26, ACCENT, Typeface.BOLD));
        root.addView(tv("تعلّم الكتابة العربية السريعة باللمس — بدون إنترنت", 14, DIM, 0));

        // Lesson picker
        lessons = new Spinner(this);
        // Spinner positions are TITLES indices, and the same index selects KEYS and TEXTS, so all
        // three arrays must keep equal length and order.
        ArrayAdapter<String> a = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, TypingContent.TITLES);
        a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lessons.setAdapter(a);
        root.addView(lessons);
        keysHint = tv("", 14, ACCENT, 0);
        root.addView(keysHint);

        // Target text shown to copy
        target = tv("", 22, TXT, 0);
        target.setBackgroundColor(CARD);
        target.setPadding(dp(14), dp(14), dp(14), dp(14));
        root.addView(target);

        // Input area — Arabic keyboard should be typed here
        input = new EditText(this);
        input.setHint("اكتب هنا بلوحة مفاتيح عربية...");
        input.setHintTextColor(DIM);
        input.setTextColor(TXT);
        input.setPadding(dp(12), 0, dp(12), 0);
        root.addView(input);

        Button reset = new Button(this);
        reset.setText("إعادة");
        reset.setTextColor(0xFFFFFFFF);
        reset.setBackgroundColor(0xFF6A1B9A);
        root.addView(reset);

        stats = tv("", 15, TXT, 0);
        root.addView(stats);

        root.addView(tv("بدّل لوحة مفاتيح جهازك إلى العربية. تُحسب السرعة بالكلمات في الدقيقة (كل 5 حروف = كلمة) والدقة بالنسبة المئوية. أفضل نتيجة لكل درس تُحفظ على جهازك فقط.", 12, DIM, 0));

        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);

        // The selected position is passed straight to loadLesson, so selection also fully resets
        // any run in progress.
        lessons.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> p, View v, int pos, long id) { loadLesson(pos); }
            public void onNothingSelected(AdapterView<?> p) {}
        });
        reset.setOnClickListener(new View.OnClickListener() {
            // Reloads the same lesson, which clears the input, timer and finished flag.
            public void onClick(View v) { loadLesson(lesson); }
        });
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence a, int b, int c, int d) {}
            // Every change, including the programmatic clear in loadLesson, goes through onType.
            public void onTextChanged(CharSequence a, int b, int c, int d) { onType(); }
            public void afterTextChanged(Editable e) {}
        });

        loadLesson(0);
    }

    private void loadLesson(int idx) {
        // The finished flag and timer are reset before clearing the text, so the watcher fired by
        // setText is not blocked by done and sees an empty input.
        lesson = idx; done = false; startMs = -1;
        input.setText("");
        String keys = TypingContent.KEYS[idx];
        // Later lessons have an empty key list, so the hint line is blanked instead of showing
        // just the prefix.
        keysHint.setText(keys.isEmpty() ? "" : "مفاتيح الدرس: " + keys);
        renderTarget();
        showBest();
    }

    private void showBest() {
        // -1 marks that no result is stored for this lesson.
        int b = prefs.getInt("best_wpm_" + lesson, -1);
        int a = prefs.getInt("best_acc_" + lesson, -1);
        if (b >= 0) stats.setText("أفضل نتيجة في هذا الدرس: " + b + " كلمة/دقيقة بدقة " + a + "%");
        else stats.setText("ابدأ الكتابة... تُحسب السرعة من أول حرف.");
    }

    private void renderTarget() {
        String text = TypingContent.TEXTS[lesson];
        String typed = input.getText().toString();
        SpannableString sp = new SpannableString(text);
        // Only positions present in both strings are colored, so extra typed characters beyond the
        // target are not shown.
        int n = Math.min(typed.length(), text.length());
        for (int i = 0; i < n; i++) {
            // Each typed character is compared with the target character at the same index: one
            // color for a match, another for a mismatch.
            int col = (typed.charAt(i) == text.charAt(i)) ? 0xFF66BB6A : 0xFFEF5350;
            sp.setSpan(new ForegroundColorSpan(col), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Highlights the next character to type; skipped once every target position has been
        // typed.
        if (n < text.length())
            sp.setSpan(new BackgroundColorSpan(0xFF6A1B9A), n, n + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        target.setText(sp);
    }

    private void onType() {
        if (done) return;
        String text = TypingContent.TEXTS[lesson];
        String typed = input.getText().toString();
        // Clearing the input stops the timer so the next first character starts a fresh
        // measurement.
        if (typed.length() == 0) { startMs = -1; renderTarget(); showBest(); return; }
        // On the very first character the elapsed time is 0, so wpm returns 0 until time passes.
        if (startMs < 0) startMs = System.currentTimeMillis();
        renderTarget();

        long ms = System.currentTimeMillis() - startMs;
        double wpm = TypingContent.wpm(typed.length(), ms);
        double acc = TypingContent.accuracy(text, typed);

        // Completion depends on length alone, so a run with mistakes still finishes and is scored.
        if (typed.length() >= text.length()) {
            done = true;
            int w = (int) Math.round(wpm), a = (int) Math.round(acc);
            int best = prefs.getInt("best_wpm_" + lesson, -1);
            String msg = "انتهيت! السرعة: " + w + " كلمة/دقيقة • الدقة: " + a + "%";
            // A higher rounded speed wins; on equal speed a higher accuracy wins. A missing record
            // reads as -1, so any first finish is saved.
            if (w > best || (w == best && a > prefs.getInt("best_acc_" + lesson, 0))) {
                prefs.edit().putInt("best_wpm_" + lesson, w).putInt("best_acc_" + lesson, a).apply();
                msg += " — رقم قياسي جديد!";
            }
            stats.setText(msg);
        } else {
            // Locale.US keeps the digits and decimal formatting fixed regardless of the device
            // locale.
            stats.setText(String.format(Locale.US, "السرعة: %.0f كلمة/دقيقة • الدقة: %.0f%% • التقدم: %d/%d",
                    wpm, acc, typed.length(), text.length()));
        }
    }
}
