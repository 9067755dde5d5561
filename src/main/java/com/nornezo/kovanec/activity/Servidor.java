/*
 * Signs the user in with the password passed in the launching intent, then meets the location
 * needs and syncs local data before the main screen opens. The login result goes through runEntrar
 * and runPermite. When the account has tracking active, these first get the fine location
 * permission and an enabled GPS provider, then store the login globally and start the sync task.
 * After the sync, runFinalizar may offer biometric enrollment before runPrincipal opens Principal.
 * Any failure or refusal goes to runFinalizarComMensagem, which returns to MainActivity. The Login
 * field is set only in runEntrar, so runPermite and runPrincipal must not run before a successful
 * login.
 */
package com.nornezo.kovanec.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.core.content.ContextCompat;

import com.nornezo.kovanec.Alerta;
import com.nornezo.kovanec.App;
import com.nornezo.kovanec.CipherAES;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.dados.AppDAO;
import com.nornezo.kovanec.entidade.LoginDTO;
import com.nornezo.kovanec.entidade.RetornoDTO;
import com.nornezo.kovanec.services.KReceiver;
import com.nornezo.kovanec.tasks.AppTask;
import com.nornezo.kovanec.tasks.LoginTask;
import com.nornezo.kovanec.tasks.Task;

import java.util.Map;

import javax.crypto.Cipher;

public final class Servidor extends AppCompatActivity {
    private Context Contexto;
    /**
     * Password read from the intent. It is sent to the login task, copied into the login object,
     * and encrypted during biometric enrollment.
     */
    private String Senha;
    private LoginDTO Login;
    /**
     * Opens the system location settings. Whatever result comes back, runPermite checks GPS again,
     * so the prompt repeats until GPS is on or the user declines.
     */
    private ActivityResultLauncher<Intent> ActivityResult;
    private ActivityResultLauncher<String[]> ActivityPermission;

