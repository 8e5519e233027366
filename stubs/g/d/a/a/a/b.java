// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseViewHolder (shortened g.d.a.a.a.b, not served).
package g.d.a.a.a;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class b extends RecyclerView.ViewHolder {
    private final a adapter;

    public b(@NonNull View itemView, a adapter) {
        super(itemView);
        this.adapter = adapter;
    }

    // setImageResource
    public void a(int viewId, int imageRes) {
        ((ImageView) itemView.findViewById(viewId)).setImageResource(imageRes);
    }

    // setText
    public void a(int viewId, CharSequence text) {
        ((TextView) itemView.findViewById(viewId)).setText(text);
    }

    // setGone
    public void b(int viewId, boolean visible) {
        itemView.findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // addOnClickListener: taps on this child go to the adapter's f_2 listener.
    public void a(int viewId) {
        itemView.findViewById(viewId).setOnClickListener(v -> {
            if (adapter.childListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                adapter.childListener.a(adapter, v, getAdapterPosition());
            }
        });
    }
}
