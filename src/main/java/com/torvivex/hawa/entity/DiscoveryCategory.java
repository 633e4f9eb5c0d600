package com.torvivex.hawa.entity;

import lombok.Getter;
import lombok.Setter;

/** A discovery category; T is its list of discoveries. */
@Getter
@Setter
public class DiscoveryCategory<T> {
    private int id;
    private String name;
    private String categoryImg;
    private T discoveries;
}
