/*
 * Settings screen that loads printer, sharing, value-alignment and biometric options from
 * App.Config into its controls, and writes them back through Salvar when the user leaves with the
 * back key or the home button. The printer can be USB, Bluetooth or a POS model, and the device is
 * picked in the Devices activity. One permission launcher and one activity-result launcher are
 * shared by several flows, so the Retorno field records which request is pending and the callbacks
 * branch on it. Snapshot fields filled at the end of onCreate let Salvar report RESULT_OK only
 * when printer settings changed. A password-change dialog and biometric enrollment are also
 * handled here.
 */
package com.nornezo.kovanec.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.biometric.BiometricManager;
import androidx.core.content.ContextCompat;

import com.nornezo.kovanec.Alerta;
import com.nornezo.kovanec.App;
import com.nornezo.kovanec.CipherAES;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.Valida;
import com.nornezo.kovanec.dados.AppDAO;
import com.nornezo.kovanec.tasks.LoginTask;
import com.nornezo.kovanec.tasks.Task;
import com.nornezo.kovanec.views.Devices;

import java.util.Map;

import javax.crypto.Cipher;

public final class Configuracoes extends BaseActivity {
    /**
     * Codes stored in Retorno before each launch. BLUETOOTH is used both for the permission
     * request and for the enable-Bluetooth request, and each launcher's callback handles only its
     * own codes.
     */
    private final static int BLUETOOTH = 1, DEVICE = 2, UPDATE = 3;
    private ActivityResultLauncher ActivityPermission, ActivityResult;
    private BluetoothAdapter Bluetoothadapter;
    private Button BtnImpressora;
    /**
     * Printer values captured when the screen opened; Salvar compares the new config against them.
     */
    private boolean CortaPapel, Papel58;
    private int Impressora, Modelo;
    private RadioButton RdbBluetooth, RdbCinco, RdbDireita, RdbPOS, RdbUSB;
    private SwitchCompat SwtAcumulado, SwtBiometria, SwtCortaPapel, SwtWhatApp;
    /**
     * BNome and BMAC hold the Bluetooth selection; UNome holds either the USB device name or the
     * POS model label; Mac is the opening snapshot of the stored address.
     */
    private String BNome = "", BMAC = "", Mac, UNome = "";
    /**
     * UVID and UPID are the USB vendor and product ids, with 0 meaning no USB device chosen.
     */
    private int UVID = 0, UPID = 0, Retorno = 0;

    /**
     * Shows a biometric prompt with a cipher built from App.Serial. On success it encrypts
     * "serial|password" and stores the ciphertext and the Base64 IV joined by a bar. Cancel or an
     * empty ciphertext shows an error and unchecks the switch. That uncheck reaches the switch
     * listener with false, which does nothing, so it cannot reopen the prompt. The value is only
     * persisted later, when Salvar runs.
     */
    private void Biometria() {
        Alerta.Biometria(Configuracoes.this,CipherAES.Init(App.Serial), R.string.ConfirmarImpressaoDigital, new Alerta.OnAuthentication() {
            @Override
            public void onCancelClick() {
                Alerta.Toast(Configuracoes.this.Contexto, R.string.ErroAutenticarBiometria);
                SwtBiometria.setChecked(false);
            }

            @Override
            public void onOkClick(Cipher cipher) {
                String temp = CipherAES.Encrypt(cipher, String.format("%s|%s", App.Serial, App.Login.Senha));

                if (!temp.isEmpty()) {
                    // The IV is kept next to the ciphertext, split by the bar, so both come back
                    // from the one config string.
                    App.Config.Biometria = String.format("%s|%s", temp, Base64.encodeToString(cipher.getIV(), Base64.DEFAULT));

                } else {
                    Alerta.Toast(Configuracoes.this.Contexto, R.string.ErroAutenticarBiometria);
                    SwtBiometria.setChecked(false);
                }
            }
        });
    }

