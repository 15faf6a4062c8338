/*
 * Builds the app's AlertDialog-based pop-ups. Instance methods show a confirm dialog, a
 * camera-or-album chooser and a wheel picker, each reporting the user's choice through listener
 * fields set beforehand on the same MyDialog. Static methods show a bottom share sheet and
 * blocking network-waiting and no-network dialogs. The last waiting and no-network dialogs are
 * kept in static fields, so the matching Cancel methods can dismiss them from elsewhere.
 */
package com.renvedor.mobile.utils;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.R;
import com.renvedor.mobile.wxapi.WXEntryActivity;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.List;

public class MyDialog {
    MyActivity activity;
    /**
     * Current value of the wheel picker in setNum, read when OK is tapped.
     */
    String selectedItem;
    /**
     * Static, so it is shared by every MyDialog and overwritten by each NetworkWaiting or
     * NoNetwork call; the Cancel methods reach only the most recently shown dialog.
     */
    private static AlertDialog networkWaitingDialog;
    private static AlertDialog noNetworkDialog;
    public MyDialog(MyActivity activity) {
        this.activity = activity;
    }
    /**
     * Listeners are public fields and each is null until set. A null listener is skipped, except
     * onItem, which setNum calls without a check and so must be set before OK is tapped.
     */
    public OnPositiveListener onPositiveListener;
    public OnItem onItem;
    public OnNegativeListener onNegativeListener;
    public OnCameraListener cameraListener;
    public OnAlbumListener albumListener;

