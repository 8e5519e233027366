// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (shortened g.d.a.a.a.a, not served):
// one row layout per item, bound by a(b, Object); holds the list it is given, as the library does.
package g.d.a.a.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class a extends RecyclerView.Adapter<b> {

    // OnItemChildClickListener: a child registered with b.a(id) was tapped.
    public interface f_2 {
        void a(a adapter, View view, int position);
    }

    // OnItemClickListener: a row was tapped.
    public interface g_2 {
        void a(a adapter, View view, int position);
    }

    private final int layoutRes;
    private List data;
    f_2 childListener;
    private g_2 itemListener;

    public a(int layoutRes, List data) {
        this.layoutRes = layoutRes;
        this.data = data == null ? new ArrayList() : data;
    }

    // convert
    public abstract void a(b helper, Object item);

    // setNewData
    public void a(List data) {
        this.data = data == null ? new ArrayList() : data;
        notifyDataSetChanged();
    }

    public void a() {
        data.clear();
        notifyDataSetChanged();
    }

    // addData
    public void a(Object item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void g() {
        notifyDataSetChanged();
    }

    public void a(g_2 listener) {
        itemListener = listener;
    }

    public void a(f_2 listener) {
        childListener = listener;
    }

    @NonNull
    @Override
    public b onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        b holder = new b(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false), this);
        holder.itemView.setOnClickListener(v -> {
            if (itemListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemListener.a(this, v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull b holder, int position) {
        a(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
