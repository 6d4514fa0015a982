/*
 * A dialog that renders the HTML in content in its WebView and dismisses itself from the close
 * button.
 */
package ir.eltevan.app.chidane.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import www.shixon.com.R;

/** The shop's popup notice (HTML) over the home page, closed by its button. */
public class PopUpFragment extends DialogFragment {

    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // content is read only here, so setContent has to be called before the dialog's view is
        // created; it is loaded as UTF-8 HTML with no base URL.
        View v = inflater.inflate(R.layout.fragment_pop_up, container, false);
        ((WebView) v.findViewById(R.id.webPopUp)).loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        v.findViewById(R.id.btnClosePopUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return v;
    }
}
