/*
 * Lists contacts as rows with an avatar, a name and a call button. Pressing the button starts
 * WeChatActivity with the tapped row's position, but CallerUtils.isFastClick drops taps within 500
 * ms of the last accepted one. The raw RecyclerView.Adapter override casts to PeopleHolder, and
 * the cast holds because onCreateViewHolder creates only that type.
 */
package app.wechat.caller;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.module_wechat_caller.ui.R;
import com.raldator.module_wechat_caller.ui.WeChatActivity;

import java.util.ArrayList;
import java.util.List;

public class CallerAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<Contact> contacts = new ArrayList<>();

    public CallerAdapter(Context context, List<Contact> contacts) {
        this.context = context;
        // The list is kept by reference, so outside changes show up once the adapter is notified.
        this.contacts = contacts;
    }

    public void onBindViewHolder(@NonNull PeopleHolder holder, int position) {
        Contact contact = contacts.get(position);
        holder.avatar.setImageResource(contact.avatarRes);
        holder.name.setText(contact.name);
        // position is captured when the row is bound, so it can go stale if items move without a
        // rebind.
        holder.call.setOnClickListener(v -> {
            onItemClick(position, v);
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((PeopleHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_wechat_caller_people, parent, false);
        return new PeopleHolder(v);
    }

    public final void onItemClick(int position, View v) {
        if (CallerUtils.isFastClick()) return;
        Intent intent = new Intent(context, WeChatActivity.class);
        // Only the row index goes into the intent, under the key position.
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    public class PeopleHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView name;
        public RelativeLayout call;

        public PeopleHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            name = itemView.findViewById(R.id.tv_name);
            call = itemView.findViewById(R.id.rtl_call);
        }
    }
}
