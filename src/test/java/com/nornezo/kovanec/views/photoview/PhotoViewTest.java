/*
 * Opens the image activity with a 200×100 bitmap placed in Imagem.Foto, then drives its image view
 * with synthetic double taps and a two-finger pinch, measuring the zoom from the view's image
 * matrix. Vista is set once the activity is laid out, and Escala and Toque both read it. The test
 * ends by recreating the activity, which must still show a bitmap, and destroying it, which must
 * clear Imagem.Foto.
 */
package com.nornezo.kovanec.views.photoview;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.nornezo.kovanec.R;
import com.nornezo.kovanec.activity.Imagem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest
{
    private ImageView Vista;

    @Test
    public void FotoDaLeituraAmpliaComToqueDuploEPinca()
    {
        //COMO A LEITURA ABRE A FOTO
        Imagem.Foto = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        ActivityController<Imagem> Tela = Robolectric.buildActivity(Imagem.class).setup();
        ShadowLooper.idleMainLooper();
        Vista = Tela.get().findViewById(R.id.ImIgvImagem);
        // A nonzero width shows layout has run; with zero, Escala's fit factor would be zero.
        assertTrue(Vista.getWidth() > 0);
        assertEquals(1f, Escala(), 0.01f);

        // Each double tap moves the zoom to the next step: 1.75, then 3, then back to 1.
        for (float Esperada : new float[]{1.75f, 3f, 1f})
        {
            long t = SystemClock.uptimeMillis();
            for (int i = 0; i < 2; i++)
            {
                // Two taps 100 ms apart, each held for 50 ms.
                Toque(t + i * 100, MotionEvent.ACTION_DOWN, 100, 100);
                Toque(t + i * 100 + 50, MotionEvent.ACTION_UP, 100, 100);
            }
            // Moving the main looper on by 500 ms lets the zoom animation finish before it is
            // measured.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertEquals(Esperada, Escala(), 0.01f);
        }

        long t = SystemClock.uptimeMillis();
        Toque(t, MotionEvent.ACTION_DOWN, 60, 260);
        // Pointer index 1 shifted into the action bits marks the second finger going down.
        Toque(t + 10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 260);
        // Each move spreads the fingers 6 px outward, so their distance grows from 200 px to 320
        // at the tenth, a 1.6 ratio, above the 1.2 checked.
        for (int i = 1; i <= 10; i++)
            Toque(t + 10 + i * 20, MotionEvent.ACTION_MOVE, 60 - i * 6, 260 + i * 6);
        assertTrue(Escala() > 1.2f);

        //GIRAR A TELA RECRIA A ATIVIDADE COM A MESMA FOTO
        Tela.recreate();
        assertNotNull(((BitmapDrawable) ((ImageView) Tela.get().findViewById(R.id.ImIgvImagem)).getDrawable()).getBitmap());

        Tela.pause().stop().destroy();
        // Destroying the activity clears the shared bitmap.
        assertNull(Imagem.Foto);
    }

    //ESCALA DA MATRIZ DA IMAGEM SOBRE A DE AJUSTE À VIEW
    private float Escala()
    {
        float[] Valores = new float[9];
        Vista.getImageMatrix().getValues(Valores);
        // Fit-to-view factor for the 200×100 bitmap; for example, a 400×300 view gives min(2, 3) =
        // 2, so a matrix scale of 3.5 reads as 1.75.
        float Ajuste = Math.min(Vista.getWidth() / 200f, Vista.getHeight() / 100f);
        return Valores[Matrix.MSCALE_X] / Ajuste;
    }

    //UM DEDO (TOQUE SIMPLES) OU DOIS DEDOS NA MESMA ALTURA
    private void Toque(long t, int acao, float x, float x2)
    {
        // DOWN and UP carry one finger; POINTER_DOWN and MOVE carry two, and x2 is ignored in the
        // one-finger case.
        int n = acao == MotionEvent.ACTION_DOWN || acao == MotionEvent.ACTION_UP ? 1 : 2;
        MotionEvent.PointerProperties[] Dedos = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] Pontos = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++)
        {
            Dedos[i] = new MotionEvent.PointerProperties();
            Dedos[i].id = i;
            Dedos[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            Pontos[i] = new MotionEvent.PointerCoords();
            Pontos[i].x = i == 0 ? x : x2;
            // Both fingers share y 100, so only their horizontal distance changes.
            Pontos[i].y = 100;
            Pontos[i].pressure = 1;
            Pontos[i].size = 1;
        }
        // The remaining arguments are meta and button state, x and y precision of 1, then device
        // id, edge flags, source and flags, all zero.
        MotionEvent Evento = MotionEvent.obtain(t, t, acao, n, Dedos, Pontos, 0, 0, 1, 1, 0, 0, 0, 0);
        Vista.dispatchTouchEvent(Evento);
        // The event is returned to the pool after dispatch.
        Evento.recycle();
    }
}
