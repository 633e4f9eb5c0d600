package com.torvivex.hawa.entity;

import lombok.Getter;
import lombok.Setter;

/** A selectable symptom tag. */
@Getter
@Setter
public class BookBean {
    private int id;
    private String name;
}
