/*
 * O "aparelho" do anfitrião (ver Iniciar): roda o app sob o Robolectric como um usuário o usaria
 * e guarda cada tela mostrada em PNG.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.nornezo.kovanec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public final class Tela
{
    private final File Pasta = new File(System.getProperty("telas", "target/telas"));

    @Test
    public void Iniciar() throws Exception
    {
        Pasta.mkdirs();
        //ANDROID_ID DO APARELHO: NO ANDROID Settings.System O LÊ DE Settings.Secure, NO ROBOLECTRIC NÃO
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("serial", "KV00000000000001"));

        //ATIVIDADE LAUNCHER DO MANIFESTO
        Intent Launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo Info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(Launcher, 0);
        Activity Main = Robolectric.buildActivity(Class.forName(Info.activityInfo.name).asSubclass(Activity.class), Launcher).setup().get();

        //SEM SERVIDOR SALVO A TELA SOBRE ABRE PRIMEIRO
        ShadowActivity.IntentForResult Sobre = shadowOf(Main).getNextStartedActivityForResult();
        if (Sobre != null)
        {
            Activity Tela = Robolectric.buildActivity(Class.forName(Sobre.intent.getComponent().getClassName()).asSubclass(Activity.class), Sobre.intent).setup().get();
            Salvar(Tela, "sobre");
            ((EditText) Tela.findViewById(R.id.SbEdtServidor)).setText(System.getProperty("servidor"));
            shadowOf(Tela).clickMenuItem(R.id.MnConfirmar);
            shadowOf(Main).receiveResult(Sobre.intent, shadowOf(Tela).getResultCode(), null);
        }

        //VERIFICAÇÃO DE VERSÃO LIBERA O LOGIN
        final View Entrar = Main.findViewById(R.id.MnBtnEntrar);
        Esperar(Entrar::isEnabled);
        Salvar(Main, "login");
    }

    private static void Esperar(BooleanSupplier Condicao) throws InterruptedException
    {
        for (int i = 0; i < 200 && !Condicao.getAsBoolean(); i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void Salvar(Activity Tela, String Nome) throws Exception
    {
        shadowOf(Looper.getMainLooper()).idle();
        View Raiz = Tela.getWindow().getDecorView();
        Bitmap Imagem = Bitmap.createBitmap(Math.max(Raiz.getWidth(), 1), Math.max(Raiz.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Raiz.draw(new Canvas(Imagem));
        File Arquivo = new File(Pasta, Nome + ".png");
        try (FileOutputStream Saida = new FileOutputStream(Arquivo))
        {
            Imagem.compress(Bitmap.CompressFormat.PNG, 100, Saida);
        }
        System.out.println("Tela salva: " + Arquivo.getPath());
    }
}
