package com.syvitor.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that reports the back key before the IME takes it, that is while the keyboard is up.
 */
public class TextEditTextView extends EditText {

    public interface OnMyKeyPreImeListener {
        void onKeyPreIme();
    }

    private OnMyKeyPreImeListener onKeyPreImeListener;

    public TextEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void SetOnKeyPreImeListener(OnMyKeyPreImeListener listener) {
        onKeyPreImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && onKeyPreImeListener != null) {
            onKeyPreImeListener.onKeyPreIme();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
