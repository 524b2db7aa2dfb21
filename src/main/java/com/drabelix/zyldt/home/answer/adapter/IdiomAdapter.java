/*
 * Drives a fixed 48-cell idiom grid whose contents come from a SparseArray keyed by cell index; an
 * index without an entry is drawn as an empty, unclickable cell. An entry's flags choose its look:
 * all-right, a given character, or an answer cell that is submitted right, submitted wrong, or
 * blank. Blank answer cells are highlighted when they are the selected one. Clicking an answer
 * cell that is not yet right moves the selection and reports the cell through IdiomSelectListener.
 * When the selection moves, a previously selected wrong submission has isSubmit reset to 0, so it
 * is redrawn as a blank, selectable cell.
 */
package com.drabelix.zyldt.home.answer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drabelix.zyldt.home.answer.entity.QuestionEntity;
import com.dss.zyldt.R;

public class IdiomAdapter extends RecyclerView.Adapter {

    /**
     * Keys are cell indexes 0–47; get returns null for any index without an entry, including -1.
     */
    private SparseArray<QuestionEntity.IdiomDataEntry> dataEntries;
    private Context context;
    /**
     * -1 means no cell is selected; it is always compared against bound positions.
     */
    private int selectedPosition = -1;

    private  IdiomSelectListener listener;

    public IdiomAdapter(Context context, SparseArray<QuestionEntity.IdiomDataEntry> dataEntries) {
        this.context = context;
        this.dataEntries = dataEntries;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.idiom_item, parent, false);
        return new ViewHolder(view);
    }

    //item无内容、未选中 空白背景 /item有内容、未答题 选中态背景  /item有内容、答题 正确态背景/ 错误态背景
    //item有内容、未答题 选中态背景  /item有内容、答题 正确态背景  其中isallright为1 整组答对的样式显示
    public void bindItem(final ViewHolder holder, final int position) {

        // Hidden on every bind so a recycled holder never shows an error mark from another cell.
        holder.errorImage.setVisibility(View.GONE);

        if(dataEntries.get(position) != null){
            final QuestionEntity.IdiomDataEntry dataEntry = dataEntries.get(position);
            // The default text color is set first; only the all-right and submitted-right branches
            // change it to white.
            holder.descText.setTextColor(Color.parseColor("#49341D"));
            if(dataEntry.getIsAllRight() == 1){
                holder.descText.setText(dataEntry.getDesc());
                holder.descText.setTextColor(Color.WHITE);
                holder.descText.setBackgroundResource(R.drawable.idiom_item_all_right);
            }else{
                // A cell with isAnswerPosition 0 always shows its own text and cannot be clicked.
                if(dataEntry.getIsAnswerPosition() == 0 ){
                    holder.descText.setText(dataEntry.getDesc());
                    holder.descText.setBackgroundResource(R.drawable.idiom_item_normal);
                }else{
                    if(dataEntry.getIsSubmit() == 1){
                        holder.descText.setText(dataEntry.getDesc());
                        if(dataEntry.getIsRight() == 1){
                            holder.descText.setTextColor(Color.WHITE);
                            holder.descText.setText(dataEntry.getDesc());
                            holder.descText.setBackgroundResource(R.drawable.idiom_item_right);
                        }else{
                            holder.descText.setText(dataEntry.getDesc());
                            holder.errorImage.setVisibility(View.VISIBLE);
                            holder.descText.setBackgroundResource(R.drawable.idiom_item_error);
                        }
                    }else{
                        // An unsubmitted answer cell shows no text, and its background depends
                        // only on whether it is the selected cell.
                        holder.descText.setText("");
                        if(selectedPosition == position){
                            holder.descText.setBackgroundResource(R.drawable.idiom_item_sel);
                        }else{
                            holder.descText.setBackgroundResource(R.drawable.idiom_item_normal);
                        }
                    }

                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cells that are already right, or that are not answer positions, ignore
                    // clicks; a submitted wrong cell can still be chosen again.
                    if(!(dataEntry.getIsRight() == 1 || dataEntry.getIsAnswerPosition() == 0)){

                        if(dataEntries.get(selectedPosition) != null){
                            QuestionEntity.IdiomDataEntry previousEntry = dataEntries.get(selectedPosition);
                            // Example: cell 10 was submitted wrong and the user clicks cell 12.
                            // Cell 10 gets isSubmit 0 and, once rebound, shows as a blank normal
                            // cell instead of the error style.
                            if(previousEntry.getIsRight() == 0 && previousEntry.getIsAllRight() == 0){//错误状态
                                if(previousEntry.getIsSubmit() == 1 ) {
                                    //如果重新选择题目 需要把之前的错误恢复
                                    previousEntry.setIsSubmit(0);
                                }
                            }
                        }

                        // Both notifies only schedule rebinds; those run after selectedPosition is
                        // updated below, so the new cell draws as selected and the old one as
                        // normal.
                        notifyItemChanged(selectedPosition);
                        notifyItemChanged(position);

                        // The listener runs while selectedPosition still holds the previous cell.
                        if(listener != null){
                            listener.onIdiomSelected(position,dataEntry);
                        }
                        selectedPosition = position;
                    }
                }
            });
        }else{
            // item无内容、未选中 空白背景
            holder.descText.setText("");
            holder.descText.setBackgroundResource(R.drawable.idiom_item_no_data);
            // A recycled holder may still carry the click of an answer cell.
            holder.itemView.setOnClickListener(null);
        }

    }

    /**
     * Swapping the whole map rebinds all 48 cells without changing selectedPosition.
     */
    public void setDataEntries(SparseArray<QuestionEntity.IdiomDataEntry> dataEntries) {
        this.dataEntries = dataEntries;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The grid always has 48 cells, whatever the map holds; missing indexes render as empty
        // cells.
        return 48;
    }

    /**
     * Rebinds the old and the new cell. Unlike a click, it neither calls the listener nor resets a
     * wrong submission.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.notifyItemChanged(this.selectedPosition);
        this.selectedPosition = selectedPosition;
        this.notifyItemChanged(selectedPosition);
    }

    public void setListener(IdiomSelectListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView descText;
        private ImageView errorImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.tv_desc);
            errorImage = itemView.findViewById(R.id.img_error);
        }
    }

    /**
     * Receives the clicked cell index and its entry, before the adapter updates its selection.
     */
    public interface IdiomSelectListener{
        void onIdiomSelected(int position, QuestionEntity.IdiomDataEntry entry);
    }
}
