package com.nornezo.kovanec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nornezo.kovanec.R;

/**
 * Base das telas com Toolbar. As filhas chamam setContentView antes de super.onCreate, então a
 * Toolbar do layout já existe aqui e vira a action bar com o botão Up.
 */
public abstract class BaseActivity extends AppCompatActivity
{
    protected Context Contexto;
    /**
     * Trava das filhas contra toques repetidos enquanto um diálogo ou gravação está pendente.
     */
    protected boolean EmProgresso = false;
    /**
     * Com VoltaMain a tela, ao sair pelo Up ou Back, reabre a MainActivity (login).
     */
    protected boolean VoltaMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Contexto = this;

        //ACTION BAR
        Toolbar toolbar = findViewById(R.id.Toolbar);
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void SetTitulo(String titulo)
    {
        setTitle(titulo);
    }

    private void AbreMain()
    {
        if (VoltaMain)
            startActivity(new Intent(Contexto, MainActivity.class));
    }

    @Override
    public void onBackPressed()
    {
        AbreMain();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        //UP FECHA A TELA
        if (item.getItemId() == android.R.id.home)
        {
            AbreMain();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
