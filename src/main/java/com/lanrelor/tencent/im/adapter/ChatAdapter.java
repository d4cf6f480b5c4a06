/*
 * RecyclerView adapter over a caller-owned list of Message objects plus at most one footer view.
 * The item count and view types place the footer after the last message, and onCreateViewHolder
 * returns the footer view itself for that type. The list is read as given, so the caller must
 * notify the adapter after changing it.
 */
package com.lanrelor.tencent.im.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.tencent.im.R;
import com.lanrelor.tencent.im.model.ImageMessage;
import com.lanrelor.tencent.im.model.Message;
import com.lanrelor.tencent.im.model.VoiceMessage;
import com.lanrelor.tencent.im.task.RequestHistoryTask;
import com.lanrelor.tencent.im.utils.MediaUtil;

import java.util.List;

/**
 * The chat messages, own ones on the right, with an optional footer view after them.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = 1;
    private final Context context;
    private final List<Message> messages;
    private View footerView;

    public ChatAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // Adding or removing the footer changes the item count, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Position messages.size() is the footer: with 3 messages, positions 0 to 2 are messages
        // and 3 is the footer.
        return position < messages.size() ? 0 : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer is the single instance set by setFooterView; it is not inflated.
        View view = viewType == TYPE_FOOTER ? footerView
                : LayoutInflater.from(context).inflate(R.layout.item_chat_message, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= messages.size()) {
            return;
        }
        final Message message = messages.get(position);
        View item = holder.itemView;
        ((LinearLayout) item).setGravity(message.isSelf() ? Gravity.END : Gravity.START);
        TextView time = (TextView) item.findViewById(R.id.txt_time);
        time.setVisibility(message.hasTime() ? View.VISIBLE : View.GONE);
        // History lines show their server sendTime text. Live messages format the IM timestamp,
        // which is in seconds, after converting it to milliseconds.
        time.setText(message.getCustomerData() != null ? message.getCustomerData().sendTime
                : RequestHistoryTask.DATE_FORMAT.format(message.getMessage().timestamp() * 1000));
        ((TextView) item.findViewById(R.id.txt_sender)).setText(message.getSender());
        TextView content = (TextView) item.findViewById(R.id.txt_content);
        ImageView image = (ImageView) item.findViewById(R.id.img_content);
        boolean isImage = message instanceof ImageMessage;
        content.setVisibility(isImage ? View.GONE : View.VISIBLE);
        image.setVisibility(isImage ? View.VISIBLE : View.GONE);
        if (isImage) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, one sixteenth of the pixels, to keep
            // memory use low.
            options.inSampleSize = 4;
            image.setImageBitmap(BitmapFactory.decodeFile(((ImageMessage) message).getPath(), options));
        } else {
            content.setText(message.getSummary());
        }
        // Setting null for other types matters because rows are recycled and could otherwise keep
        // a voice listener from an earlier message.
        content.setOnClickListener(message instanceof VoiceMessage ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaUtil.getInstance().play(((VoiceMessage) message).getPath());
            }
        } : null);
    }
}
