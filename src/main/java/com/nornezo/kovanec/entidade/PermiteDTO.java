package com.nornezo.kovanec.entidade;

public final class PermiteDTO
{
    public boolean Cobrancas;
    public boolean Manutencao;
    public boolean POSs;
    public boolean Premios;
    public boolean GerarSenha;
    public boolean Fotos;
}
