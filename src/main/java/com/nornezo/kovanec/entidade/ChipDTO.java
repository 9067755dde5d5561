package com.nornezo.kovanec.entidade;

public final class ChipDTO
{
    public short ID;
    public String Nome;
    public String Serial;
    public boolean Ativo;
    public boolean Alterado;
    public boolean Novo;
}
