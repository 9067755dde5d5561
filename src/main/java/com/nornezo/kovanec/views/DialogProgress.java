/*
 * Shows a non-cancelable progress dialog with a text resource 300 ms after construction, unless
 * Stop runs first. The posted task and Stop share the Mostrar flag and the Dialog reference.
 */
package com.nornezo.kovanec.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nornezo.kovanec.R;

public final class DialogProgress {
    private AlertDialog Dialog;
    private boolean Mostrar = true;
    /**
     * contexto must be an Activity, because the delayed task casts it.
     */
    public DialogProgress(Context contexto, int texto){
        // The delay keeps the dialog from flashing when Stop is called within 300 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips showing when Stop already ran, or when the activity is finishing and could
                // no longer host a window.
                if((!Mostrar) || (((Activity)contexto).isFinishing())) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
                // A non-null root with the default attach flag makes inflate return the
                // LinearLayout holding the layout.
                View inflate = LayoutInflater.from(contexto).inflate(R.layout.dialog_progress, new LinearLayout(contexto));
                ((TextView) inflate.findViewById(R.id.DpTexto)).setText(texto);
                builder.setCancelable(false);
                builder.setView(inflate);
                Dialog = builder.show();
            }
        }, 300);
    }
    /**
     * Works before or after the dialog appears; further calls do nothing.
     */
    public void Stop(){
        Mostrar = false;
        if(Dialog != null){
            Dialog.dismiss();
            Dialog = null;
        }
    }
}
