package com.nornezo.kovanec.entidade;

public final class ServidorDTO
{
    public int ID;
    public String Descricao;
    public String Erros;
}
