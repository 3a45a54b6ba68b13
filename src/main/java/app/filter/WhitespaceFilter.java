/*
 * Input filter that rejects any edit containing whitespace. Returning "" drops the whole inserted
 * range, so pasting "a b" inserts nothing, while returning null keeps the edit unchanged.
 */
package app.filter;

import android.text.InputFilter;
import android.text.Spanned;

public final class WhitespaceFilter implements InputFilter {
    public static final WhitespaceFilter INSTANCE = new WhitespaceFilter();

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int index = start; index < end; index++) {
            if (Character.isWhitespace(source.charAt(index))) {
                return "";
            }
        }
        return null;
    }
}
