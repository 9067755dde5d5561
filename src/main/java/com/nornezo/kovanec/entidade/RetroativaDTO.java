package com.nornezo.kovanec.entidade;

public final class RetroativaDTO
{
    public String NumeroSerie;
    public TipoMaquinaDTO TipoMaquina;
    public LeituraDTO Leitura;
}
