/*
 * Dialog that asks for a required mobile number and an optional landline number, then posts them
 * as a call request. The request type comes from the arguments set in newInstance. While the
 * request runs, the progress button shows 50. When it ends, complete() sets the button to 100 and
 * clears both fields. The server's request code, or an error, is shown in msgTv.
 */
package ir.eltevan.app.chidane.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;

import ir.eltevan.app.chidane.Models.CallRequest;
import ir.eltevan.app.chidane.custom.PhoneNumberTextWatcher;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.service.CustomerService;

import www.shixon.com.R;

/**
 * Dialog for submitting a call request.
 * Use the {@link RequestCallFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RequestCallFragment extends DialogFragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_TYPE = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Button btn;
    private EditText phoneEt, mobileEt;
    private TextView msgTv;
    /**
     * Request type read from the fragment arguments in onCreate and sent with every CallRequest.
     */
    private int mType;
    private TextInputLayout mobileTi, phoneTi;

    private OnFragmentInteractionListener mListener;
    ActionProcessButton apb;
    /**
     * Obtained from ServiceFactory when the fragment instance is created.
     */
    CustomerService service = ServiceFactory.getCustomerService();
    public RequestCallFragment() {
        // Required empty public constructor
    }


    /**
     * The type goes into the arguments Bundle, which the framework keeps when it recreates the
     * fragment, instead of into a field.
     */
    public static RequestCallFragment newInstance(int type) {
        RequestCallFragment fragment = new RequestCallFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, mType stays 0, and that value is sent with the request.
            mType = getArguments().getInt(ARG_TYPE);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_request_call, container, false);
        getDialog().setTitle("ثبت درخواست");
        phoneTi = v.findViewById(R.id.phoneTi);
        mobileTi = v.findViewById(R.id.mobileTi);
        phoneEt = v.findViewById(R.id.phoneEt);
        mobileEt = v.findViewById(R.id.mobileEt);
        msgTv = v.findViewById(R.id.msgTv);
        apb = v.findViewById(R.id.btnChangeStatus);
        apb.setOnClickListener(this);
        phoneEt.addTextChangedListener(new PhoneNumberTextWatcher());
        mobileEt.addTextChangedListener(new PhoneNumberTextWatcher());
        // callBtn shares this fragment's onClick but is hidden, so in this layout submissions come
        // from apb.
        btn = v.findViewById(R.id.callBtn);
        btn.setVisibility(View.GONE);
        btn.setOnClickListener(this);
        return v;
    }

    /**
     * Forwards the uri only while a listener is set; after onDetach it is null and this does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Every click validates and submits, whichever view it came from. Old errors are cleared
     * first, and the method returns at the first invalid field. The mobile number is required; the
     * phone number is checked only when something was typed.
     */
    @Override
    public void onClick(View view) {
        String mobile = mobileEt.getText().toString();
        String phone = phoneEt.getText().toString();
        mobileTi.setError("");
        phoneTi.setError("");
        if (!Utils.validMobile(mobile)) {
            mobileTi.setError("شماره موبایل صحیح نیست.");
            return;
        }
        if (phone .length()>0 && !Utils.validPhone(phone)) {
            phoneTi.setError("شماره تلفن صحیح نیست.");
            return;
        }
        // Half progress marks the request as in flight until complete() sets it to 100.
        apb.setProgress(50);
        service.postCallRequest(new CallRequest(mobile, phone, mType), new ApiHandler<Integer>() {
            @Override
            public void handle(Integer model) {
                // A returned code of 0 counts as a failure and goes to the same error handling, so
                // the user sees the error text.
                if (model==0) {
                    handleError(0);
                    return;
                }
                // A returned code of 1234, for example, is shown in the message as "1234".
                msgTv.setText(String.format("درخواست شما با کد %s ثبت شد", String.valueOf(model)));
                complete();
            }

            @Override
            public void handleError(int statusCode) {
                msgTv.setText("خطا!");
                complete();
            }
        });
    }

    /**
     * Runs after success and failure alike, so the inputs are cleared even when the request
     * failed.
     */
    private void complete() {
        apb.setProgress(100);
        phoneEt.setText("");
        mobileEt.setText("");
    }

    /**
     * Listener for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
