/*
 * Edits one chip of POS.POS.Chips in place, or appends a new one. The caller sets the static Index
 * before starting the screen. The confirm menu runs Salvar, which validates, writes straight into
 * the shared list and finishes with RESULT_OK. The caller reads the change from POS.POS itself,
 * since no data goes into the result intent. Leaving through Up or Back sets no result, so the
 * caller sees a cancel.
 */
package com.nornezo.kovanec.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.nornezo.kovanec.Alerta;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.entidade.ChipDTO;

/**
 * Edits the chip of POS.POS.Chips at Index, or adds a new one when Index is -1.
 */
public final class Chip extends BaseActivity
{
    /**
     * Index must be -1 or a valid position in POS.POS.Chips. onCreate and Salvar both read it.
     */
    public static int Index;

    private EditText EdtNome;
    private EditText EdtSerial;

    private void Salvar()
    {
        String nome = EdtNome.getText().toString().trim();
        String serial = EdtSerial.getText().toString().trim();

        // Both fields are trimmed first, so whitespace-only input counts as empty and nothing is
        // changed.
        if (nome.isEmpty() || serial.isEmpty())
        {
            Alerta.Erro(Contexto, R.string.PreenchaFormulario);
            return;
        }

        ChipDTO chip;

        if (Index == -1)
        {
            // A new chip takes an ID below every one in use, so it is negative and never meets a
            // server ID.
            short id = 0;
            // Example: with IDs 5, -1 and -3 the minimum is -3 and the new ID is -4. With no
            // chips, or only positive IDs, id stays 0 and the new ID is -1.
            for (ChipDTO aux : POS.POS.Chips)
            {
                if (aux.ID < id)
                    id = aux.ID;
            }

            chip = new ChipDTO();
            chip.ID = (short) (id - 1);
            chip.Ativo = true;
            chip.Novo = true;
            POS.POS.Chips.add(chip);
        }
        else
        {
            chip = POS.POS.Chips.get(Index);
            // An existing chip is flagged Alterado, while a new one carries Novo instead.
            chip.Alterado = true;
        }

        chip.Nome = nome;
        chip.Serial = serial;

        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.chip);
        super.onCreate(savedInstanceState);

        // Without a POS being edited there is no chip list to read, so the screen closes at once.
        if (POS.POS == null)
        {
            finish();
            return;
        }

        // The close icon replaces the Up arrow. Up still only finishes without a result,
        // discarding the edits.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_fechar);

        //CONTROLES
        EdtNome = findViewById(R.id.ChEdtNome);
        EdtSerial = findViewById(R.id.ChEdtSerial);

        if (Index != -1)
        {
            EdtNome.setText(POS.POS.Chips.get(Index).Nome);
            EdtSerial.setText(POS.POS.Chips.get(Index).Serial);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.confirmar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.MnConfirmar)
        {
            Salvar();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
