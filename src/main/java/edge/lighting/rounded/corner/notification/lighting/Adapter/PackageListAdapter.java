/*
 * Shows the caller's list of PackagesModel rows and turns a tap on a row into a stored status
 * change. A click changes the model object inside the caller's own list, so the caller sees the
 * new status without reloading. The database row is then updated by its id, the checkbox is
 * synced, and the CountListner is called last. The adapter keeps no count of its own; the listener
 * is the only place that tallies checked rows.
 */
package edge.lighting.rounded.corner.notification.lighting.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import edge.lighting.rounded.corner.notification.lighting.Helper.DatabaseHelper;
import edge.lighting.rounded.corner.notification.lighting.Model.PackagesModel;
import edge.lighting.rounded.corner.notification.lighting.R;

import java.util.ArrayList;

/**
 * Rows of launcher apps with a check. A tap toggles the row's status (0 checked, 1 not), stores it
 * and reports the change to the count.
 */
public class PackageListAdapter extends RecyclerView.Adapter<PackageListAdapter.ViewHolder> {
    Context context;
    ArrayList<PackagesModel> packagesModels;
    CountListner countListner;
    /**
     * Built from the adapter's context in the constructor and used for every toggle.
     */
    DatabaseHelper databaseHelper;

    /**
     * onCountPlus fires when a row becomes checked (status 0), and onCountMinus fires when a row
     * becomes unchecked.
     */
    public interface CountListner {
        void onCountPlus();

        void onCountMinus();
    }

    public PackageListAdapter(Context context, ArrayList<PackagesModel> packagesModels, CountListner countListner) {
        this.context = context;
        this.packagesModels = packagesModels;
        this.countListner = countListner;
        this.databaseHelper = new DatabaseHelper(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_package, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final PackagesModel packagesModel = packagesModels.get(position);
        holder.img_app_icon.setImageDrawable(packagesModel.icon);
        holder.txt_app_name.setText(packagesModel.appName);
        // The box is checked only when status is exactly 0; any other value shows as unchecked.
        holder.chk_app.setChecked(packagesModel.status == 0);
        // Each bind installs a new listener that captures this position's model and holder. A
        // recycled view therefore never flips the model of the row it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 becomes 1, and any other value becomes 0, for example 1 to 0 or 2 to 0.
                packagesModel.status = packagesModel.status == 0 ? 1 : 0;
                // The stored value is written before the listener runs, so a caller reacting to
                // the count finds the table already updated.
                databaseHelper.updatePackage(packagesModel.status, packagesModel.id);
                holder.chk_app.setChecked(packagesModel.status == 0);
                if (packagesModel.status == 0) {
                    countListner.onCountPlus();
                } else {
                    countListner.onCountMinus();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return packagesModels.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_app_icon;
        TextView txt_app_name;
        CheckBox chk_app;

        public ViewHolder(View itemView) {
            super(itemView);
            img_app_icon = itemView.findViewById(R.id.img_app_icon);
            txt_app_name = itemView.findViewById(R.id.txt_app_name);
            chk_app = itemView.findViewById(R.id.chk_app);
        }
    }
}
