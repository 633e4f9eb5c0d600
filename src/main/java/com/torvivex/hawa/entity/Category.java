/*
 * Plain data holder; Lombok generates getters and setters for id and title.
 */
package com.torvivex.hawa.entity;

import lombok.Getter;
import lombok.Setter;

/** A shop category. */
@Getter
@Setter
public class Category {
    private int id;
    private String title;
}
