/*
 * Dialog that shows the current delivery status from MySettings.deliveStatus and lets the user
 * switch it through CustomerService. The two choices are 0 for readyRb and 1 for nreadyRb. A
 * successful request writes the new value back to MySettings, so the next dialog opens with it;
 * any other stored status disables the choice.
 */
package ir.eltevan.app.chidane.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;

import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.service.CustomerService;

import www.shixon.com.R;

public class DeliverstatusFragment extends DialogFragment {


    RadioGroup statRg;

    ActionProcessButton btnChangeStatus;

    TextView statTv;

    CustomerService service;
    private int deliverStatus;

    /**
     * Empty public constructor, which the framework needs to re-create the fragment.
     */
    public DeliverstatusFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        // Stretches the dialog to full screen width, with its height following the content, each
        // time it starts.
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.deliver_status, container, false);
        deliverStatus = MySettings.deliveStatus;
        service = ServiceFactory.getCustomerService();
        getDialog().setTitle("تغییر وضعیت");
        statTv = v.findViewById(R.id.statTv);
        statRg = v.findViewById(R.id.statRg);
        btnChangeStatus = v.findViewById(R.id.btnChangeStatus);

        statTv.setText(Utils.deliverStatus(deliverStatus));
        // Only 0 and 1 can be changed. The label still shows other statuses via
        // Utils.deliverStatus, but the group and button are disabled.
        if (deliverStatus != 0 && deliverStatus != 1) {
            statRg.setEnabled(false);
            btnChangeStatus.setEnabled(false);
        }

        if (deliverStatus == 0) {
            statRg.check(R.id.readyRb);
        } else if (deliverStatus == 1) {
            statRg.check(R.id.nreadyRb);
        }


        btnChangeStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 means no button is checked, and in that case nothing is sent.
                int stat = -1;
                switch (statRg.getCheckedRadioButtonId()) {
                    case R.id.readyRb:
                        stat = 0;
                        break;

                    case R.id.nreadyRb:
                        stat = 1;
                        break;
                }

                if (stat > -1) {
                    // Progress 50 marks the request as running, 100 marks success and -1 marks an
                    // error.
                    btnChangeStatus.setProgress(50);
                    final int finalStat = stat;
                    service.deliverStatus(stat, new ApiHandler<Integer>() {
                        @Override
                        public void handle(Integer model) {
                            btnChangeStatus.setProgress(100);
                            // The returned Integer is ignored. The chosen value updates the local
                            // field, then the shared setting, then the label.
                            deliverStatus = MySettings.deliveStatus = finalStat;
                            statTv.setText(Utils.deliverStatus(finalStat));
                        }

                        @Override
                        public void handleError(int statusCode) {
                            btnChangeStatus.setProgress(-1);
                        }
                    });
                }

            }
        });
        return v;
    }


}
