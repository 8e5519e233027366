/*
 * RecyclerView adapter that shows one row per AppInfo and tracks which rows are checked. Selection
 * lives in a SparseBooleanArray keyed by adapter position, not by package, so it only stays right
 * while the row order does not change. A tap on a row's check icon flips that position, has
 * RecyclerView rebind the row with a payload, and then reports the new state and the app to the
 * SelectionCallback. The payload overload does all the binding, and the other bind methods lead
 * into it.
 */
package app.torravan;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.torravan.ui.R;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {
   public Context context;
   public List<AppInfo> apps;
   public SparseBooleanArray selectedItems;
   public AppListAdapter.SelectionCallback listener;

   public AppListAdapter(Context context,List<AppInfo> apps,AppListAdapter.SelectionCallback listener) {
      this.apps = new ArrayList<>();
      this.selectedItems = new SparseBooleanArray();
      this.context = context;
      // This replaces the empty list made above, so the adapter works on the caller's own list
      // object.
      this.apps = apps;
      this.listener = listener;
   }

   public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
      // The superclass call lands in the empty two-argument override, so it binds nothing.
      super.onBindViewHolder(holder, position, payloads);
      AppInfo app = this.apps.get(position);
      // Both branches set every view the same way, so a payload rebind after a tap redraws the
      // whole row, not just the check icon.
      if (payloads.isEmpty()) {
         holder.icon.setImageDrawable(app.icon);
         holder.nameText.setText("" + app.name);
         holder.dataText.setText("" + this.context.getString(R.string.app_data, new Object[]{app.dataSize}));
         holder.sizeText.setText("" + this.context.getString(R.string.app_size, new Object[]{app.appSize}));
         holder.runningIcon.setVisibility(app.isRunning ? View.VISIBLE : View.GONE);
      } else {
         holder.icon.setImageDrawable(app.icon);
         holder.nameText.setText("" + app.name);
         holder.dataText.setText("" + this.context.getString(R.string.app_data, new Object[]{app.dataSize}));
         holder.sizeText.setText("" + this.context.getString(R.string.app_size, new Object[]{app.appSize}));
         holder.runningIcon.setVisibility(app.isRunning ? View.VISIBLE : View.GONE);
      }


      // The check image is read from the selection array at the holder's current position, so it
      // shows what toggleSelection last stored.
      if (this.selectedItems.get(holder.getAdapterPosition(), false)) {
         holder.checkIcon.setImageResource(R.mipmap.icon_choose_blue);
      } else {
         holder.checkIcon.setImageResource(R.mipmap.icon_choose_white);
      }
      // The click listener is set again on each bind, so it always acts on this holder.
      holder.checkIcon.setOnClickListener(view -> {
         toggleSelection(holder,view);
      });
   }

   public int getItemCount() {
      return this.apps.size();
   }

   /**
    * RecyclerView calls the three-argument form, which this class overrides, so no binding happens
    * in this body.
    */
   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      // 数据绑定在带 payloads 的重载中完成
   }

   @NonNull
   public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_software, parent, false));
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
      // The cast holds because onCreateViewHolder only builds this adapter's ViewHolder.
      onBindViewHolder((ViewHolder) holder, position, payloads);
   }

   /**
    * Example: tapping the unchecked row at position 3 stores true at 3, rebinds row 3 with payload
    * 0 so its icon turns blue, then calls the listener with true and apps.get(3); a second tap
    * reverses each step.
    */
   private void toggleSelection(ViewHolder viewHolder, View view) {
      if (this.selectedItems.get(viewHolder.getAdapterPosition(), false)) {
         this.selectedItems.put(viewHolder.getAdapterPosition(), false);
         this.notifyItemChanged(viewHolder.getAdapterPosition(), 0);
      } else {
         this.selectedItems.put(viewHolder.getAdapterPosition(), true);
         this.notifyItemChanged(viewHolder.getAdapterPosition(), 0);
      }

      // The flag is read back after it was flipped, so the listener receives the new state.
      if (this.listener != null) {
         this.listener.onItemSelected(this.selectedItems.get(viewHolder.getAdapterPosition(), false), this.apps.get(viewHolder.getAdapterPosition()));
      }

   }

   public interface SelectionCallback {
      void onItemSelected(boolean selected, AppInfo app);
   }

   /**
    * Looks up its six views once from the row layout, so binding does no id searches.
    */
   public class ViewHolder extends RecyclerView.ViewHolder {
      public ImageView icon;
      public TextView nameText;
      public TextView sizeText;
      public TextView dataText;
      public ImageView checkIcon;
      public ImageView runningIcon;

      public ViewHolder(@NonNull View itemView) {
         super(itemView);
         this.icon = itemView.findViewById(R.id.iv_app_icon);
         this.checkIcon = itemView.findViewById(R.id.iv_choose);
         this.runningIcon = itemView.findViewById(R.id.iv_is_running);
         this.nameText = itemView.findViewById(R.id.tv_app_name);
         this.sizeText = itemView.findViewById(R.id.tv_app_size);
         this.dataText = itemView.findViewById(R.id.tv_app_data);
      }
   }
}
