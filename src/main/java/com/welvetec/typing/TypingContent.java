/*
 * Supplies the lesson data as three parallel arrays indexed by lesson number, plus the scoring
 * math used by the typing screen. score counts position-by-position matches, wpm turns a character
 * count and elapsed time into words per minute, and accuracy builds on score to give a percentage.
 */
package com.welvetec.typing;

/** Arabic typing-tutor lesson content + scoring (all offline). */
public class TypingContent {

    /**
     * Entry i of TITLES, KEYS and TEXTS describe the same lesson, so all three must stay the same
     * length.
     */
    public static final String[] TITLES = {
        "الدرس 1: الصف الرئيسي",
        "الدرس 2: الصف العلوي",
        "الدرس 3: الصف السفلي",
        "الدرس 4: كلمات شائعة",
        "الدرس 5: جمل كاملة",
        "اختبار السرعة",
    };

    public static final String[] KEYS = {
        "ش س ي ب ل ا ت ن م ك ط",
        "ض ص ث ق ف غ ع ه خ ح ج د",
        "ئ ء ؤ ر لا ى ة و ز ظ ذ",
        "",
        "",
        "",
    };

    public static final String[] TEXTS = {
        "شس يب لا تن مك طس شب يل ات نم كط شس يب لا تن مك طس شب يل ات نم كط اش سش بب يي لل اا تت نن مم كك طط شس يب لا تن مك طس شب يل ات نم كط",
        "ضص ثق فغ عه خح جد ضص ثق فغ عه خح جد ضض صص ثث قق فف غغ عع هه خخ حح جج دد ضص ثق فغ عه خح جد ضص ثق فغ عه خح جد",
        "ئء ؤر لا ىة وز ظذ ئء ؤر لا ىة وز ظذ ئئ ءء ؤؤ رر ىى ةة وو زز ظظ ذذ ئء ؤر لا ىة وز ظذ ئء ؤر لا ىة وز ظذ",
        "من على في إلى هذا هذه كان يكون الذي التي عن بعد قبل يوم عام وقت عمل بيت ماء قلب نور حب كتاب قلم شجرة طريق باب يد عين رأس صوت",
        "العلم في الصغر كالنقش على الحجر. خير الكلام ما قل ودل. الصديق وقت الضيق. من راقب الناس مات همًا. درهم وقاية خير من قنطار علاج.",
        "ذهب أحمد إلى السوق في الصباح الباكر ليشتري الخبز والفاكهة لعائلته، ثم عاد إلى البيت قبل شروق الشمس لأن الجو كان حارًا جدًا في ذلك اليوم الصيفي الطويل.",
    };

    /** Returns int[]{correct, target length} */
    public static int[] score(String target, String typed) {
        // Compares only the overlapping prefix; characters beyond either string's end are never
        // counted as correct.
        int n = Math.min(typed.length(), target.length());
        int correct = 0;
        for (int i = 0; i < n; i++)
            if (typed.charAt(i) == target.charAt(i)) correct++;
        return new int[]{correct, target.length()};
    }

    /** WPM = words (5 chars = 1 word) per minute */
    public static double wpm(int typedChars, long millis) {
        // Guards against a zero or negative duration, which would otherwise divide by zero.
        if (millis <= 0) return 0;
        // For example 50 characters in 30000 ms gives 10 words over 0.5 minutes, which is 20 wpm.
        return (typedChars / 5d) / (millis / 60000d);
    }

    public static double accuracy(String target, String typed) {
        // An empty input counts as fully accurate rather than dividing by zero.
        if (typed.length() == 0) return 100;
        int[] s = score(target, typed);
        // Divides matches by the typed length, not by s[1]; for target "abc" and typed "abx", 2 ×
        // 100 / 3 gives about 66.7.
        return Math.max(0, (s[0] * 100d) / typed.length());
    }
}