    @Override
    protected void onCreate(Bundle myBundle) {
        super.onCreate(myBundle);
        setContentView(R.layout.servidor);

        Contexto = this;
        // Precondition: the launching intent must carry a "Senha" extra, because getExtras() is
        // dereferenced without a check.
        Senha = getIntent().getExtras().getString("Senha");

        ActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            public void onActivityResult(ActivityResult result) {
                runPermite();
            }
        });
        ActivityPermission = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String,Boolean>>() {
            public void onActivityResult(Map<String,Boolean> result) {
                // Only the fine location grant is checked, so a grant of coarse location alone is
                // treated as a refusal.
                if (Boolean.TRUE.equals(result.get(Manifest.permission.ACCESS_FINE_LOCATION))) {
                    runPermite();
                } else {
                    // An empty message makes runFinalizarComMensagem return to MainActivity
                    // without showing an alert.
                    runFinalizarComMensagem("");
                }
            }
        });
        runLogin();
    }

    private void runFinalizar() {
        // Verifica se Dispositivo Suporta Biometria
        BiometricManager manager = BiometricManager.from(this);
        // Offers enrollment only outside test mode, only while no biometric choice has been stored
        // (Biometria still empty), and only when strong biometrics can authenticate now.
        if (!App.Teste && App.Config.Biometria.equals("") &&
            manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS) {
            Alerta.Show(Contexto, R.string.GostariaBiometriaLogin, R.string.Biometria, new Alerta.OnClickListenerSimNao() {
                public void onSimClick() {
                    runBiometria();
                }
                public void onNaoClick() {
                    // Storing "0" makes Biometria non-empty, so the check in runFinalizar skips
                    // the offer on later logins.
                    App.Config.Biometria = "0";
                    new AppDAO(Contexto).Biometria();
                    runPrincipal();
                }
            });
        } else runPrincipal();
    }

    private void runFinalizarComMensagem(String pMensagem) {
        // An empty message means a silent return. Otherwise the alert's OK button does the same
        // return.
        if (pMensagem.equals("")) {
            startActivity(new Intent(Contexto, MainActivity.class));
            finish();
        } else {
            Alerta.Show(Contexto, pMensagem, R.string.Erro, new Alerta.OnClickListenerOk() {
                public void onOkClick() {
                    startActivity(new Intent(Contexto, MainActivity.class));
                    finish();
                }
            });
        }
    }

    private void runBiometria() {
        // The cipher built from App.Serial is passed to the fingerprint prompt, and only the
        // cipher handed back to onOkClick is used to encrypt.
        Alerta.Biometria(this, CipherAES.Init(App.Serial), R.string.ConfirmarImpressaoDigital, new Alerta.OnAuthentication() {
            public void onOkClick(Cipher cipher) {
                String buffer = CipherAES.Encrypt(cipher, String.format("%s|%s", App.Serial, Senha));
                if (!buffer.isEmpty()) {
                    // The stored form is the encrypted "serial|password" text, a pipe, then the
                    // Base64 of the cipher's IV, which must be kept for later decryption.
                    App.Config.Biometria = String.format("%s|%s", buffer, Base64.encodeToString(cipher.getIV(), Base64.DEFAULT));
                    new AppDAO(Contexto).Biometria();
                } else {
                    Alerta.Toast(Contexto, R.string.ErroAutenticarBiometria);
                }
                // A failed enrollment does not block login: the user goes on to Principal either
                // way.
                runPrincipal();
            }

            public void onCancelClick() {
                Alerta.Toast(Contexto, R.string.ErroAutenticarBiometria);
                runPrincipal();
            }
        });
    }

    private void runEntrar(LoginDTO pLogin) {
        Login = pLogin;
        // Attaches the locally typed password to the login object returned by the login task.
        Login.Senha = Senha;
        // Permission is requested only when tracking is active and fine location is not already
        // granted. The launcher's callback then continues the flow.
        if (Login.Rastrear.Ativo &&
            ContextCompat.checkSelfPermission(Contexto, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityPermission.launch(new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            });
        } else {
            runPermite();
        }
    }

    private void runLogin() {
        new LoginTask(
            Contexto,
            new Task.CallBack() {
                public void onPostExecute(Object result) {
                    LoginDTO login = (LoginDTO)result;
                    if (login != null) {
                        // Saves the user through AppDAO before continuing the login flow.
                        new AppDAO(Contexto).Usuario(login);
                        runEntrar(login);
                    } else {
                        runFinalizarComMensagem(getString(R.string.UsuarioInvalido));
                    }
                }
            },
            new Task.CallBackErro() {
                public void onPostExecute(RetornoDTO retorno) {
                    // Error messages from the task are shown as they are.
                    runFinalizarComMensagem(retorno.Mensagem);
                }
            }
        ).Entrar(Senha);
    }

    private void runPermite() {
        boolean Gps = false;
        if (Login.Rastrear.Ativo) {
            LocationManager Loc = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            Gps = Loc.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        // Gps is only computed when tracking is active. With tracking off it stays false, but the
        // first operand already skips the prompt.
        if (Login.Rastrear.Ativo && (!Gps)) {
            Alerta.Show(Contexto, R.string.ParaAtiveDispositivo, R.string.Habilitar, new Alerta.OnClickListenerSimNao() {
                public void onSimClick() {
                    ActivityResult.launch(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
                public void onNaoClick() {
                    runFinalizarComMensagem("");
                }
            });
        } else {
            // Publishes the login globally only after the location needs are met, then syncs.
            // runFinalizar runs when the sync task calls back, whatever its result object.
            App.Login = Login;
            new AppTask(
                Contexto,
                new Task.CallBack() {
                    public void onPostExecute(Object result) {
                        runFinalizar();
                    }
                }
            ).Sincronizar();
        }
    }

    private void runPrincipal() {
        // With tracking active, a broadcast to KReceiver is sent before the screen changes.
        if (Login.Rastrear.Ativo) sendBroadcast(new Intent(Contexto, KReceiver.class));
        startActivity(new Intent(Contexto, Principal.class));
        finish();
    }
}
