/*
 * Fragment where the user types a key of seven characters. Once the key has exactly seven
 * characters, GerarSenhaTask runs with it, its returned string is shown as text and the keyboard
 * is hidden. Any other length clears the shown result.
 */
package com.nornezo.kovanec.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nornezo.kovanec.R;
import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.tasks.GerarSenhaTask;
import com.nornezo.kovanec.tasks.Task;

public final class GerarSenha
    extends Fragment
{
    private EditText EdtNumero;

    private TextView TvwBotoes;

    /**
     * Runs the task with the current text; the callback writes the returned string into TvwBotoes.
     */
    private void Gerar()
    {
        String Chave = EdtNumero.getText().toString();
        (new GerarSenhaTask(getContext(), new Task.CallBack() {

            public void onPostExecute(Object obj)
            {
                TvwBotoes.setText((String)obj);
            }

        })).Gerar(Chave);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.gerar_senha, viewgroup, false);
        EdtNumero = view.findViewById(R.id.GsEdtNumero);
        TvwBotoes = view.findViewById(R.id.GsTvwBotoes);
        EdtNumero.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable editable)
            {
                // Only a length of exactly seven triggers generation: typing the seventh character
                // runs it, and deleting back to six clears the result.
                if(editable.toString().length() == 7)
                {
                    Gerar();
                    Utils.HideKeyboard(EdtNumero);
                    return;
                } else
                {
                    TvwBotoes.setText("");
                    return;
                }
            }

            public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
            {
            }

            public void onTextChanged(CharSequence charsequence, int i, int j, int k)
            {
            }
        });
        // Letters are turned to upper case as they are entered, so the key passed to the task is
        // upper case.
        EdtNumero.setFilters(new InputFilter[] {
            new android.text.InputFilter.AllCaps()
        });
        return view;
    }
}
