/*
 * Controls the doctor and history panels above the chat and tracks whether the consultation is
 * open or closed. The constructor fills both panels from the activity's views and shows each only
 * when it has content. Status starts from the doctor record, or 1 when there is none. closeChat
 * moves status to 0 once, hides the close button and the input panel, and notifies the listener.
 * showPanel fades panels in or out and counts running fades for isAnimating.
 */
package com.lanrelor.tencent.im.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lanrelor.tencent.im.R;
import com.lanrelor.tencent.im.model.DoctorExtModel;
import com.lanrelor.tencent.im.model.PatientHistoryModel;
import com.lanrelor.tencent.im.utils.ViewUtils;

import java.util.List;

/**
 * Drives the doctor panel (who answers, closing the consultation) and the patient-history panel
 * at the top of the chat screen.
 */
public class CustomerDoctorTitle {
    private final Activity activity;
    private final DoctorExtModel doctor;
    private final View infoPanel;
    private final View historyPanel;
    /**
     * 0 means closed; any other value counts as open.
     */
    private int status;
    /**
     * Number of fades still running, raised before each fade and lowered in its end action.
     */
    private int animations;
    private CustomerTitleListener listener;

    public interface CustomerTitleListener {
        void onClose();
    }

    public CustomerDoctorTitle(Activity activity, DoctorExtModel doctor, List<PatientHistoryModel> history) {
        this.activity = activity;
        this.doctor = doctor;
        // Without a doctor the chat starts open.
        status = doctor == null ? 1 : doctor.status;
        infoPanel = activity.findViewById(R.id.doctor_panel);
        historyPanel = activity.findViewById(R.id.history_panel);
        // Name, description and the close click are set up only when there is a doctor; without
        // one the info panel stays hidden.
        if (doctor != null) {
            ((TextView) activity.findViewById(R.id.txt_doctor_name)).setText(doctor.doctorName);
            ((TextView) activity.findViewById(R.id.txt_doctor_desc)).setText(doctor.doctorDesc);
            activity.findViewById(R.id.btn_close_chat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeChat();
                }
            });
        }
        ViewUtils.setVisible(infoPanel, doctor != null);
        // The close button is hidden when the consultation starts already closed.
        ViewUtils.setVisible(activity.findViewById(R.id.btn_close_chat), status != 0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; history != null && i < history.size(); i++) {
            // Entries are joined one per line as title, full-width colon, content; two entries
            // give A：x, a line break, then B：y.
            sb.append(sb.length() > 0 ? "\n" : "").append(history.get(i).title).append("：").append(history.get(i).content);
        }
        ((TextView) activity.findViewById(R.id.txt_history)).setText(sb);
        // An empty history hides its panel.
        ViewUtils.setVisible(historyPanel, sb.length() > 0);
    }

    /** 0 once the consultation is closed. */
    public int getStatus() {
        return status;
    }

    public String getMissionaryUrl() {
        // An empty url counts as none, so callers only need to check for null.
        return doctor == null || doctor.missionaryUrl == null || doctor.missionaryUrl.isEmpty() ? null : doctor.missionaryUrl;
    }

    /** The panels can be folded away when there is anything in them. */
    public boolean isMoreEnabled() {
        return infoPanel.getVisibility() == View.VISIBLE || historyPanel.getVisibility() == View.VISIBLE;
    }

    public CommentView getCommentView() {
        // A closing card exists only for a closed consultation that has a doctor; otherwise the
        // result is null.
        return doctor != null && status == 0 ? new CommentView(activity, doctor.doctorName) : null;
    }

    public CustomerDoctorTitle showInfoPanel(boolean show, boolean anim) {
        showPanel(infoPanel, show && doctor != null, anim);
        return this;
    }

    public CustomerDoctorTitle showHistoryPanel(boolean show, boolean anim) {
        // The history panel opens only when its text view holds text.
        showPanel(historyPanel, show && ((TextView) activity.findViewById(R.id.txt_history)).length() > 0, anim);
        return this;
    }

    private void showPanel(final View panel, final boolean show, boolean anim) {
        // Without animation, or when the panel is already in the wanted state, visibility is set
        // at once and no fade is counted.
        if (!anim || (panel.getVisibility() == View.VISIBLE) == show) {
            ViewUtils.setVisible(panel, show);
            return;
        }
        animations++;
        // The panel stays visible through a fade-out as well, and the end action hides it
        // afterwards.
        panel.setVisibility(View.VISIBLE);
        panel.setAlpha(show ? 0f : 1f);
        panel.animate().alpha(show ? 1f : 0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                animations--;
                // Alpha is reset to 1 so a later direct show is not left transparent.
                panel.setAlpha(1f);
                ViewUtils.setVisible(panel, show);
            }
        });
    }

    public boolean isAnimating() {
        return animations > 0;
    }

    public boolean isChatClosed() {
        return status == 0;
    }

    /** Ends the consultation: no more input, and the listener tells the other side. */
    public void closeChat() {
        // A second call does nothing, so the listener fires only once.
        if (status == 0) {
            return;
        }
        status = 0;
        ViewUtils.setVisible(activity.findViewById(R.id.btn_close_chat), false);
        ViewUtils.setVisible(activity.findViewById(R.id.input_panel), false);
        if (listener != null) {
            listener.onClose();
        }
    }

    public void setCustomerTitleListener(CustomerTitleListener listener) {
        this.listener = listener;
    }

    public void release() {
        infoPanel.animate().cancel();
        historyPanel.animate().cancel();
        listener = null;
    }
}
