/*
 * Stores an id, a path and a picture name through setters. It hands them to whichever screen the
 * user picks and closes itself after every button.
 */
package net.nordazo.petroleum.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.nordazo.petroleum.R;
import net.nordazo.petroleum.activity.NewSignatureActivity;
import net.nordazo.petroleum.activity.SignaturePreviewActivity;

/**
 * Asks how to sign a warranty: 预览后签名 opens SignaturePreviewActivity with "path" (the picture's
 * URL), "picName" and "id"; 直接签名 opens NewSignatureActivity with "id". All three are Strings.
 * The context must be an Activity, since the screens are started from it.
 */
public class SignaturePreviewDialog extends Dialog {
    /**
     * Kept for startActivity; a Dialog built with a theme id may hold a themed wrapper as its own
     * context.
     */
    private Context context;
    private String id;
    private String path;
    private String picName;

    public SignaturePreviewDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The click handlers read the fields at tap time, so the setters work before or after show().
     * Any field left unset is sent as a null extra.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_signature_preview);

        findViewById(R.id.tv_preview_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SignaturePreviewActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("picName", picName);
                intent.putExtra("id", id);
                context.startActivity(intent);
                // Dismissed after the screen starts, so the dialog is gone when the user comes
                // back.
                dismiss();
            }
        });
        findViewById(R.id.tv_direct_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewSignatureActivity.class);
                // Only id goes into the extras on this path.
                intent.putExtra("id", id);
                context.startActivity(intent);
                dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel starts no screen and only closes the dialog.
                dismiss();
            }
        });
    }
}
