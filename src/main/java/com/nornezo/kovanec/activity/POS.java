/*
 * Edits one POS record and its chip list, handed over through the static POS field, which the
 * caller sets before starting this screen. onCreate copies the record into the text fields and the
 * chip list, and registers the launcher through which the Chip screen reports back. Chip edits and
 * soft deletions change objects inside POS.Chips directly and set Alterado. Salvar validates the
 * form and stores a new POSDTO holding the form values plus only the changed or new chips through
 * POSDAO, then returns RESULT_OK. Back and home go through Alertar, which asks before discarding
 * changes.
 */
package com.nornezo.kovanec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.PopupMenu;

import com.nornezo.kovanec.Alerta;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.adapters.ChipAdapter;
import com.nornezo.kovanec.dados.POSDAO;
import com.nornezo.kovanec.entidade.ChipDTO;
import com.nornezo.kovanec.entidade.POSDTO;
import com.nornezo.kovanec.views.ListViewExpandable;

import java.util.ArrayList;
import java.util.List;

public final class POS extends BaseActivity {
    /**
     * Record being edited, shared through this static field. The caller must set it before
     * starting this activity, and onDestroy clears it unless the screen is recreated.
     */
    public static POSDTO POS;

    /**
     * Position in POS.Chips of the chip being edited, handed to Chip before it starts; -1 (set by
     * the add menu item) means a new chip.
     */
    private int Index;
    /**
     * Set once the chip list has changed, by a soft delete or an OK result from Chip; it forces
     * both the exit prompt and a save even when every text field matches the record.
     */
    private boolean Alterado = false;
    private ListViewExpandable LvwChips;
    private EditText EdtNome;
    private EditText EdtModelo;
    private EditText EdtSerial;
    private EditText EdtEndereco;
    private EditText EdtTelefone;
    private ActivityResultLauncher<Intent> ActivityResult;

    /**
     * Compares the trimmed fields with the record, so "Abc " typed over "Abc" counts as unchanged;
     * on a difference or chip change it asks before closing, and "no" keeps the screen open.
     */
    private void Alertar()
    {
        String nome = EdtNome.getText().toString().trim();
        String modelo = EdtModelo.getText().toString().trim();
        String serial = EdtSerial.getText().toString().trim();
        String endereco = EdtEndereco.getText().toString().trim();
        String telefone = EdtTelefone.getText().toString().trim();
        boolean alterado = !(POS.Nome.equals(nome) && POS.Modelo.equals(modelo)
                && POS.Serial.equals(serial) && POS.Endereco.equals(endereco)
                && POS.Telefone.equals(telefone));

        if (alterado ||  Alterado) {
            Alerta.Show(Contexto, R.string.DesejaSairSalvar, R.string.Aviso, new Alerta.OnClickListenerSimNao() {
                @Override
                public void onNaoClick() {}

                @Override
                public void onSimClick(){ finish(); }
            });
        } else finish();
    }

    /**
     * Index goes through Chip's static field because the launch intent carries no extras.
     */
    private void startChipActivity() {
        Chip.Index = Index;

        Intent intent = new Intent(Contexto, Chip.class);

        ActivityResult.launch(intent);
    }

    private void Salvar()
    {
        // EmProgresso is the inherited flag that stops a second tap from saving twice while this
        // run is still going.
        if (EmProgresso) return;

        EmProgresso = true;
        String nome = EdtNome.getText().toString().trim();
        String modelo = EdtModelo.getText().toString().trim();
        String serial = EdtSerial.getText().toString().trim();
        String endereco = EdtEndereco.getText().toString().trim();
        String telefone = EdtTelefone.getText().toString().trim();

        // With nothing changed the screen closes without a result, so the list screen receives no
        // RESULT_OK and does not start an upload.
        if (!Alterado && POS.Nome.equals(nome) && POS.Modelo.equals(modelo)
                && POS.Serial.equals(serial) && POS.Endereco.equals(endereco)
                && POS.Telefone.equals(telefone)) {
            finish();
            return;
        }

        List<String> erros = new ArrayList<>();

        // Rules: name and model need at least 3 characters and serial at least 4; phone may be
        // empty, but otherwise needs 7, so "12345" fails and "" passes.
        if (nome.length() < 3) erros.add(getString(R.string.NomeInvalido));
        if (modelo.length() < 3) erros.add(getString(R.string.ModeloInvalido));
        if (serial.length() < 4) erros.add(getString(R.string.SerialInvalido));
        if (telefone.length() != 0 && telefone.length() < 7) erros.add(getString(R.string.TelefoneInvalido));

        // Every failing rule is shown together, separated by blank lines, and the flag is cleared
        // so the user can correct the form and save again.
        if (erros.size() > 0){
            Alerta.Erro(Contexto, TextUtils.join("\n\n", erros));
            EmProgresso = false;
            return;
        }

        // A fresh object keeps the shared record unchanged; only ID and Codigo carry over from it,
        // and Alterado marks the stored copy as pending.
        POSDTO POS_ = new POSDTO(POS.ID);

        POS_.Codigo = POS.Codigo;
        POS_.Nome = nome;
        POS_.Modelo = modelo;
        POS_.Serial = serial;
        POS_.Endereco = endereco;
        POS_.Telefone = telefone;
        POS_.Alterado = true;

        // Only changed or new chips are stored; soft-deleted chips have Alterado set, so their
        // deactivation is saved too.
        for (ChipDTO chip : POS.Chips) {
            if (chip.Alterado || chip.Novo) POS_.Chips.add(chip);
        }

        new POSDAO(Contexto).Inserir(POS_);
        setResult(RESULT_OK);
        finish();
    }

