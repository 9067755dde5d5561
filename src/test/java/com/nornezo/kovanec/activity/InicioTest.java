package com.nornezo.kovanec.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.nornezo.kovanec.TesteBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InicioTest extends TesteBase
{
    @Test
    public void LauncherDoManifestoAbreSobreSemServidor() throws Exception
    {
        Intent Launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Contexto.getPackageName());
        ResolveInfo Info = Contexto.getPackageManager().resolveActivity(Launcher, 0);
        assertEquals(MainActivity.class.getName(), Info.activityInfo.name);

        Activity Main = Robolectric.buildActivity(MainActivity.class, Launcher).setup().get();
        assertEquals(Sobre.class.getName(), shadowOf(Main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void LoginChegaAPrincipal()
    {
        Principal Tela = Entrar(COBRADOR, SENHA_COBRADOR);
        assertTrue(Tela != null);
    }
}
