/*
 * Builds an error report from an exception when the task is constructed and posts it through
 * AppCTR.Log in the background, with no callback and no result.
 */
package com.nornezo.kovanec.tasks;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.nornezo.kovanec.conector.AppCTR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogTask extends AsyncTask<Void, Void, Void>
{
    private final Map<String, Object> PostMap = new HashMap<>();

    public LogTask(String local, Exception ex)
    {
        PostMap.put("Origem", local);

        List<String> linhas = new ArrayList<>();

        // The first line holds the device maker, model and SDK level plus two constants. The
        // exception text and one line per stack frame follow, all joined with newlines under
        // "Erro".
        linhas.add(String.format("%s - %s - %s - %s - %s", Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT, 152, "2.4.1.11"));
        linhas.add(ex.toString());

        for (StackTraceElement elemento : ex.getStackTrace())
            linhas.add(elemento.toString());

        PostMap.put("Erro", TextUtils.join("\n", linhas));
    }

    @Override
    protected Void doInBackground(Void... nada)
    {
        new AppCTR().Log(PostMap);
        return null;
    }
}
