/*
 * A share-options dialog that shows two text choices and passes each tap to a caller-supplied
 * callback. Nothing here dismisses the dialog, so the caller's callback has to close it if needed.
 */
package com.midafen.xmtj.book.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midafen.xmtj.book.R;

public class PublishBooklistDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private TextView yourselfTv, sharelfTv;


    public PublishBooklistDialog(Context context) {
        // The theme comes from a style resource, passed to the Dialog super constructor before any
        // view is set.
        super(context, R.style.mkz_booklist_share_dialog);
        setCancelable(true);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The back key can cancel the dialog, but a touch outside it cannot. Both flags are
        // applied again here in case the constructor's setting was changed in between.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.mkz_dialog_publish_booklist);
        initViews();
    }


    private void initViews(){
        yourselfTv = (TextView) findViewById(R.id.yourself_tv);
        sharelfTv = (TextView) findViewById(R.id.share_tv);
        yourselfTv.setOnClickListener(this);
        sharelfTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch checks for a null callback, so taps made before
        // setPublishBooklistDialogCallBack is called are ignored.
        if (v.getId() == R.id.yourself_tv) {
            if (publishBooklistDialogCallBack != null) {
                publishBooklistDialogCallBack.yourselfClick();
            }
        } else if (v.getId() == R.id.share_tv) {
            if (publishBooklistDialogCallBack != null) {
                publishBooklistDialogCallBack.shareClick();
            }
        }

    }

    public interface PublishBooklistDialogCallBack{
        void yourselfClick();

        void shareClick();    //发布分享
    }
    /**
     * This field is package-private and may be null, and only onClick reads it.
     */
    PublishBooklistDialogCallBack publishBooklistDialogCallBack;
    public void setPublishBooklistDialogCallBack(PublishBooklistDialogCallBack callBack){
        this.publishBooklistDialogCallBack = callBack;
    }
}
