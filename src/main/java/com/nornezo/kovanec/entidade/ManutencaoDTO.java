package com.nornezo.kovanec.entidade;

import java.util.ArrayList;
import java.util.List;

public final class ManutencaoDTO
{
    public List<MaquinaDTO> Manutencoes = new ArrayList<>();
    public List<MaquinaDTO> Reinstalacoes = new ArrayList<>();
    public List<MaquinaDTO> Desativacoes = new ArrayList<>();
}
