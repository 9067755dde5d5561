package com.nornezo.kovanec.entidade;

public final class RetornoDTO
{
    public int Erro = 0;
    public String Mensagem = "";
    public Object Objeto;
    public String Json;

    public RetornoDTO()
    {
    }

    public RetornoDTO(String mensagem)
    {
        Erro = -1;
        Mensagem = mensagem;
    }
}
