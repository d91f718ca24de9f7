package com.velreno.simuladoja_enem.models.entities;

/**
 * Uma parte do enunciado; tem os mesmos dados de um trecho de alternativa.
 */
public class QuestaoEnunciado extends QuestaoTrecho {
}
