/*
 * Shows selectable icons in a RecyclerView and makes the tapped one the floating lock button's
 * image. Each row binds an Icon's drawable id and name. A tap saves that id under
 * Global.DEFAULT_ICON, where LockView and LockViewSuper read it back. It then either swaps the
 * image on the live overlay or restarts LockService so that a new overlay picks up the saved id.
 */
package com.lorsarix.screenlock.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.screenlock.R;
import com.lorsarix.screenlock.backgroundservice.LockService;
import com.lorsarix.screenlock.customview.LockView;
import com.lorsarix.screenlock.keyinterfaces.Global;
import com.lorsarix.screenlock.model.Icon;

import java.util.ArrayList;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.MyViewHolder> {
    ArrayList<Icon> icon_list;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
         public ImageView icon_image;
        public TextView icon_name;

        public MyViewHolder(View view) {
            super(view);
            icon_image = (ImageView) view.findViewById(R.id.image);
            icon_name = (TextView) view.findViewById(R.id.image_name);
            // The listener is attached once per holder, so the position is looked up through
            // getAdapterPosition when the click happens rather than captured at bind time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences preferences = context.getSharedPreferences("my_prefrenceses", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();

                    int choosedIcon=icon_list.get(getAdapterPosition()).id;
                    // Stores a drawable resource id; LockView reads the value -1 as a request for
                    // the user bitmap, so only real ids are written here.
                    editor.putInt(Global.DEFAULT_ICON, choosedIcon);
                    // commit writes synchronously, so a restarted service's new LockView already
                    // sees the new id when it reads preferences.
                    editor.commit();

                    // update the visible overlay directly, or restart the service to recreate it
                    if (LockView.icone!=null){
                        LockView.icone.setImageResource(choosedIcon);
                    }else {
                        LockService.stop();
                        Intent i=new Intent(context,LockService.class);
                        context.startService(i);
                    }


                }
            });
        }
    }


    public IconAdapter(Context context,ArrayList<Icon> icon_list) {
        this.icon_list = icon_list;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.icon_image.setImageResource(icon_list.get(position).id);
        holder.icon_name.setText(icon_list.get(position).name);
    }

    @Override
    public int getItemCount() {
        return icon_list.size();
    }
}
