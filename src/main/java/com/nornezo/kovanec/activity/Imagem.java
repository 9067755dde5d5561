package com.nornezo.kovanec.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.nornezo.kovanec.R;
import com.nornezo.kovanec.views.photoview.PhotoViewAttacher;

/**
 * Full-screen view of one bitmap.
 */
public final class Imagem
    extends BaseActivity
{
    /**
     * Set by the caller before launch and cleared in onDestroy, so the bitmap is not kept after
     * the screen closes. A configuration change keeps it for the recreated screen.
     */
    public static Bitmap Foto;

    protected void onCreate(Bundle bundle)
    {
        setContentView(R.layout.imagem);
        super.onCreate(bundle);
        setTitle("");
        ImageView imageview = findViewById(R.id.ImIgvImagem);
        imageview.setImageBitmap(Foto);
        new PhotoViewAttacher(imageview);
    }

    protected void onDestroy()
    {
        if (!isChangingConfigurations())
            Foto = null;
        super.onDestroy();
    }
}
