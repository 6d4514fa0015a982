/*
 * Reads a search phrase and opens ListProductActivity in search mode with that phrase. onCreate
 * wires the search button. onResume sets this activity as G.currentActivity and rebuilds the
 * action bar each time the screen comes back, because other screens also set G.currentActivity.
 */
package ir.eltevan.app.chidane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.ShowMessage;

import www.shixon.com.R;

/** Product search: the text typed opens the list of matching products. */
public class SearchActivity extends BaseAppCompactActivity {

    @Override
    protected void onResume() {
        G.currentActivity = this;
        new SetActionBar(this, getSupportActionBar(), null);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        G.currentActivity = this;
        final EditText edtSearch = findViewById(R.id.edtSearch);
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a phrase of only spaces counts as empty and shows a message
                // instead of starting a search.
                String text = edtSearch.getText().toString().trim();
                if (text.length() == 0) {
                    ShowMessage.show("عبارت جستجو را وارد کنید");
                    return;
                }
                Intent intent = new Intent(G.context, ListProductActivity.class);
                // The phrase goes in the "Title" extra, and "IsSearch" set to true marks the
                // request as a search.
                intent.putExtra("IsSearch", true);
                intent.putExtra("Title", text);
                startActivity(intent);
            }
        });
    }
}
