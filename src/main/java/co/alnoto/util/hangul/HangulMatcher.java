package co.alnoto.util.hangul;

/**
 * This is a substring search in which an initial consonant in the pattern also matches any full
 * syllable starting with it.
 */
public class HangulMatcher {
    // Initial jamo forms
    private static final char[] INITIAL_JAMO = {
            '\u3131', '\u3132', '\u3134', '\u3137', '\u3138', '\u3139',
            '\u3141', '\u3142', '\u3143', '\u3145', '\u3146', '\u3147',
            '\u3148', '\u3149', '\u314a', '\u314b', '\u314c', '\u314d',
            '\u314e'
    };

    /** Returns true if the passed character is an initial jamo. */
    private static boolean isInitialJamo(char ch) {
        boolean result = false;
        for (char each : INITIAL_JAMO) {
            if (ch == each)  {
                result = true;
                break;
            }
        }

        return result;
    }

    private static char toInitial(char ch) {
        // Syllables from U+AC00 are laid out as initial*588 + medial*28 + final. Dividing by 21*28
        // = 588 gives the initial index, 0 to 18. For example, U+B098 is 1176 past the base, which
        // gives index 2. The caller must pass a syllable, or the index falls outside the array.
        int distance = ch - (int)'\uAC00';
        int initialIndex = distance / (21*28);
        return INITIAL_JAMO[initialIndex];
    }

    private static boolean isSyllable(char ch) {
        // This is the block of 11172 precomposed syllables.
        return '\uAC00' <= ch && ch <= '\uD7A3';
    }

    /**
     * Returns true if pattern occurs in cs, where an initial jamo of the
     * pattern also matches any syllable of cs that starts with that jamo.
     *
     * @param cs
     *            The string to be searched for pattern
     * @param pattern
     *            The pattern to be matched in cs
     */
    public static boolean containsInitials(String cs, String pattern) {
        boolean result = false;

        if (cs != null && pattern != null) {
            // cs_len is the last start offset to try. A negative value means the pattern is longer
            // than cs, and the result is false. An empty pattern matches any non-null cs, and a
            // null argument gives false.
            int cs_len = cs.length() - pattern.length();
            int ptn_len = pattern.length();

            if (cs_len >= 0) {
                for (int i = 0; i <= cs_len; i++) {
                    // j iterates through characters of pattern
                    int j = 0;
                    while (j < ptn_len) {
                        char c = pattern.charAt(j);
                        char s = cs.charAt(i+j);
                        // A jamo in the pattern matches a syllable with that initial. Every other
                        // pair, including a jamo in cs, must be identical.
                        if (isInitialJamo(c) && isSyllable(s)) {
                            if (toInitial(s) != c) {
                                break;
                            }
                        } else if (s != c) {
                            break;
                        }

                        ++j;
                    }

                    // j reaches the pattern length only if every character matched at this offset.
                    if (j == ptn_len) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

}
