/*
 * Startup and login screen: onCreate resets the shared App data, stores the device serial, and
 * either opens Sobre when no server is saved or starts the version check at once. A LoginTask
 * callback decides between the update prompt and Liberar, which loads settings and enables login.
 * The user gets in by typed password or by a biometric prompt that decrypts a stored password;
 * both paths end in Servidor, which passes the password on and closes this screen. Both result
 * launchers are registered in onCreate, before any path can use them.
 */
package com.nornezo.kovanec.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.biometric.BiometricManager;

import com.nornezo.kovanec.Alerta;
import com.nornezo.kovanec.App;
import com.nornezo.kovanec.CipherAES;
import com.nornezo.kovanec.FileCache;
import com.nornezo.kovanec.R;
import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.Valida;
import com.nornezo.kovanec.dados.AppDAO;
import com.nornezo.kovanec.tasks.LoginTask;
import com.nornezo.kovanec.tasks.Task;

import javax.crypto.Cipher;

public final class MainActivity extends androidx.appcompat.app.AppCompatActivity
{

	private Button BtnEntrar;
	private EditText EdtSenha;

	private Context Contexto;

	/**
	 * Used for Sobre; only a RESULT_OK return reruns VerificaVersao, so leaving Sobre any other
	 * way leaves the login button as it was.
	 */
	private androidx.activity.result.ActivityResultLauncher<Intent> ActivityResult;
	/**
	 * Asked only from the update prompt: if granted, the download starts; if refused, the app
	 * screen closes, so an outdated version is never unlocked.
	 */
	private androidx.activity.result.ActivityResultLauncher<String> ActivityPermission;

