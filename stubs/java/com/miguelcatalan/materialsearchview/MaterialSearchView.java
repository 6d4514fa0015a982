// Stand-in for the MaterialSearchView library: a search bar, hidden until showSearch, that reports typed and submitted queries.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

public class MaterialSearchView extends FrameLayout {
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    private final EditText text;
    private OnQueryTextListener listener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        text = new EditText(context);
        text.setSingleLine();
        text.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(text, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ImageButton close = new ImageButton(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        close.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                closeSearch();
            }
        });
        text.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) listener.onQueryTextChange(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A listener that doesn't handle the query leaves it to the view, which closes.
                if (listener == null || !listener.onQueryTextSubmit(v.getText().toString())) closeSearch();
                return true;
            }
        });
    }

    /**
     * This is private in this stub, while the library's closeSearch is public, so a caller here
     * can close the bar only through the close button or a submit.
     */
    private void closeSearch() {
        text.setText(null);
        setVisibility(GONE);
    }

    public void setCursorDrawable(int drawable) {
        if (Build.VERSION.SDK_INT >= 29) text.setTextCursorDrawable(drawable);
    }

    public void setEllipsize(boolean ellipsize) {
        text.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
    }

    public void setHintTextColor(int color) {
        text.setHintTextColor(color);
    }

    public void setHint(CharSequence hint) {
        text.setHint(hint);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    /**
     * animate is ignored in this stub, which just makes the bar visible, unlike the library, which
     * can animate it in.
     */
    public void showSearch(boolean animate) {
        setVisibility(VISIBLE);
        text.requestFocus();
    }
}
