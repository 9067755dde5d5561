/*
 * Shows the app version and the device serial, and lets the user edit and save the server URL.
 * Saving a changed URL resets local data through AppDAO.Reinicia and reports RESULT_OK to the
 * caller. A long press on the logo instead switches to test mode with a fixed serial and test
 * server, resets local data, and closes without a result.
 */
package com.nornezo.kovanec.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nornezo.kovanec.App;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.dados.AppDAO;

public final class Sobre extends AppCompatActivity {

    private Context Contexto;
    private EditText EdtURL;
    private String URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sobre);
        Contexto = this;
        // Opening this screen always leaves test mode and computes the serial again from the
        // content resolver.
        App.Teste = false;

        App.Serial = Utils.Serial(getContentResolver());
        setSupportActionBar(findViewById(R.id.Toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView)findViewById(R.id.SbTvwVersao)).setText(String.format(getString(R.string.Versao), "2.4.1.11"));
        ((TextView)findViewById(R.id.SbTvwSerial)).setText(App.Serial);
        EdtURL = findViewById(R.id.SbEdtServidor);
        URL = new AppDAO(Contexto).Servidor();
        EdtURL.setText(URL);

        EdtURL.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView tv, int acao, KeyEvent ke) {
                if (acao == EditorInfo.IME_ACTION_GO) runSalvar();
                // Returning false lets the system still apply its default handling for the action.
                return false;
            }
        });
        findViewById(R.id.SbImgLogo).setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                // Unlike runSalvar, no result is set here, so the caller receives a cancel.
                App.Teste = true;
                App.Serial = "0123456789ABCDEF";
                App.Servidor = "https://teste.example";
                new AppDAO(Contexto).Reinicia();
                finish();
                return true;
            }
        });
    }

    private void runSalvar() {
        Utils.HideKeyboard(EdtURL);
        String server = EdtURL.getText().toString().trim();
        // The comparison uses the trimmed text before lowercasing, so a URL that differs only in
        // case counts as changed and is saved lowercased. If nothing changed, the screen closes
        // with no result.
        if (!server.equals(URL)) {
            new AppDAO(Contexto).Reinicia();
            new AppDAO(Contexto).Servidor(server.toLowerCase());
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            getMenuInflater().inflate(R.menu.confirmar, menu);
            return true;
        }

    @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            // The back arrow closes the screen without saving.
            if (id == android.R.id.home) finish();
            else if (id == R.id.MnConfirmar) runSalvar();
            return super.onOptionsItemSelected(item);
        }
}
