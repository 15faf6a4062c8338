/*
 * Shows a home-screen advertisement as a dialog built from the advertisement_home_view layout. The
 * image at imageUrl fills the dialog. Tapping the image opens the Web activity with url and title,
 * and tapping the close icon dismisses the dialog.
 */
package com.renvedor.mobile.utils;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;

public class Advertisement {
    MyActivity activity;
    public Advertisement(MyActivity activity) {
        this.activity = activity;
    }

    public Advertisement HomeAdvertisement(final String url, String imageUrl, final String title){
        View view = activity.getLayoutInflater().inflate(R.layout.advertisement_home_view, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogBackgroundNull);
        builder.setView(view);
        // The dialog is shown before the listeners are attached, and the final reference lets the
        // close handler dismiss it later.
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setDimAmount(0.7f);
        // Touching outside does not close the dialog, so the close icon or the back key is the way
        // out. Opening the link leaves the dialog showing.
        dialog.setCanceledOnTouchOutside(false);
        ImageView advertisement_image = (ImageView)view.findViewById(R.id.advertisement_image);
        RulerMapping.RenveDorImageUrl(imageUrl, advertisement_image, Key.NO_ROUND_ANGLE);
        advertisement_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", url);
                bundle.putString("TITLE", title);
                activity.setIntent(activity, Web.class, bundle, 0);
            }
        });
        ImageView cancel_image = (ImageView)view.findViewById(R.id.cancel_image);
        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

}