	/**
	 * Last step of a passed version check. Settings are loaded first because App.Config.Biometria
	 * is read right after. The biometric icon is shown only when that value splits on "|" into
	 * exactly two parts and the device supports strong biometrics; otherwise its visibility is
	 * left as the layout sets it.
	 */
	private void Liberar()
	{
		//CONFIGURAÇÕES
		new AppDAO(Contexto).Configuracoes();
		//PERMITE ENTRADAS DE DADOS
		BtnEntrar.setEnabled(true);
		//VALIDA CONFIGURAÇÃO BIOMETRICA
		if (App.Config.Biometria.split("\\|").length != 2)
			return;
		//VALIDA SUPORTE À BIOMETRIA DO APARELHO
		if (BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) != BiometricManager.BIOMETRIC_SUCCESS)
			return;
		//MOSTRA ÍCONE BIOMETRIA
		findViewById(R.id.MnIgbBiometria).setVisibility(View.VISIBLE);
	}

	/**
	 * Shared end of both login paths: the password travels as the "Senha" extra, and finish()
	 * takes this screen off the back stack.
	 */
	private void Servidor(String Senha)
	{
		//INICIA ATIVIDADE
		Intent it = new Intent(Contexto, Servidor.class);
		it.putExtra("Senha", Senha);
		startActivity(it);
		finish();
	}

	/**
	 * Opens the APK address with ACTION_VIEW so the system handles the download, then closes the
	 * screen.
	 */
	private void Update()
	{
		//DOWNLOAD APK
		Uri uri = Uri.parse("https://teste.example/apks/Colaborador.apk");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
		finish();
	}

	/**
	 * The callback result picks the path: only a Boolean false shows the update prompt
	 * (non-cancellable, per the true argument), while null or true go to Liberar.
	 */
	private void VerificaVersao()
	{
		//TAREFA
		new LoginTask(Contexto, new Task.CallBack()
		{
			@Override
			public void onPostExecute(Object Retorno)
			{
				//VALIDA RETORNO
				if (Retorno != null && (boolean) Retorno == false)
					Alerta.Update(MainActivity.this, R.string.AtualizeApp, true, new Alerta.OnClickListenerOk()
					{
						// The write permission is checked before downloading; if it is missing,
						// the permission launcher asks for it and its callback continues to Update
						// or finish.
						@Override
						public void onOkClick()
						{
							//VALIDA PERMISSÃO
							if (androidx.core.content.ContextCompat.checkSelfPermission(Contexto, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
								ActivityPermission.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
							else
								Update();
						}
					});
				else
					Liberar();
			}
		}).Sair();
	}

	/**
	 * One click handler for the biometric and about icons, chosen by view id.
	 */
	public void BtnClick(View view)
	{
		switch (view.getId())
		{
			case R.id.MnIgbBiometria:
				// The stored value has two "|"-separated parts: the second goes with App.Serial to
				// CipherAES.Init to build the cipher for the prompt, and the first is decrypted
				// with the cipher returned after authentication.
				final String[] array = App.Config.Biometria.split("\\|");
				Alerta.Biometria(this, CipherAES.Init(App.Serial, array[1]), R.string.FacaLoginBiometrica, new Alerta.OnAuthentication()
				{
					@Override
					public void onCancelClick()
					{
					}

					@Override
					public void onOkClick(Cipher Cript)
					{
						final String Resposta = CipherAES.Decrypt(Cript, array[0]);
						// The decrypted text must also split into two parts, and the second is the
						// password; for example "x|abc" logs in with "abc", while text with no "|"
						// shows the error toast.
						if (Resposta.split("\\|").length == 2)
							Servidor(Resposta.split("\\|")[1]);
						else
							Alerta.Toast(Contexto, R.string.ErroAutenticarBiometria);
					}
				});
				break;
			case R.id.MnIgbSobre:
				ActivityResult.launch(new Intent(Contexto, Sobre.class));
				break;
		}
	}

	/**
	 * Also called with a null view from the keyboard GO action, so the view is not used. The
	 * button is disabled against repeat taps and is enabled again only when the password fails
	 * Valida.Senha, since a valid one leaves the screen.
	 */
	public void BtnEntrarClick(View view)
	{
		BtnEntrar.setEnabled(false);
		//ESCONDE TECLADO
		Utils.HideKeyboard(EdtSenha);
		//SENHA
		final String Senha = EdtSenha.getText().toString();
		//VALIDA SENHA
		if (Valida.Senha(Senha) == false)
		{
			Alerta.Erro(Contexto, R.string.SenhaInvalida);
			BtnEntrar.setEnabled(true);
			return;
		}
		//ABRE SERVIDOR
		Servidor(Senha);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Both launchers are registered before the server check at the end of onCreate, which may
		// launch Sobre at once; FileCache.Init runs last, after that launch or the task has
		// started.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		Contexto = this;

		//REINICIA DADOS APP
		App.Reseta();
		App.Serial = Utils.Serial(getContentResolver());
		App.Versao = 152;
		//CONTROLES
		EdtSenha = findViewById(R.id.MnEdtSenha);
		BtnEntrar = findViewById(R.id.MnBtnEntrar);

		//ATIVIDADE RESULTADO
		ActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<androidx.activity.result.ActivityResult>()
		{
			@Override
			public void onActivityResult(androidx.activity.result.ActivityResult Result)
			{
				if (Result.getResultCode() == RESULT_OK)
					VerificaVersao();
			}
		});

		//ATIVIDADE PERMISSÃO
		ActivityPermission = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>()
		{
			@Override
			public void onActivityResult(Boolean Result)
			{
				if (Result)
					Update();
				else
					finish();
			}
		});

		//ENTER TECLADO
		EdtSenha.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(android.widget.TextView textView, int actionId, android.view.KeyEvent keyEvent)
			{
				// GO on the password field runs the same login as the button; returning false does
				// not consume the action.
				if (actionId == EditorInfo.IME_ACTION_GO)
					BtnEntrarClick(null);
				return false;
			}
		});

		//VERIFICA SERVIDOR CONFIGURADO OU VERSÃO
		if (new AppDAO(Contexto).Servidor().equals(""))
			ActivityResult.launch(new Intent(Contexto, Sobre.class));
		else
			VerificaVersao();

		//INICIA ARMAZENAMENTO CACHE
		FileCache.Init(Contexto);
	}
}
