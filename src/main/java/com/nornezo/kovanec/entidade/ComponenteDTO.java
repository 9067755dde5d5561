package com.nornezo.kovanec.entidade;

public final class ComponenteDTO
{
    public int ID;
    public String Nome;
    public int Quantidade;
    public boolean Estoque;
    public boolean Check;

    public ComponenteDTO(int id)
    {
        ID = id;
    }
}