    /**
     * A null default adapter means the device has no Bluetooth. Otherwise the system enable
     * request is started. Retorno must be set first so the result callback shows the "enabled"
     * toast.
     */
    private void IniciaBluetooth() {
        Bluetoothadapter = BluetoothAdapter.getDefaultAdapter();

        if (Bluetoothadapter == null) {
            Alerta.Show(Contexto, R.string.BluetoothNaoDisponivel);

        } else {
            Retorno = BLUETOOTH;

            ActivityResult.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
    }

    /**
     * Clears the Bluetooth selection and the USB/POS selection together, so a device chosen under
     * one printer type can never be saved under another.
     */
    private void Remover() {
        BNome = "";
        BMAC = "";

        UNome = "";
        UVID = 0;
        UPID = 0;

        BtnImpressora.setText(R.string.Selecione);
    }

    /**
     * Maps the checked radio to the Impressora code: 0 for USB, 1 for Bluetooth, 2 for POS. For
     * USB, MAC stores "vid|pid"; for example, UVID 1155 and UPID 22304 give "1155|22304". It is
     * empty when UVID is 0. onCreate splits this string back on the bar.
     */
    private void Salvar() {
        if (RdbUSB.isChecked()) {
            App.Config.Printer.Impressora = 0;
            App.Config.Printer.Nome = UNome;
            App.Config.Printer.MAC = UVID != 0 ? String.format("%s|%s", UVID, UPID) : "";
            App.Config.Printer.Modelo = 0;
            App.Config.Printer.Papel58 = RdbCinco.isChecked();
            App.Config.Printer.CortaPapel = SwtCortaPapel.isChecked();

        } else if (RdbBluetooth.isChecked()) {
            App.Config.Printer.Impressora = 1;
            App.Config.Printer.Nome = BNome;
            App.Config.Printer.MAC = BMAC;
            App.Config.Printer.Modelo = 0;
            App.Config.Printer.Papel58 = RdbCinco.isChecked();
            App.Config.Printer.CortaPapel = SwtCortaPapel.isChecked();

        } else {
            App.Config.Printer.Impressora = 2;
            App.Config.Printer.Nome = "";
            App.Config.Printer.MAC = "";
            App.Config.Printer.Papel58 = true;
            App.Config.Printer.CortaPapel = false;

            // POS always uses 58 mm paper with no cut, and the model number comes from the label.
            // This is the inverse of the switch in onCreate, so "V2" saves as 2 and 2 restores as
            // "V2". An empty or unknown label gives 0.
            switch (UNome) {
                case "A930" -> App.Config.Printer.Modelo = 5;
                case "G800" -> App.Config.Printer.Modelo = 3;
                case "NB55" -> App.Config.Printer.Modelo = 8;
                case "Q1 | Q2 | Q3 | Q5 | Q8" -> App.Config.Printer.Modelo = 1;
                case "S1000" -> App.Config.Printer.Modelo = 4;
                case "V2" -> App.Config.Printer.Modelo = 2;
                case "V1" -> App.Config.Printer.Modelo = 7;
                case "Z300" -> App.Config.Printer.Modelo = 6;
                default -> App.Config.Printer.Modelo = 0;
            }
        }

        App.Config.Printer.Acumulado = SwtAcumulado.isChecked();
        App.Config.Compartilhar.WhatsApp = SwtWhatApp.isChecked();
        App.Config.Valor.Direita = RdbDireita.isChecked();

        // "0" marks biometrics as off. onCreate treats any value longer than one character as
        // enrolled.
        if (!SwtBiometria.isChecked()) {
            App.Config.Biometria = "0";
        }

        new AppDAO(Contexto).Configura();

        // Only printer fields are compared. Changing Acumulado, WhatsApp, alignment or biometrics
        // alone leaves the result unset for the caller.
        if (App.Config.Printer.Impressora != Impressora || App.Config.Printer.Modelo != Modelo
            || !App.Config.Printer.MAC.equals(Mac) || App.Config.Printer.Papel58 != Papel58
            || App.Config.Printer.CortaPapel != CortaPapel) {
            setResult(RESULT_OK);
        }

        // Salvar always ends the activity, so every exit through back or home both saves and
        // closes.
        finish();
    }

    /**
     * Hands a fixed APK address to whichever app handles ACTION_VIEW, which does the download.
     */
    private void Update() {
        Uri uri = Uri.parse("https://updates.example/apks/app-release.apk");
        Intent update = new Intent(Intent.ACTION_VIEW, uri);

        startActivity(update);
    }

    /**
     * From Android 12 (S), BLUETOOTH_CONNECT is a runtime permission. If it is missing, CONNECT
     * and SCAN are requested, and the permission callback continues to IniciaBluetooth only when
     * CONNECT is granted. Older versions go straight to the enable request.
     */
    private void Verifica() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            if (ContextCompat.checkSelfPermission(Contexto, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                Retorno = BLUETOOTH;

                ActivityPermission.launch(new String[]{Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN});

            } else {
                IniciaBluetooth();
            }

        } else {
            IniciaBluetooth();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so BaseActivity's onCreate runs with the
        // content view already in place.
        setContentView(R.layout.configuracoes);
        super.onCreate(savedInstanceState);

        RadioButton RdbOito = findViewById(R.id.CfRdbOito);
        ImageButton BtnRemover = findViewById(R.id.CfBtnRemover);

        RadioButton RdbLivre = findViewById(R.id.CfRdbLivre);
        View LltPOS = findViewById(R.id.CfLltPOS);
        RdbBluetooth = findViewById(R.id.CfRdbBluetooth);
        RdbUSB = findViewById(R.id.CfRdbUSB);
        RdbPOS = findViewById(R.id.CfRdbPOS);
        BtnImpressora = findViewById(R.id.CfBtnImpressora);
        RdbCinco = findViewById(R.id.CfRdbCinco);
        SwtCortaPapel = findViewById(R.id.CfSwtCortaPapel);
        SwtAcumulado = findViewById(R.id.CfSwtAcumulado);
        SwtWhatApp = findViewById(R.id.CfSwtWhatApp);
        RdbDireita = findViewById(R.id.CfRdbDireita);
        SwtBiometria = findViewById(R.id.CfSwtBiometria);

        // Permission results are routed by Retorno: BLUETOOTH continues the Bluetooth flow, and
        // UPDATE continues the download.
        ActivityPermission = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                onActivityResult((Map<String, Boolean>) result);
            }

            public void onActivityResult(Map<String, Boolean> isGranted) {
                switch (Retorno) {
                    case BLUETOOTH:
                        // Only CONNECT decides the outcome; the SCAN grant is not checked.
                        if (isGranted.get(Manifest.permission.BLUETOOTH_CONNECT)) {
                            IniciaBluetooth();
                        }
                        break;

                    case UPDATE:
                        if (isGranted.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Update();
                        }
                        break;
                }
            }
        });

        // Only RESULT_OK is acted on. For DEVICE, the selection is read from static fields on
        // Devices that the picker fills, and it is interpreted by whichever type radio is checked
        // now.
        ActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                onActivityResult((androidx.activity.result.ActivityResult) result);
            }

            public void onActivityResult(androidx.activity.result.ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    switch (Retorno) {
                        case BLUETOOTH -> Alerta.Toast(Contexto, R.string.BluetoothHabilitado);

                        case DEVICE -> {
                            if (RdbBluetooth.isChecked()) {
                                BNome = Devices.BNome;
                                BMAC = Devices.BMAC;

                                BtnImpressora.setText(String.format("%s\n%s", BNome, BMAC));

                            } else if (RdbUSB.isChecked()) {
                                UNome = Devices.UNome;
                                UVID = Devices.UVID;
                                UPID = Devices.UPID;

                                BtnImpressora.setText(String.format("%s\nvid: %s pid: %s",
                                    UNome, UVID, UPID));

                            } else {
                                UNome = Devices.UNome;

                                BtnImpressora.setText(UNome);
                            }
                        }
                    }
                }
            }
        });

        // Tells the picker which kind of device to list through the static Devices.Impressora
        // field.
        BtnImpressora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RdbUSB.isChecked()) {
                    Devices.Impressora = 0;

                } else if (RdbBluetooth.isChecked()) {
                    Devices.Impressora = 1;

                    // The empty branch means "proceed". Without the permission on Android 12 and
                    // later, the click ends with an error and the picker is not opened.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                        || ContextCompat.checkSelfPermission(Contexto, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {

                    } else {
                        Alerta.Erro(Contexto, R.string.BluetoothSemPermissao);

                        return;
                    }

                } else {
                    Devices.Impressora = 2;
                }

                // Setting DEVICE here makes the result callback copy the picked device instead of
                // treating the result as a Bluetooth enable.
                Retorno = DEVICE;

                ActivityResult.launch(new Intent(Contexto, Devices.class));
            }
        });

        BtnRemover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Remover();
            }
        });

        // Restores the saved device label. A POS config is saved with an empty name, so it skips
        // this block and is restored by the model switch further down. A non-Bluetooth entry is
        // expected to hold "vid|pid" in MAC.
        if (!App.Config.Printer.Nome.isEmpty()) {
            if (App.Config.Printer.Impressora == 1) {
                BNome = App.Config.Printer.Nome;
                BMAC = App.Config.Printer.MAC;

                BtnImpressora.setText(String.format("%s\n%s", BNome, BMAC));

            } else {
                UNome = App.Config.Printer.Nome;
                UVID = Integer.parseInt(App.Config.Printer.MAC.split("\\|")[0]);
                UPID = Integer.parseInt(App.Config.Printer.MAC.split("\\|")[1]);

                BtnImpressora.setText(String.format("%s\nvid: %s pid: %s", UNome, UVID, UPID));
            }
        }

        // Changing printer type drops the current selection, starts the permission and enable flow
        // for Bluetooth, and hides the paper options for POS, which Salvar fixes at 58 mm with no
        // cut.
        View.OnClickListener onTipoClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Remover();

                if (RdbBluetooth.isChecked()) {
                    Verifica();
                }

                LltPOS.setVisibility(RdbPOS.isChecked() ? View.GONE : View.VISIBLE);
            }
        };

        RdbUSB.setOnClickListener(onTipoClick);
        RdbBluetooth.setOnClickListener(onTipoClick);
        RdbPOS.setOnClickListener(onTipoClick);

        // setChecked does not fire the click listeners attached above, so restoring the saved type
        // does not call Remover or Verifica.
        RdbUSB.setChecked(App.Config.Printer.Impressora == 0);
        RdbBluetooth.setChecked(App.Config.Printer.Impressora == 1);
        RdbPOS.setChecked(App.Config.Printer.Impressora == 2);
        RdbCinco.setChecked(App.Config.Printer.Papel58);
        RdbOito.setChecked(!App.Config.Printer.Papel58);
        SwtCortaPapel.setChecked(App.Config.Printer.CortaPapel);
        SwtAcumulado.setChecked(App.Config.Printer.Acumulado);
        SwtWhatApp.setChecked(App.Config.Compartilhar.WhatsApp);
        RdbDireita.setChecked(App.Config.Valor.Direita);
        RdbLivre.setChecked(!App.Config.Valor.Direita);

        // The cipher-backed prompt needs BIOMETRIC_STRONG. The listener is attached after
        // setChecked, so restoring the saved state does not open the prompt.
        if (BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS) {
            findViewById(R.id.CfLltOutros).setVisibility(View.VISIBLE);
            SwtBiometria.setChecked(App.Config.Biometria.length() > 1);
            SwtBiometria.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        Biometria();
                    }
                }
            });

        } else {
            // Without strong biometrics the whole section is hidden and no listener is attached to
            // the switch.
            findViewById(R.id.CfLltOutros).setVisibility(View.GONE);
        }

        // At startup a Bluetooth printer goes through the permission and enable flow. A POS
        // printer gets its label back from the model number, and a model of 0 or an unknown number
        // leaves the button text unchanged.
        switch (App.Config.Printer.Impressora) {
            case 1:
                Verifica();
                break;

            case 2:
                switch (App.Config.Printer.Modelo) {
                    case 1:
                        UNome = "Q1 | Q2 | Q3 | Q5 | Q8";
                        BtnImpressora.setText(UNome);
                        break;

                    case 2:
                        UNome = "V2";
                        BtnImpressora.setText(UNome);
                        break;

                    case 3:
                        UNome = "G800";
                        BtnImpressora.setText(UNome);
                        break;

                    case 4:
                        UNome = "S1000";
                        BtnImpressora.setText(UNome);
                        break;

                    case 5:
                        UNome = "A930";
                        BtnImpressora.setText(UNome);
                        break;

                    case 6:
                        UNome = "Z300";
                        BtnImpressora.setText(UNome);
                        break;

                    case 7:
                        UNome = "V1";
                        BtnImpressora.setText(UNome);
                        break;

                    case 8:
                        UNome = "NB55";
                        BtnImpressora.setText(UNome);
                        break;
                }

                LltPOS.setVisibility(View.GONE);
                break;
        }

        // Taken after all restoring is done, so the snapshot equals what was loaded from the
        // config.
        Impressora = App.Config.Printer.Impressora;
        Modelo = App.Config.Printer.Modelo;
        Mac = App.Config.Printer.MAC;
        Papel58 = App.Config.Printer.Papel58;
        CortaPapel = App.Config.Printer.CortaPapel;

        if(App.Login.Versao > 152) {
        	findViewById(R.id.CfBtnAtualizar).setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.CfTvwTerminal)).setText(App.Serial);
        ((TextView) findViewById(R.id.CfTvwVersao)).setText(String.format(getString(R.string.Versao), "2.4.1.11"));
    }

    @Override
    protected void onDestroy() {
        // Drops the adapter reference when the activity is destroyed.
        if (Bluetoothadapter != null) {
            Bluetoothadapter = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves first. Salvar already calls finish, and the super call then handles
        // the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Salvar();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up/home item saves and closes the same way as the back key.
        if (item.getItemId() == android.R.id.home) {
            Salvar();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * After the user confirms, storage permission is requested if needed, with Retorno set to
     * UPDATE so the permission callback calls Update once it is granted. If the permission is
     * already held, Update is called at once.
     */
    public void AtualizarClick(View view) {
    	Alerta.Update(this, R.string.DesejaAtualizarAplicativo, false, new Alerta.OnClickListenerOk() {
        	@Override
        	public void onOkClick() {
                if (ContextCompat.checkSelfPermission(Contexto, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Retorno = UPDATE;

                    ActivityPermission.launch(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});

                } else {
                    Update();
                }
        	}
        });
    }

    /**
     * Checks the current and new passwords with Valida.Senha and requires the confirmation to
     * match, then calls LoginTask.TrocarSenha. Its callback receives a boolean result.
     */
    public void TrocarSenhaClick(View view) {
    	View View = LayoutInflater.from(Contexto).inflate(R.layout.dialog_senha_trocar, new FrameLayout(Contexto));

        EditText edtSenha = View.findViewById(R.id.DsEdtSenha),
                edtNovaSenha = View.findViewById(R.id.DsEdtNovaSenha),
                edtConfSenha = View.findViewById(R.id.DsEdtConfirmarSenha);

        Alerta.Show(Contexto, R.string.TrocarSenha, View, new Alerta.OnClickListenerView() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onOkClick(AlertDialog alertDialog) {
                final String Senha = edtSenha.getText().toString(),
                		Novo = edtNovaSenha.getText().toString(),
                		Confirmo = edtConfSenha.getText().toString();

                if (!Valida.Senha(Senha)) {
                	Alerta.Erro(Contexto, R.string.SenhaInvalida);

                } else if (!Valida.Senha(Novo)) {
                    Alerta.Erro(Contexto, R.string.NovaSenhaInvalida);

                } else if (!Novo.equals(Confirmo)) {
                	Alerta.Erro(Contexto, R.string.SenhasNaoConferem);

                } else {
                    LoginTask loginTask = new LoginTask(Contexto, true, true, new Task.CallBack() {
                        @Override
                        public void onPostExecute(Object result) {
                            if ((boolean) result) {
                                // The biometric entry encrypts "serial|password". After a
                                // successful change it is re-created with the new password, so a
                                // stored entry does not keep the old one.
                                App.Login.Senha = Novo;

                                Alerta.Show(Contexto, R.string.SenhaAlterada, new Alerta.OnClickListenerOk() {
                                    @Override
                                    public void onOkClick() {
                                        if (App.Config.Biometria.length() > 1) {
                                            Biometria();
                                        }
                                    }
                                });

                            } else {
                                Alerta.Erro(Contexto, R.string.ErroTrocarSenha);
                            }

                            // The dialog is closed only after the task answers, on both success
                            // and failure.
                            alertDialog.cancel();
                        }
                    });

                    loginTask.TrocarSenha(Senha, Novo);
                }
            }
        });
    }
}