    /**
     * When isForce is true, the dialog cannot be cancelled and has no negative button, so
     * negative is ignored and only the positive button closes it.
     */
    public void getAlertDialog(boolean isForce,String title,String text,String negative, String positive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Cancelling with the back key is allowed only when not forced, and a cancelled dialog
        // calls neither listener.
        builder.setCancelable(!isForce);
        if (!isForce) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onNegativeListener != null) {
                        onNegativeListener.onNegative();
                    }
                }
            });
        }
        // Both buttons dismiss the dialog, as AlertDialog buttons do, after calling their
        // listener.
        builder.setTitle(title)
                .setMessage(text)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (onPositiveListener != null) {
                            onPositiveListener.onPositive();
                        }
                    }
                })
                .show();
    }
    public void setOnPositiveListener(OnPositiveListener onPositiveListener) {
        this.onPositiveListener = onPositiveListener;
    }
    public void setOnNegativeListener(OnNegativeListener onNegativeListener) {
        this.onNegativeListener = onNegativeListener;
    }

    /**
     * Chooser between camera and album; each option calls its listener, if set, and then closes
     * the dialog.
     */
    public void setImageScene(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View v = LayoutInflater.from(activity).inflate(R.layout.image_scene, null);
        builder.setView(v);
        TextView camera_dialog_view = (TextView)v.findViewById(R.id.camera_dialog_view);
        TextView album_dialog_view = (TextView)v.findViewById(R.id.album_dialog_view);
        // Shown before the click handlers are attached, so they can capture the final dialog and
        // dismiss it.
        final AlertDialog dialog = builder.show();
        camera_dialog_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraListener != null) {
                    cameraListener.onCamera();
                }
                dialog.dismiss();
            }
        });
        album_dialog_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumListener != null) {
                    albumListener.onAlbum();
                }
                dialog.dismiss();
            }
        });
    }

    public void setCameraListener(OnCameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }
    public void setAlbumListener(OnAlbumListener albumListener) {
        this.albumListener = albumListener;
    }

    /**
     * num is 1-based; for example, num 3 selects items.get(2). The field selectedItem starts at
     * that item and then follows what the wheel's listener reports.
     */
    public void setNum(final List<String> items, int num) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View v = LayoutInflater.from(activity).inflate(R.layout.set_num, null);
        builder.setView(v);
        final AlertDialog dialog = builder.show();
        LoopView loop_v = (LoopView) v.findViewById(R.id.loop_v);
        TextView ok_text = (TextView) v.findViewById(R.id.ok_text);
        loop_v.setTextSize(24);
        loop_v.setItems(items);
        // num must lie between 1 and items.size(), or items.get below throws
        // IndexOutOfBoundsException before the listeners are attached, with the dialog already
        // showing.
        loop_v.setCurrentPosition(num - 1);
        selectedItem = items.get(num - 1);
        loop_v.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The index from the wheel is 0-based, unlike num.
                selectedItem = items.get(index);
            }
        });
        ok_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the chosen String to onItem as an Object.
                onItem.onItem(selectedItem);
                dialog.dismiss();
            }
        });
    }


    public void setOnItem(MyDialog.OnItem onItem) {
        this.onItem = onItem;
    }

    /**
     * Bottom share sheet that cannot be cancelled, so only the cancel text closes it, and tapping
     * a share target leaves it open. The WeChat tiles call WXEntryActivity.WeChatShare with the
     * same arguments, 0 for wechat_share and 1 for friends_share. The QQ, QQ Zone and Weibo tiles
     * only show a stay-tuned toast.
     */
    public static void Share(final MyActivity activity, final String url, final String title, final String content, final Bitmap img){
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.share_dialog);
        final View view = LayoutInflater.from(activity).inflate(R.layout.share_view,null);
        dialog.setCancelable(false);
        dialog.setView(view);
        final AlertDialog shareDialog = dialog.show();
        // Window settings go on the shown dialog's window: full width, content height, pinned to
        // the bottom edge with the dialog_anim animations.
        Window window = shareDialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim);
        FrameLayout wechat_share = (FrameLayout) view.findViewById(R.id.wechat_share);
        FrameLayout friends_share = (FrameLayout) view.findViewById(R.id.friends_share);
        FrameLayout qq_share = (FrameLayout) view.findViewById(R.id.qq_share);
        FrameLayout qqzone_share = (FrameLayout) view.findViewById(R.id.qqzone_share);
        FrameLayout weibo_share = (FrameLayout) view.findViewById(R.id.weibo_share);
        TextView cancel_text = view.findViewById(R.id.cancel_text_dialog);
        wechat_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXEntryActivity.WeChatShare(url, title, content, img, 0);
            }
        });
        friends_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXEntryActivity.WeChatShare(url, title, content, img, 1);
            }
        });
        qq_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setToast(activity,"敬请期待");
            }
        });
        qqzone_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setToast(activity,"敬请期待");
            }
        });
        weibo_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setToast(activity,"敬请期待");
            }
        });
        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

    }
    /**
     * Blocking progress dialog with a hint text. It cannot be cancelled, so it stays until
     * CancelNetworkWaiting is called or the back key is pressed, and the back key also finishes
     * the calling activity.
     */
    public static void NetworkWaiting(final MyActivity activity, String hint){
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.network_waiting,null);
        dialog.setView(view);
        networkWaitingDialog = dialog.show();
        networkWaitingDialog.getWindow().setDimAmount(0.5f);
        TextView hint_text = (TextView) view.findViewById(R.id.hint_text);
        hint_text.setText(hint);
        networkWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // getRepeatCount() == 0 ignores the auto-repeat events of a held key, and
                // returning false leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    networkWaitingDialog.dismiss();
                    activity.finish();
                }
                return false;
            }
        });
    }
    /**
     * Does nothing before the first NetworkWaiting call; otherwise it dismisses the last dialog
     * that call showed.
     */
    public static void CancelNetworkWaiting(final MyActivity activity){
        if(networkWaitingDialog != null){
            networkWaitingDialog.dismiss();
        }
    }
    /**
     * No-network dialog showing the given drawable resource and text; the back button or back key
     * dismisses it and finishes the activity. The refresh button is returned without a listener,
     * so the caller can attach its retry action and close the dialog with CancelNoNetwork.
     */
    public static Button NoNetwork(final MyActivity activity, int resource, String text){
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.DialogBackgroundNull);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.no_network,null);
        dialog.setView(view);
        noNetworkDialog = dialog.show();
        ImageView network_image = (ImageView)view.findViewById(R.id.network_image);
        network_image.setImageResource(resource);
        TextView network_text = (TextView)view.findViewById(R.id.network_text);
        network_text.setText(text);
        Button back_button = (Button)view.findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noNetworkDialog.dismiss();
                activity.finish();
            }
        });
        noNetworkDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    noNetworkDialog.dismiss();
                    activity.finish();
                }
                return false;
            }
        });
        return (Button)view.findViewById(R.id.refresh_button);
    }
    /**
     * Dismisses the last no-network dialog and has no effect if none was ever shown.
     */
    public static void CancelNoNetwork(){
        if(noNetworkDialog != null){
            noNetworkDialog.dismiss();
        }
    }
    /**
     * Callback interfaces, one per listener field above. OnItem takes an Object, though setNum
     * always passes a String from its list.
     */
    public interface OnItem{
        void onItem(Object object);
    }
    public interface OnPositiveListener{
        void onPositive();
    }
    public interface OnNegativeListener {
        void onNegative();
    }
    public interface OnCameraListener {
        void onCamera();
    }
    public interface OnAlbumListener {
        void onAlbum();
    }
}
