/*
 * RecyclerView adapter that shows page bitmaps from a list of PreviewItem. Each image is sized to
 * its bitmap's aspect ratio, and a tap on any row calls the select listener with true.
 */
package app.pdf.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.module_pdf_transfer_photo.ui.R;

import java.util.List;

public class WatermarkAdapter extends RecyclerView.Adapter {
    /**
     * Called on every row tap. It must be non-null before the user taps a row.
     */
    public OnSelectListener selectListener = null;

    /**
     * The list given to the constructor is used directly, so outside changes show up after a
     * notify call.
     */
    public List<PreviewItem> items;
    public WatermarkAdapter(Context context, List<PreviewItem> mdata, OnSelectListener listener) {
        items = mdata;
        selectListener = listener;
    }

    @Override
    public int getItemCount() {
        // Row count follows the size of the list given to the constructor.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Items with no bitmap show no image (a recycled holder keeps its layout params).
        if (items.get(position).bitmap == null) {
            ((WatermarkViewHolder) holder).imageView.setImageBitmap(null);
        } else {
            WatermarkViewHolder viewHolder = (WatermarkViewHolder) holder;
            viewHolder.imageView.setImageBitmap(items.get(position).bitmap);
            // A width of MATCH_PARENT and a height of 0 let ConstraintLayout work out the height
            // from dimensionRatio.
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            // Ratio is "width:height" of the bitmap. For example, a 1080x1920 page in a 540 px
            // wide row gets a height of 540*1920/1080 = 960 px.
            lp.dimensionRatio = items.get(position).bitmap.getWidth() + ":" + items.get(position).bitmap.getHeight();
            viewHolder.imageView.setLayoutParams(lp);
        }

        ((WatermarkViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true no matter which row was tapped, and the position is not passed on.
                selectListener.onSelect(true);
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates each row without attaching it to the parent, as RecyclerView requires.
        return new WatermarkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_module_pdf_transfer_photo_add_watermark,parent,false));
    }
    /**
     * Non-static inner class that caches the row's root layout and image view, so binding does not
     * search the view tree each time.
     */
    public class WatermarkViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ConstraintLayout rootView;
        public  WatermarkViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.clRootView);
            imageView = itemView.findViewById(R.id.ivPdfAlbum);
        }
    }
}