    public void OpcoesClick(final View view)
    {
        PopupMenu PopupMenu = new PopupMenu(Contexto, view);
        PopupMenu.inflate(R.menu.item_chip);
        PopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The row view's tag holds the chip ID as a Short; the loop turns it into a
                // position in POS.Chips for Index.
                final short id = (Short) view.getTag();

                for (int i = 0; i < POS.Chips.size(); i++) {
                    if (POS.Chips.get(i).ID == id) {
                        Index = i;
                        break;
                    }
                }

                switch (item.getItemId()) {
                    case R.id.MnChAlterar: startChipActivity();
                        break;
                    case R.id.MnChExcluir:
                        String nome = POS.Chips.get(Index).Nome;
                        String serial = POS.Chips.get(Index).Serial;

                        Alerta.Show(Contexto, String.format(getString(R.string.DesejaExcluirChip), nome, serial),
                                R.string.Excluir, new Alerta.OnClickListenerSimNao() {
                                    @Override
                                    public void onNaoClick() {}

                                    @Override
                                    public void onSimClick() {
                                        // Deletion is soft: the chip stays in the list with Ativo
                                        // false and Alterado true, so Salvar includes it, and a
                                        // new adapter redraws the rows.
                                        Alterado = true;
                                        POS.Chips.get(Index).Alterado = true;
                                        POS.Chips.get(Index).Ativo = false;
                                        LvwChips.setAdapter(new ChipAdapter(POS.Chips));
                                    }
                                });
                        break;
                }

                return true;
            }
        });

        PopupMenu.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.pos);
        super.onCreate(savedInstanceState);

        // With no record set, for example after onDestroy cleared it, there is nothing to edit, so
        // the screen closes at once.
        if (POS == null) {
            finish();
            return;
        }

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_fechar);
        SetTitulo(String.format("%s - %s", POS.Codigo, POS.Nome));

        EdtNome = findViewById(R.id.PsEdtNome);
        EdtModelo = findViewById(R.id.PsEdtModelo);
        EdtSerial = findViewById(R.id.PsEdtSerial);
        EdtEndereco = findViewById(R.id.PsEdtEndereco);
        EdtTelefone = findViewById(R.id.PsEdtTelefone);
        LvwChips = findViewById(R.id.PsLvwChips);

        EdtNome.setText(POS.Nome);
        EdtModelo.setText(POS.Modelo);
        EdtSerial.setText(POS.Serial);
        EdtEndereco.setText(POS.Endereco);
        EdtTelefone.setText(POS.Telefone);
        LvwChips.setAdapter(new ChipAdapter(POS.Chips));

        // AndroidX requires result launchers to be registered before the activity reaches STARTED,
        // which is why this happens in onCreate. An OK result means Chip changed POS.Chips in
        // place, so the list is only redrawn.
        ActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if(result.getResultCode() == RESULT_OK){
                    Alterado = true;
                    LvwChips.setAdapter(new ChipAdapter(POS.Chips));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pos, menu);
        // The remove item is visible only when the record's Alterado flag is set, which Salvar
        // sets on every record it stores.
        menu.findItem(R.id.MnPsRemover).setVisible(POS.Alterado);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Clears the shared record so a later launch without a new one finishes at once. A
        // configuration change keeps it for the recreated screen.
        if (!isChangingConfigurations())
            POS = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to Alertar, and super is not called for it, so the screen does not close
        // until the prompt allows it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Alertar();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: Alertar();
                return false;
            case R.id.MnPsConfirmar: Salvar();
                break;
            case R.id.MnPsAdicionar: Index = -1;
                startChipActivity();
                break;
            case R.id.MnPsRemover:
                Alerta.Show(Contexto, R.string.DesejaRemoverAlteracao, R.string.Excluir, new Alerta.OnClickListenerSimNao() {
                    @Override
                    public void onNaoClick() {}

                    @Override
                    public void onSimClick() {
                        // Deletes the stored local version of this record by ID; RESULT_OK makes
                        // the list screen run its upload and refresh.
                        new POSDAO(Contexto).Excluir(POS.ID);
                        setResult(RESULT_OK);
                        finish();
                    }
                }); break;
        }

        return super.onOptionsItemSelected(item);
    }
}
