package com.nornezo.kovanec;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.nornezo.kovanec.activity.Configuracoes;
import com.nornezo.kovanec.activity.MainActivity;
import com.nornezo.kovanec.activity.Principal;
import com.nornezo.kovanec.dados.AppDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.security.Security;

import host.ChaveiroAndroid;
import host.SensorDigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login pela digital com o AndroidKeyStore e o sensor substitutos (stubs/host).
 */
@Config(shadows = SensorDigital.class)
public class BiometriaTest extends TesteBase
{
    @Before
    public void Aparelho()
    {
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new ChaveiroAndroid());
        SensorDigital.Reset();
    }

    @After
    public void TirarChaveiro()
    {
        Security.removeProvider("AndroidKeyStore");
    }

    private void Digital(Runnable resposta)
    {
        Esperar(SensorDigital::Pedindo);
        resposta.run();
        Idle();
    }

    private Activity Entrando(String senha)
    {
        Serial(COBRADOR);
        MainActivity Main = Login();
        Digitar(Main, R.id.MnEdtSenha, senha);
        Main.findViewById(R.id.MnBtnEntrar).performClick();
        return Proxima(Main);
    }

    @Test
    public void LoginGuardaSenhaCifradaEEntraPelaDigital()
    {
        //O LOGIN OFERECE A BIOMETRIA E A DIGITAL LIBERA A CIFRA
        Activity Srv = Entrando(SENHA_COBRADOR);
        assertEquals(Contexto.getString(R.string.GostariaBiometriaLogin), TextoDialogo());
        Botao(AlertDialog.BUTTON_POSITIVE);
        Digital(SensorDigital::Sucesso);
        assertTrue(Proxima(Srv) instanceof Principal);

        //"CIFRA|IV" SALVO, SÓ A CHAVE DO APARELHO (PELO SERIAL) ABRE
        App.Config.Biometria = "";
        new AppDAO(Contexto).Configuracoes();
        String[] Partes = App.Config.Biometria.split("\\|");
        assertEquals(2, Partes.length);
        assertFalse(App.Config.Biometria.contains(SENHA_COBRADOR));
        assertEquals(COBRADOR + "|" + SENHA_COBRADOR, CipherAES.Decrypt(CipherAES.Init(COBRADOR, Partes[1]), Partes[0]));
        assertNull(CipherAES.Init(TECNICO, Partes[1]));

        //A DIGITAL NÃO RECONHECIDA DEIXA NO LOGIN
        MainActivity Main = Login();
        assertEquals(View.VISIBLE, Main.findViewById(R.id.MnIgbBiometria).getVisibility());
        Main.findViewById(R.id.MnIgbBiometria).performClick();
        Digital(SensorDigital::Falha);
        assertFalse(SensorDigital.Pedindo());
        assertNull(shadowOf(Main).peekNextStartedActivity());

        //A RECONHECIDA ENTRA COM A SENHA DECIFRADA, SEM NOVA OFERTA
        Main.findViewById(R.id.MnIgbBiometria).performClick();
        Digital(SensorDigital::Sucesso);
        Srv = Proxima(Main);
        assertEquals(SENHA_COBRADOR, Srv.getIntent().getStringExtra("Senha"));
        assertTrue(Proxima(Srv) instanceof Principal);
    }

    @Test
    public void TrocarSenhaRefazABiometriaComANova()
    {
        Activity Srv = Entrando(SENHA_COBRADOR);
        Botao(AlertDialog.BUTTON_POSITIVE);
        Digital(SensorDigital::Sucesso);
        Principal Principal = (Principal) Proxima(Srv);
        MenuLateral(Principal, R.id.MnDrConfiguracoes);
        Configuracoes Tela = (Configuracoes) Proxima(Principal);

        Tela.TrocarSenhaClick(null);
        AlertDialog Troca = Dialogo();
        ((EditText) Troca.findViewById(R.id.DsEdtSenha)).setText(SENHA_COBRADOR);
        ((EditText) Troca.findViewById(R.id.DsEdtNovaSenha)).setText("nova1234");
        ((EditText) Troca.findViewById(R.id.DsEdtConfirmarSenha)).setText("nova1234");
        Troca.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Esperar(() -> Contexto.getString(R.string.SenhaAlterada).equals(TextoDialogo()));
        Botao(AlertDialog.BUTTON_POSITIVE);
        Digital(SensorDigital::Sucesso);
        shadowOf(Tela).clickMenuItem(android.R.id.home);

        //A DIGITAL PASSA A ENTRAR COM A SENHA NOVA
        while (shadowOf(Tela).getNextStartedActivity() != null);
        MainActivity Main = Login();
        Main.findViewById(R.id.MnIgbBiometria).performClick();
        Digital(SensorDigital::Sucesso);
        Srv = Proxima(Main);
        assertEquals("nova1234", Srv.getIntent().getStringExtra("Senha"));
        assertTrue(Proxima(Srv) instanceof Principal);
    }

    @Test
    public void DigitalFalhaNaOfertaNaoGuardaNada()
    {
        Activity Srv = Entrando(SENHA_COBRADOR);
        Botao(AlertDialog.BUTTON_POSITIVE);
        Digital(SensorDigital::Falha);
        assertEquals(Contexto.getString(R.string.ErroAutenticarBiometria), ShadowToast.getTextOfLatestToast());
        assertTrue(Proxima(Srv) instanceof Principal);
        assertEquals("", App.Config.Biometria);
    }

    @Test
    public void ChaveDasConfiguracoesLigaEDesligaABiometria()
    {
        Principal Principal = Entrar(COBRADOR, SENHA_COBRADOR);
        MenuLateral(Principal, R.id.MnDrConfiguracoes);
        Configuracoes Tela = (Configuracoes) Proxima(Principal);
        CompoundButton Chave = Tela.findViewById(R.id.CfSwtBiometria);
        assertEquals(View.VISIBLE, Tela.findViewById(R.id.CfLltOutros).getVisibility());
        assertFalse(Chave.isChecked());

        //CANCELADA NO SENSOR: AVISA E DESLIGA
        Chave.performClick();
        Digital(() -> SensorDigital.Erro(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED));
        assertEquals(Contexto.getString(R.string.ErroAutenticarBiometria), ShadowToast.getTextOfLatestToast());
        assertFalse(Chave.isChecked());

        //CONFIRMADA: GRAVADA AO SAIR E LIGADA AO REABRIR
        Chave.performClick();
        Digital(SensorDigital::Sucesso);
        shadowOf(Tela).clickMenuItem(android.R.id.home);
        App.Config.Biometria = "";
        new AppDAO(Contexto).Configuracoes();
        assertEquals(2, App.Config.Biometria.split("\\|").length);
        MenuLateral(Principal, R.id.MnDrConfiguracoes);
        Tela = (Configuracoes) Proxima(Principal);
        Chave = Tela.findViewById(R.id.CfSwtBiometria);
        assertTrue(Chave.isChecked());

        //DESLIGADA: "0"
        Chave.performClick();
        shadowOf(Tela).clickMenuItem(android.R.id.home);
        new AppDAO(Contexto).Configuracoes();
        assertEquals("0", App.Config.Biometria);
    }
}
