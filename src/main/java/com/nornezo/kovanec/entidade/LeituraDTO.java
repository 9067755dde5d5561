package com.nornezo.kovanec.entidade;

import android.graphics.Bitmap;

public final class LeituraDTO
{
    public Integer Entrada;
    public Integer Saida;
    public Integer Manual;
    public double Cliente;
    public double Empresa;
    public String FotoBase64;
    //SÓ NA TELA, NÃO VAI NO JSON
    public transient Bitmap Foto;
}
